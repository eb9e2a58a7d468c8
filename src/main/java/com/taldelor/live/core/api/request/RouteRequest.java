/*
 * Builds GetRoute, whose only parameter is the app key, and fixes its URL at construction.
 */
package com.taldelor.live.core.api.request;

import com.taldelor.live.core.api.response.RouteResponse;

import org.json.JSONObject;

/**
 * Asks where the API is served; it has its own URL, as no API prefix is known yet.
 */
public class RouteRequest extends ApiRequest<RouteResponse> {

    private String appKey;

    public RouteRequest(String appKey) {
        this.appKey = appKey;
        // getApiMethod is called from the constructor; it reads no field and returns a constant,
        // so the URL is complete before construction finishes.
        setUrl("http://api.live-service.example/" + getApiMethod());
    }

    @Override
    protected JSONObject buildParams(JSONObject params) throws Exception {
        params.put("appKey", appKey);
        return params;
    }

    @Override
    protected String getApiMethod() {
        return "GetRoute";
    }
}
