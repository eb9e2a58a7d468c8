/*
 * Only the API method name, AddPlayRecord, differs from RecordingTimeRequest; buildParams is
 * inherited unchanged.
 */
package com.taldelor.live.core.api.request;

/**
 * A play between startTime and endTime, sent as the recording time's range is.
 */
public class PlayRecordRequest extends RecordingTimeRequest {

    public PlayRecordRequest(long startTime, long endTime) {
        super(startTime, endTime);
    }

    @Override
    protected String getApiMethod() {
        return "AddPlayRecord";
    }
}
