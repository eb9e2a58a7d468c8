/*
 * Reads a live-status reply the same way as BaseResponse: top-level accessPath, runtime, systime
 * and status, with status kept in a field of its own through the overridden accessors.
 */
package com.taldelor.live.core.api.response;

import org.json.JSONArray;
import org.json.JSONObject;

public class LiveStatusResponse extends JsonResponse {

    private String accessPath;

    private int runtime;

    private long systime;

    private int status;

    @Override
    public int getStatus() {
        return status;
    }

    @Override
    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Takes status from the body's "status", or 0 if missing.
     */
    @Override
    public void parseResponse(String str) throws Exception {
        // No entity is parsed and a non-200 status does not cut parsing short; only text that is
        // not a JSON object throws.
        JSONObject json = new JSONObject(str);
        accessPath = json.optString("accessPath");
        runtime = json.optInt("runtime");
        systime = json.optLong("systime");
        status = json.optInt("status");
    }

    @Override
    protected void parseArray(JSONArray array) throws Exception {

    }

    @Override
    protected void parseObject(JSONObject object) throws Exception {

    }
}
