/*
 * Builds the body for the GetVideoUrls call, sending path only when it is non-null and mode only
 * when it is non-zero, so unset fields are left out.
 */
package com.taldelor.live.core.api.request;

import com.taldelor.live.core.api.response.VideoUrlResponse;

import org.json.JSONObject;

@SuppressWarnings("unused")
public class VideoUrlRequest extends ApiRequest<VideoUrlResponse> {

    private String path;

    private int mode;

    @Override
    protected JSONObject buildParams(JSONObject params) throws Exception {

        if (null != path) {
            params.put("path", path);
        }

        // A mode of 0 is never sent, because it cannot be told apart from unset.
        if (0 != mode) {
            params.put("mode", mode);
        }

        return params;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    @Override
    protected String getApiMethod() {
        return "GetVideoUrls";
    }
}
