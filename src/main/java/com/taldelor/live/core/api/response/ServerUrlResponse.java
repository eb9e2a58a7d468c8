/*
 * Builds a ServerUrl from the three server addresses in the "entity" object, each an empty string
 * when absent.
 */
package com.taldelor.live.core.api.response;

import com.taldelor.live.core.model.ServerUrl;

import org.json.JSONArray;
import org.json.JSONObject;

public class ServerUrlResponse extends JsonResponse {

    /**
     * Package-private, unlike the sibling responses, so code in the same package can read it
     * directly.
     */
    ServerUrl serverUrl;

    @Override
    protected void parseArray(JSONArray array) throws Exception {

    }

    @Override
    protected void parseObject(JSONObject object) throws Exception {
        if (200 != getStatus()) {
            return;
        }
        serverUrl = new ServerUrl();
        // The JSON key names differ from the setters; "chatWebServer", for example, is stored
        // through setChatWebServerUrl.
        serverUrl.setChatWebServerUrl(object.optString("chatWebServer"));
        serverUrl.setStatiWebServer(object.optString("statiWebServer"));
        serverUrl.setStatusWebServer(object.optString("statusWebServer"));
    }

    public ServerUrl getServerUrl() {
        return serverUrl;
    }

}
