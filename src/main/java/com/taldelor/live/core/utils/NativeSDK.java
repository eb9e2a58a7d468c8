/*
 * Resolves a host name through InetAddress and returns its address and canonical name as JSON
 * text. One shared instance is created when the class loads, and every failure collapses into the
 * same empty result, so callers cannot tell an unresolved host from a JSON error.
 */
package com.taldelor.live.core.utils;

import java.net.InetAddress;
import java.net.UnknownHostException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Looks up host addresses, as getaddrinfo does.
 */
public class NativeSDK {

    private static final NativeSDK instance = new NativeSDK();

    public static NativeSDK getInstance() {
        return instance;
    }

    /**
     * JSON text with the host's "ip" and "canonname"; "" when the host does not resolve.
     */
    public String getAddrInfo(String host) {
        try {
            // A literal address such as an IPv4 string is returned without a lookup; a name that
            // cannot be resolved throws UnknownHostException.
            InetAddress address = InetAddress.getByName(host);
            JSONObject json = new JSONObject();
            json.put("ip", address.getHostAddress());
            // getCanonicalHostName may do a reverse lookup and gives back the address text when no
            // name can be found.
            json.put("canonname", address.getCanonicalHostName());
            return json.toString();
        } catch (UnknownHostException | JSONException e) {
            return "";
        }
    }
}
