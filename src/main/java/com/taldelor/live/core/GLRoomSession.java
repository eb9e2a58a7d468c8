/*
 * Represents one room: its identifying fields, the auth token, client URL and live context fetched
 * for it, and a flag set once auth succeeds. Each request method hands this session to the RoomApi
 * from RoomApiProvider and relays the response code and any object to a caller-supplied Callback,
 * which may be null. auth should come first, since it sets the token and the valid flag that
 * GLConfig.getServerUrl checks when picking a token. After release the request methods cannot be
 * used, as roomApi is null.
 */
package com.taldelor.live.core;

import com.taldelor.live.core.api.response.AuthTokenResponse;
import com.taldelor.live.core.api.response.BaseResponse;
import com.taldelor.live.core.api.response.ClientUrlResponse;
import com.taldelor.live.core.api.response.LiveContextResponse;
import com.taldelor.live.core.api.response.LiveStatusResponse;
import com.taldelor.live.core.api.response.VideoUrlResponse;
import com.taldelor.live.core.model.AuthToken;
import com.taldelor.live.core.model.ClientUrl;
import com.taldelor.live.core.model.LiveContext;
import com.taldelor.live.core.model.LiveStatus;
import com.taldelor.live.core.model.LiveStopType;
import com.taldelor.live.core.model.RoomIdType;
import com.taldelor.live.core.model.VideoQualityUrl;

import java.util.concurrent.atomic.AtomicBoolean;

public class GLRoomSession {

    private String roomId;
    private String nickName;
    private String pwd;
    private String bindAccount = "";
    private RoomIdType roomIdType = RoomIdType.TALDELOR;

    private RoomApi roomApi;
    private AuthToken authToken;
    private ClientUrl clientUrl;
    private LiveContext liveContext;
    /**
     * Set true only by a 200 from auth, cleared by destroy and replaced by null in release, which
     * is why readers check for null.
     */
    private AtomicBoolean valid = new AtomicBoolean(false);

    public GLRoomSession() {
        // Passes null for every field, so roomIdType ends up null rather than the TALDELOR
        // default, while bindAccount stays "".
        this(null, null, null, null, null);
    }

    /**
     * Leaves bindAccount at "", the same value the five-argument constructor keeps for a null or
     * empty account.
     */
    public GLRoomSession(String roomId, String pwd, String nickname, RoomIdType type) {
        this.roomId = roomId;
        this.pwd = pwd;
        this.nickName = nickname;
        this.roomIdType = type;
        roomApi = RoomApiProvider.getInstance();
    }

    public GLRoomSession(String roomId, String pwd, String nickname, RoomIdType type,
            String bindaccount) {
        this.roomId = roomId;
        this.pwd = pwd;
        this.nickName = nickname;
        this.roomIdType = type;
        if (null != bindaccount && bindaccount.length() != 0) {
            this.bindAccount = bindaccount;
        }
        roomApi = RoomApiProvider.getInstance();
    }

    private void setAuthToken(AuthToken authToken) {
        this.authToken = authToken;
    }

    public void addPlayRecord(long startTime, long endTime, final Callback<Void> listener) {
        roomApi.addPlayRecord(this, startTime, endTime, new ApiCallback<BaseResponse>() {
            @Override
            public void onCallback(BaseResponse response) {
                if (listener != null) {
                    listener.onFinish(response.getStatus(), null);
                }
            }
        });
    }

    public void auth(final Callback<AuthToken>listener) {
        roomApi.requestAuthToken(this, new ApiCallback<AuthTokenResponse>() {
            @Override
            public void onCallback(AuthTokenResponse response) {
                int code = response.getStatus();
                // On any code other than 200 the stored token is left unchanged and the listener
                // gets null.
                AuthToken token = null;
                if (code == 200) {
                    token = authToken = response.getAuthToken();
                    // The server time carried by the token syncs GLConfig's clock, so
                    // getCurrentTImeMills follows server time from here on.
                    GLConfig.setCurrentTimeMills(token.getSystemTime());
                    // release() drops the flag while a request may still be pending.
                    if (valid != null) valid.set(true);
                }
                if (listener != null) {
                    listener.onFinish(code, token);
                }
            }
        });

    }

    /**
     * Keeps roomApi and the cached URL and context, so the session can call auth again; valid must
     * still be non-null, so this cannot run after release.
     */
    public void destroy() {
        setAuthToken(null);
        valid.set(false);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        GLRoomSession that = (GLRoomSession)o;
        // All five identity fields take part, and the setters can change them, so a session's
        // equality can change over its life.
        if (roomId != null ? !roomId.equals(that.roomId) : that.roomId != null) return false;
        if (pwd != null ? !pwd.equals(that.pwd) : that.pwd != null) return false;
        if (nickName != null ? !nickName.equals(that.nickName) : that.nickName != null)
            return false;
        if (bindAccount != null ? !bindAccount.equals(that.bindAccount) : that.bindAccount != null)
            return false;
        return roomIdType == that.roomIdType;
    }

    public AuthToken getAuthToken() {
        return authToken;
    }

    public String getBindAccount() {
        return bindAccount;
    }

    public ClientUrl getClientUrl() {
        return clientUrl;
    }

    public void getClientUrl(final Callback<ClientUrl>listener) {
        roomApi.getClientUrl(this, new ApiCallback<ClientUrlResponse>() {
            @Override
            public void onCallback(ClientUrlResponse response) {
                int code = response.getStatus();
                // Only a 200 replaces the cached URL; on failure the old value stays and the
                // listener gets null.
                ClientUrl obj = (code == 200) ? clientUrl = response.getClientUrl() : null;
                if (listener != null) {
                    listener.onFinish(code, obj);
                }
            }
        });
    }

    public LiveContext getLiveContext() {
        return liveContext;
    }

    public void getLiveContext(final Callback<LiveContext>listener) {
        roomApi.getLiveContext(this, new ApiCallback<LiveContextResponse>() {
            @Override
            public void onCallback(LiveContextResponse response) {
                int code = response.getStatus();
                // Same rule as getClientUrl: only a 200 updates the cached context.
                LiveContext obj = (code == 200) ? liveContext = response.getLiveContext() : null;
                if (listener != null) {
                    listener.onFinish(code, obj);
                }
            }
        });
    }

    public String getNickName() {
        return nickName;
    }

    public String getPwd() {
        return pwd;
    }

    public String getRoomId() {
        return roomId;
    }

    public RoomIdType getRoomIdType() {
        return roomIdType;
    }

    public void getVideoUrl(boolean isH265, final Callback<VideoQualityUrl>listener) {
        roomApi.getVideoUrl(this, isH265, new ApiCallback<VideoUrlResponse>() {
            @Override
            public void onCallback(VideoUrlResponse response) {
                int code = response.getStatus();
                // Unlike the other fetches, the quality URL is passed whatever the code and is not
                // cached.
                VideoQualityUrl obj = response.getQualityUrl();
                if (listener != null) {
                    listener.onFinish(code, obj);
                }
            }
        });
    }

    @Override
    public int hashCode() {
        // bindAccount is left out; equal sessions still hash alike, and sessions differing only in
        // account share a hash.
        int result = roomId != null ? roomId.hashCode() : 0;
        result = 31 * result + (pwd != null ? pwd.hashCode() : 0);
        result = 31 * result + (nickName != null ? nickName.hashCode() : 0);
        result = 31 * result + (roomIdType != null ? roomIdType.hashCode() : 0);
        return result;
    }

    public boolean isValid() {
        return valid != null && valid.get();
    }

    public void release() {
        // destroy must run first because it uses valid, which is set to null below.
        destroy();
        roomApi = null;
        clientUrl = null;
        liveContext = null;
        valid = null;
    }

    public void setBindAccount(String account) {
        // Unlike the constructor, null or "" is stored as given.
        bindAccount = account;
    }

    public void setLiveStatus(LiveStatus status, LiveStopType type,
            final Callback<Void>listener) {
        roomApi.setLiveStatus(this, status, type, new ApiCallback<LiveStatusResponse>() {
            @Override
            public void onCallback(LiveStatusResponse response) {
                int code = response.getStatus();
                if (listener != null) {
                    listener.onFinish(code, null);
                }
            }
        });
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setPubStreamState(int status, final Callback<Void>listener) {
        roomApi.setPubStreamState(this, status, new ApiCallback<BaseResponse>() {
            @Override
            public void onCallback(BaseResponse response) {
                if (listener != null) {
                    listener.onFinish(response.getStatus(), null);
                }
            }
        });
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public void setRecordingTime(long startTime, long endTime, final Callback<Void>listener) {
        roomApi.setRecordingTime(this, startTime, endTime, new ApiCallback<BaseResponse>() {
            @Override
            public void onCallback(BaseResponse response) {
                int code = response.getStatus();
                if (listener != null) {
                    listener.onFinish(code, null);
                }
            }
        });
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public void setRoomIdType(RoomIdType roomIdType) {
        this.roomIdType = roomIdType;
    }

    public interface Callback<T> {
        /**
         * code is the response status, 200 on success; object is null on failure and always for
         * Void results.
         */
        void onFinish(int code, T object);
    }

}
