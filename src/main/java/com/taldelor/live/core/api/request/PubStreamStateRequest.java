/*
 * Sends SetPubStreamState with the integer state exactly as given; no range is checked here, and
 * the SDK example passes 1.
 */
package com.taldelor.live.core.api.request;

import com.taldelor.live.core.api.response.BaseResponse;

import org.json.JSONObject;

public class PubStreamStateRequest extends ApiRequest<BaseResponse> {

    private int state;

    public PubStreamStateRequest(int state) {
        this.state = state;
    }

    @Override
    protected JSONObject buildParams(JSONObject params) throws Exception {
        params.put("state", state);
        return params;
    }

    @Override
    protected String getApiMethod() {
        return "SetPubStreamState";
    }
}
