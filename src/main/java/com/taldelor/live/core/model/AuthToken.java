/*
 * Holds an access token, its lifetime in seconds, the user's role and status, and the issue time
 * taken from the device clock when the object is created. Expiry is judged against that issue time
 * and the device clock.
 */
package com.taldelor.live.core.model;

import android.text.TextUtils;

public class AuthToken {
    private String accessToken;
    private long expiresIn;
    private long issueTime;
    private long systemTime;
    private Role role;
    private int userStatus;
    public AuthToken() {
        super();
        // The issue time is seconds since the epoch at construction, not when setAccessToken or
        // setExpiresIn runs, so an object created early and filled in later expires sooner.
        issueTime = System.currentTimeMillis()/1000;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public long getExpiresIn() {
        return expiresIn;
    }

    public Role getRole() {
        return role;
    }

    public long getSystemTime() {
        return systemTime;
    }

    public int getUserStatus() {
        return userStatus;
    }

    /**
     * 这里假设到期前半个小时token就过期
     */
    public boolean isExpired(){
        // A null or empty token counts as expired whatever the times are.
        if(TextUtils.isEmpty(accessToken)){
            return true;
        }

        // Worked example: with expiresIn 7200 the token is valid while now is before issueTime +
        // 5400, that is, for the first 90 minutes; any expiresIn of 1800 or less makes it expired
        // at once. systemTime plays no part here.
        return !(issueTime + expiresIn - 30 * 60 > System.currentTimeMillis()/1000);
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setExpiresIn(long expiresIn) {
        this.expiresIn = expiresIn;
    }


    public void setRole(Role role) {
        this.role = role;
    }

    public void setSystemTime(long systemTime) {
        this.systemTime = systemTime;
    }

    public void setUserStatus(int userStatus) {
        this.userStatus = userStatus;
    }


}
