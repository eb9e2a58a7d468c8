/*
 * Reads apiUrl from an object response; an array response is ignored and leaves apiUrl null, while
 * a missing key gives the empty string through optString.
 */
package com.taldelor.live.core.api.response;

import org.json.JSONArray;
import org.json.JSONObject;

public class RouteResponse extends JsonResponse {

    private String apiUrl;

    @Override
    protected void parseArray(JSONArray array) throws Exception {

    }

    @Override
    protected void parseObject(JSONObject object) throws Exception {
        apiUrl = object.optString("apiUrl");
    }

    public String getApiUrl() {
        return apiUrl;
    }
}
