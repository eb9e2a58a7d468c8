/*
 * Builds SetLiveStatus with the status always and the stop type only when one was given.
 */
package com.taldelor.live.core.api.request;

import com.taldelor.live.core.api.response.LiveStatusResponse;
import com.taldelor.live.core.model.LiveStatus;
import com.taldelor.live.core.model.LiveStopType;

import org.json.JSONObject;

/**
 * Status and stop type travel as their ordinals.
 */
public class LiveStatusRequest extends ApiRequest<LiveStatusResponse> {

    private LiveStatus status;

    private LiveStopType stopType;

    public LiveStatusRequest(LiveStatus status, LiveStopType stopType) {
        this.status = status;
        this.stopType = stopType;
    }

    @Override
    protected JSONObject buildParams(JSONObject params) throws Exception {
        // A null status makes ordinal() throw NullPointerException, so status is required.
        params.put("status", status.ordinal());
        // With a null stop type the "stopType" key is left out rather than sent as null; otherwise
        // NORMAL goes as 0 and ABNORMAL as 1.
        if (null != stopType) {
            params.put("stopType", stopType.ordinal());
        }
        return params;
    }

    @Override
    protected String getApiMethod() {
        return "SetLiveStatus";
    }
}
