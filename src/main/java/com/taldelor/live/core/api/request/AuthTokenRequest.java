/*
 * Builds the GetAuthToken parameters: app key, accessSecret and companyId always, and the room's
 * id, password, nickname, id type and bound account only when setRoom was given a non-null
 * session.
 */
package com.taldelor.live.core.api.request;

import com.taldelor.live.core.GLConfig;
import com.taldelor.live.core.GLRoomSession;
import com.taldelor.live.core.api.response.AuthTokenResponse;

import org.json.JSONObject;

/**
 * Asks for the app token, or for a room token once a room is set.
 */
public class AuthTokenRequest extends ApiRequest<AuthTokenResponse> {

    /**
     * Fixed at construction, whereas accessSecret and companyId are read from GLConfig each time
     * the parameters are built.
     */
    private String appKey;

    private GLRoomSession room;

    public AuthTokenRequest(String appKey) {
        this.appKey = appKey;
    }

    public void setRoom(GLRoomSession room) {
        this.room = room;
    }

    @Override
    protected JSONObject buildParams(JSONObject params) throws Exception {
        params.put("appKey", appKey);
        params.put("accessSecret", GLConfig.accessSecret);
        params.put("companyId", GLConfig.companyId);
        if (null != room) {
            params.put("roomId", room.getRoomId());
            params.put("password", room.getPwd());
            params.put("nickname", room.getNickName());
            // Sent as the ordinal: TALDELOR is 0, THIRD is 1.
            params.put("idType", room.getRoomIdType().ordinal());
            params.put("bindAccount", room.getBindAccount());
        }
        return params;
    }

    @Override
    protected String getApiMethod() {
        return "GetAuthToken";
    }
}
