/*
 * Stand-in for the APICloud engine's web view, the host that creates the modules: it carries the
 * app's Context and the modules' feature config ({"feature": {"key": "value"}}).
 */
package com.uzmap.pkg.uzcore;

import android.content.Context;

import org.json.JSONObject;

public class UZWebView {
    private final Context context;
    private final JSONObject features;

    public UZWebView(Context context, JSONObject features) {
        this.context = context;
        this.features = features;
    }

    public Context getContext() {
        return context;
    }

    /** The configured value, or null when the feature or the key is missing. */
    public String getFeatureValue(String feature, String key) {
        JSONObject values = features == null ? null : features.optJSONObject(feature);
        return values == null || values.isNull(key) ? null : values.optString(key);
    }
}
