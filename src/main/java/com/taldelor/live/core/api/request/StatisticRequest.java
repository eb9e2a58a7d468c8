/*
 * Sends ReportStatistics, turning the JSON text given at construction into the "events" array.
 */
package com.taldelor.live.core.api.request;

import com.taldelor.live.core.api.response.BaseResponse;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Posts a JSON array of statistic events.
 */
public class StatisticRequest extends ApiRequest<BaseResponse> {

    private String eventsJson;

    public StatisticRequest(String eventsJson) {
        this.eventsJson = eventsJson;
    }

    @Override
    protected JSONObject buildParams(JSONObject params) throws Exception {
        // Parsing is deferred to build time, so text that is not a JSON array throws JSONException
        // here, not in the constructor.
        params.put("events", new JSONArray(eventsJson));
        return params;
    }

    @Override
    protected String getApiMethod() {
        return "ReportStatistics";
    }
}
