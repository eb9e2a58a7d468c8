package com.taldelor.live.core.api.request;

import com.taldelor.live.core.api.response.BaseResponse;

import org.json.JSONObject;

public class PlayRecordRequest extends ApiRequest<BaseResponse> {

    private long startTime;

    private long endTime;

    public PlayRecordRequest(long startTime, long endTime) {
        this.startTime = startTime;
        this.endTime = endTime;
    }

    @Override
    protected JSONObject buildParams(JSONObject params) throws Exception {
        params.put("startTime", startTime);
        params.put("endTime", endTime);
        return params;
    }

    @Override
    protected String getApiMethod() {
        return "AddPlayRecord";
    }
}
