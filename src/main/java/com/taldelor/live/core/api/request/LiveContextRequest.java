/*
 * Sends GetLiveContext and adds no parameters of its own; buildParams returns the object it
 * receives unchanged.
 */
package com.taldelor.live.core.api.request;

import com.taldelor.live.core.api.response.LiveContextResponse;

import org.json.JSONObject;

public class LiveContextRequest extends ApiRequest<LiveContextResponse> {

    @Override
    protected JSONObject buildParams(JSONObject params) throws Exception {
        return params;
    }

    @Override
    protected String getApiMethod() {
        return "GetLiveContext";
    }
}
