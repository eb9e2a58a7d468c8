/*
 * Parses a video-URL entity into a VideoQualityUrl. The entity's own four URLs form the original
 * quality. Optional nested objects add high, medium and low variants, and a CDN count is read
 * alongside them.
 */
package com.taldelor.live.core.api.response;

import com.taldelor.live.core.model.VideoQualityUrl;
import com.taldelor.live.core.model.VideoUrl;

import org.json.JSONArray;
import org.json.JSONObject;

public class VideoUrlResponse extends JsonResponse {

    private VideoQualityUrl qualityUrl;

    /**
     * Reads the four URL strings from one object, and any missing one becomes an empty string.
     */
    private VideoUrl parseVideoUrl(JSONObject json) {
        VideoUrl videoUrl = new VideoUrl();
        videoUrl.setUploadUrl(json.optString("uploadUrl"));
        videoUrl.setRtmpUrl(json.optString("rtmpUrl"));
        videoUrl.setHttpUrl(json.optString("httpUrl"));
        videoUrl.setFlvUrl(json.optString("flvUrl"));
        return videoUrl;
    }

    @Override
    protected void parseArray(JSONArray array) throws Exception {
        // Only the single-entity form is accepted, so a reply with "entities" throws.
        throw new UnsupportedOperationException();
    }

    @Override
    protected void parseObject(JSONObject json) throws Exception {
        if (200 != getStatus()) {
            return;
        }
        qualityUrl = new VideoQualityUrl();
        qualityUrl.setOriginal(parseVideoUrl(json));
        // Each tier is set only if its key exists, so an absent tier keeps VideoQualityUrl's
        // default, while a key that is present but not an object makes getJSONObject throw.
        if (json.has("urlsHigh")) {
            qualityUrl.setHigh(parseVideoUrl(json.getJSONObject("urlsHigh")));
        }
        if (json.has("urlsMiddle")) {
            qualityUrl.setMedium(parseVideoUrl(json.getJSONObject("urlsMiddle")));
        }
        if (json.has("urlsLow")) {
            qualityUrl.setLow(parseVideoUrl(json.getJSONObject("urlsLow")));
        }
        // cdnCount reads as 0 when the key is missing.
        qualityUrl.setCdnCount(json.optInt("cdnCount"));
    }

    public VideoQualityUrl getQualityUrl() {
        return qualityUrl;
    }
}
