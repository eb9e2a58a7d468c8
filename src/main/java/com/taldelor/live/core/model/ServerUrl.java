/*
 * Holds three server addresses as plain strings: the chat web server, statiWebServer and the
 * status web server, each null until its setter runs. The SDK example connects its socket client
 * to the chat address and only prints the other two, so an empty chat address leaves that
 * connection nothing to reach.
 */
package com.taldelor.live.core.model;

public class ServerUrl {
    private String chatWebServerUrl;
    private String statiWebServer;
    private String statusWebServer;

    public String getChatWebServerUrl() {
        return chatWebServerUrl;
    }

    public String getStatiWebServer() {
        return statiWebServer;
    }

    public String getStatusWebServer() {
        return statusWebServer;
    }

    public void setChatWebServerUrl(String chatWebServerUrl) {
        this.chatWebServerUrl = chatWebServerUrl;
    }

    public void setStatiWebServer(String statiWebServer) {
        this.statiWebServer = statiWebServer;
    }

    public void setStatusWebServer(String statusWebServer) {
        this.statusWebServer = statusWebServer;
    }
}
