/*
 * Maps the "entity" object of a live-context reply onto a LiveContext with four integer fields.
 */
package com.taldelor.live.core.api.response;

import com.taldelor.live.core.model.LiveContext;

import org.json.JSONArray;
import org.json.JSONObject;

public class LiveContextResponse extends JsonResponse {

    private LiveContext liveContext;

    @Override
    protected void parseArray(JSONArray array) throws Exception {

    }

    @Override
    protected void parseObject(JSONObject object) throws Exception {
        if (200 != getStatus()) {
            return;
        }
        liveContext = new LiveContext();
        // Each optInt gives 0 for a missing or non-numeric key, so absent fields read as 0 instead
        // of failing.
        liveContext.setRecordingStatus(object.optInt("recordingStatus"));
        liveContext.setPlayUserCount(object.optInt("playUserCount"));
        liveContext.setVirPlayUserCount(object.optInt("virPlayUserCount"));
        liveContext.setStopType(object.optInt("stopType"));
    }

    public LiveContext getLiveContext() {
        return liveContext;
    }
}
