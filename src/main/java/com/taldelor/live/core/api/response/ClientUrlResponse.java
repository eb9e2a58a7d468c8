/*
 * Turns the "entity" object of a client-URL reply into a ClientUrl holding two URL strings; an
 * "entities" array is ignored.
 */
package com.taldelor.live.core.api.response;

import com.taldelor.live.core.model.ClientUrl;

import org.json.JSONArray;
import org.json.JSONObject;

public class ClientUrlResponse extends JsonResponse {

    private ClientUrl clientUrl;

    @Override
    protected void parseArray(JSONArray array) throws Exception {

    }

    @Override
    protected void parseObject(JSONObject object) {
        // JsonResponse.parseResponse calls this only after status 200, so the check is a second
        // guard, and missing keys become empty strings.
        if (200 != getStatus()) {
            return;
        }
        clientUrl = new ClientUrl();
        clientUrl.setEducVisitorUrl(object.optString("educVisitorUrl"));
        clientUrl.setModVisitorShareUrl(object.optString("modVisitorShareUrl"));
    }

    public ClientUrl getClientUrl() {
        return clientUrl;
    }
}
