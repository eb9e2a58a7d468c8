/*
 * Stand-in for the APICloud engine's call context: the parameters of one script call, and the way
 * back to the script, handed to the host's callback.
 */
package com.uzmap.pkg.uzcore.uzmodule;

import android.content.Context;

import org.json.JSONObject;

public class UZModuleContext {

    /** The host's end of a call: err is null for success. */
    public interface Callback {
        void onResult(JSONObject ret, JSONObject err, boolean keepCallback);
    }

    private final JSONObject params;
    private final Context context;
    private final Callback callback;

    public UZModuleContext(JSONObject params, Context context, Callback callback) {
        this.params = params == null ? new JSONObject() : params;
        this.context = context;
        this.callback = callback;
    }

    public Context getContext() {
        return context;
    }

    public boolean empty() {
        return params.length() == 0;
    }

    public boolean isNull(String name) {
        return params.isNull(name);
    }

    public String optString(String name) {
        return params.optString(name);
    }

    public String optString(String name, String fallback) {
        return params.optString(name, fallback);
    }

    public int optInt(String name) {
        return params.optInt(name);
    }

    public int optInt(String name, int fallback) {
        return params.optInt(name, fallback);
    }

    public long optLong(String name, long fallback) {
        return params.optLong(name, fallback);
    }

    public boolean optBoolean(String name) {
        return params.optBoolean(name);
    }

    public JSONObject optJSONObject(String name) {
        return params.optJSONObject(name);
    }

    public void success(JSONObject ret, boolean keepCallback) {
        callback.onResult(ret, null, keepCallback);
    }

    public void error(JSONObject ret, JSONObject err, boolean keepCallback) {
        callback.onResult(ret, err, keepCallback);
    }
}
