/*
 * Base parser for replies shaped as status plus entity or entities: parseResponse records the
 * status and, only on 200, hands the object or array to the subclass.
 */
package com.taldelor.live.core.api.response;

import com.taldelor.live.core.task.ApiResponse;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class JsonResponse extends ApiResponse {

    public void parseResponse(String json) throws Exception {
        JSONObject jsonObject = new JSONObject(json);
        setStatus(jsonObject.getInt("status"));
        if (200 != getStatus()) {
            return;
        }
        // When both keys are present the entity wins, and with neither only the status is set.
        if (jsonObject.has("entity")) {
            parseObject(jsonObject.getJSONObject("entity"));
        } else if (jsonObject.has("entities")) {
            parseArray(jsonObject.getJSONArray("entities"));
        }
    }

    protected abstract void parseArray(JSONArray array) throws Exception;

    protected abstract void parseObject(JSONObject object) throws Exception;
}
