/*
 * Groups one VideoUrl per quality, original, high, medium and low, with a CDN count that is 0
 * until set. Each getter returns the stored object itself, null until its setter runs, so a caller
 * reading the URLs of a quality the server left out gets a NullPointerException. The SDK example
 * prints all four and builds its CDN lookup URL from the original's FLV address.
 */
package com.taldelor.live.core.model;

public class VideoQualityUrl {
    private VideoUrl original;
    private VideoUrl high;
    private VideoUrl medium;
    private VideoUrl low;
    private int cdnCount;

    public int getCdnCount() {
        return cdnCount;
    }

    public VideoUrl getHigh() {
        return high;
    }

    public VideoUrl getLow() {
        return low;
    }

    public VideoUrl getMedium() {
        return medium;
    }

    public VideoUrl getOriginal() {
        return original;
    }

    public void setCdnCount(int cdnCount) {
        this.cdnCount = cdnCount;
    }

    public void setHigh(VideoUrl high) {
        this.high = high;
    }

    public void setLow(VideoUrl low) {
        this.low = low;
    }

    public void setMedium(VideoUrl medium) {
        this.medium = medium;
    }

    public void setOriginal(VideoUrl original) {
        this.original = original;
    }
}
