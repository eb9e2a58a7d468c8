/*
 * Reads a plain envelope of top-level accessPath, runtime, systime and status with no entity, and
 * overrides getStatus and setStatus to use this class's own field.
 */
package com.taldelor.live.core.api.response;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressWarnings("unused")
public class BaseResponse extends JsonResponse {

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
     * Takes status from the body's "status", or 0 when that key is absent.
     */
    @Override
    public void parseResponse(String str) throws Exception {
        // Unlike JsonResponse, a missing or non-200 status neither stops parsing nor throws; only
        // text that is not a JSON object fails.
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
