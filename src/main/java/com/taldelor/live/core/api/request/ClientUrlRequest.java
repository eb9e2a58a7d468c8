/*
 * Sends GetClientUrl and adds no parameters of its own; buildParams returns the object it receives
 * unchanged.
 */
package com.taldelor.live.core.api.request;

import com.taldelor.live.core.api.response.ClientUrlResponse;

import org.json.JSONObject;

public class ClientUrlRequest extends ApiRequest<ClientUrlResponse> {

    @Override
    protected JSONObject buildParams(JSONObject params) throws Exception {
        return params;
    }

    @Override
    protected String getApiMethod() {
        return "GetClientUrl";
    }
}
