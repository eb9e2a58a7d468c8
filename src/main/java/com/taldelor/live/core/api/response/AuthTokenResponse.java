/*
 * Parses an auth-token reply whose fields sit at the top level of the body rather than under
 * "entity". parseResponse is therefore overridden in full, and the entity and entities hooks throw
 * if they are ever reached.
 */
package com.taldelor.live.core.api.response;

import com.taldelor.live.core.GLRoomSession;
import com.taldelor.live.core.model.AuthToken;
import com.taldelor.live.core.model.Role;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressWarnings("WeakerAccess")
public class AuthTokenResponse extends JsonResponse {

    private AuthToken authToken;

    private GLRoomSession session;

    public void setSession(GLRoomSession session) {
        this.session = session;
    }

    @Override
    public void parseResponse(String json) throws Exception {
        JSONObject jsonObject = new JSONObject(json);
        // getInt throws when "status" is absent or not numeric, and a status other than 200 leaves
        // authToken null.
        setStatus(jsonObject.getInt("status"));
        if (200 != getStatus()) {
            return;
        }
        authToken = new AuthToken();
        authToken.setAccessToken(jsonObject.optString("accessToken"));
        // Missing keys fall back to the opt defaults, "" and 0, and a role of 0 is passed to
        // Role.getRole as it stands.
        authToken.setExpiresIn(jsonObject.optLong("expiresIn"));
        authToken.setUserStatus(jsonObject.optInt("userStatus"));
        authToken.setRole(Role.getRole(jsonObject.optInt("role")));
        authToken.setSystemTime(jsonObject.optLong("systime"));
    }

    @Override
    protected void parseArray(JSONArray array) throws Exception {
        throw new UnsupportedOperationException();
    }

    @Override
    protected void parseObject(JSONObject object) throws Exception {
        throw new UnsupportedOperationException();
    }

    public AuthToken getAuthToken() {
        return authToken;
    }

}
