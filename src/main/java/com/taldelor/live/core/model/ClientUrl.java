/*
 * Holds the two room URLs that the client-URL call answers, each a plain string that stays null
 * until set. In the module test they end in the room id, for example /educ/visitor/r1 and
 * /share/r1.
 */
package com.taldelor.live.core.model;

public class ClientUrl {
    private String educVisitorUrl;
    private String modVisitorShareUrl;

    public String getEducVisitorUrl() {
        return educVisitorUrl;
    }

    public String getModVisitorShareUrl() {
        return modVisitorShareUrl;
    }

    public void setEducVisitorUrl(String educVisitorUrl) {
        this.educVisitorUrl = educVisitorUrl;
    }

    public void setModVisitorShareUrl(String modVisitorShareUrl) {
        this.modVisitorShareUrl = modVisitorShareUrl;
    }
}
