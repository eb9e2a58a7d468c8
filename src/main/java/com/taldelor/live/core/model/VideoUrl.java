/*
 * Holds the four addresses of one stream, for upload, RTMP, HTTP and FLV, as independent strings
 * that are null until set. The SDK example prints them space-separated in that order and appends
 * the auth token as a query to the FLV address.
 */
package com.taldelor.live.core.model;

public class VideoUrl {
    private String uploadUrl;
    private String rtmpUrl;
    private String httpUrl;
    private String flvUrl;

    public String getFlvUrl() {
        return flvUrl;
    }

    public String getHttpUrl() {
        return httpUrl;
    }

    public String getRtmpUrl() {
        return rtmpUrl;
    }

    public String getUploadUrl() {
        return uploadUrl;
    }

    public void setFlvUrl(String flvUrl) {
        this.flvUrl = flvUrl;
    }

    public void setHttpUrl(String httpUrl) {
        this.httpUrl = httpUrl;
    }

    public void setRtmpUrl(String rtmpUrl) {
        this.rtmpUrl = rtmpUrl;
    }

    public void setUploadUrl(String uploadUrl) {
        this.uploadUrl = uploadUrl;
    }
}
