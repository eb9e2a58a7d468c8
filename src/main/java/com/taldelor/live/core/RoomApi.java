/*
 * Turns each room call into one request object of its own type, paired with a fresh empty response
 * of the type that request declares. Call-specific values are set on the request first, then
 * submit attaches the session and callback and hands both objects to the shared TaskManager.
 * Nothing is returned to the caller; results come back only through the ApiCallback.
 */
package com.taldelor.live.core;

import com.taldelor.live.core.api.request.ApiRequest;
import com.taldelor.live.core.api.request.AuthTokenRequest;
import com.taldelor.live.core.api.request.ClientUrlRequest;
import com.taldelor.live.core.api.request.LiveContextRequest;
import com.taldelor.live.core.api.request.LiveStatusRequest;
import com.taldelor.live.core.api.request.PlayRecordRequest;
import com.taldelor.live.core.api.request.PubStreamStateRequest;
import com.taldelor.live.core.api.request.RecordingTimeRequest;
import com.taldelor.live.core.api.request.VideoUrlRequest;
import com.taldelor.live.core.api.response.AuthTokenResponse;
import com.taldelor.live.core.api.response.BaseResponse;
import com.taldelor.live.core.api.response.ClientUrlResponse;
import com.taldelor.live.core.api.response.LiveContextResponse;
import com.taldelor.live.core.api.response.LiveStatusResponse;
import com.taldelor.live.core.api.response.VideoUrlResponse;
import com.taldelor.live.core.model.LiveStatus;
import com.taldelor.live.core.model.LiveStopType;
import com.taldelor.live.core.task.ApiResponse;
import com.taldelor.live.core.task.TaskManager;

/**
 * The live service's room calls: each request carries the session's token and its response goes
 * to the callback on the main thread.
 */
public class RoomApi {

    /**
     * The shared TaskManager instance, fetched once when this RoomApi is constructed.
     */
    private TaskManager taskManager = TaskManager.getInstance();

    /**
     * The type parameter ties the request, the response object and the callback to one response
     * type, so a mismatched pair does not compile. Session and callback are set before the request
     * is handed to TaskManager, so both are in place when it takes the request.
     */
    private <R extends ApiResponse> void submit(GLRoomSession session, ApiRequest<R> request,
            R response, ApiCallback<R> callback) {
        request.setSession(session);
        request.setCallback(callback);
        taskManager.submit(request, response);
    }

    public void requestAuthToken(GLRoomSession session, ApiCallback<AuthTokenResponse> callback) {
        // The app key is read from GLConfig at call time, so registration must have happened
        // first; setRoom turns it into a room token request by adding the room fields.
        AuthTokenRequest request = new AuthTokenRequest(GLConfig.appkey);
        request.setRoom(session);
        submit(session, request, new AuthTokenResponse(), callback);
    }

    public void getLiveContext(GLRoomSession session, ApiCallback<LiveContextResponse> callback) {
        submit(session, new LiveContextRequest(), new LiveContextResponse(), callback);
    }

    public void getClientUrl(GLRoomSession session, ApiCallback<ClientUrlResponse> callback) {
        submit(session, new ClientUrlRequest(), new ClientUrlResponse(), callback);
    }

    public void getVideoUrl(GLRoomSession session, boolean isH265,
            ApiCallback<VideoUrlResponse> callback) {
        VideoUrlRequest request = new VideoUrlRequest();
        // Mode 1 asks for H.265, 0 for the default stream.
        request.setMode(isH265 ? 1 : 0);
        submit(session, request, new VideoUrlResponse(), callback);
    }

    public void setLiveStatus(GLRoomSession session, LiveStatus status, LiveStopType type,
            ApiCallback<LiveStatusResponse> callback) {
        // stopType may be null; LiveStatusRequest then leaves it out.
        submit(session, new LiveStatusRequest(status, type), new LiveStatusResponse(), callback);
    }

    public void setPubStreamState(GLRoomSession session, int state,
            ApiCallback<BaseResponse> callback) {
        // These calls need only the status, so they share BaseResponse.
        submit(session, new PubStreamStateRequest(state), new BaseResponse(), callback);
    }

    public void setRecordingTime(GLRoomSession session, long startTime, long endTime,
            ApiCallback<BaseResponse> callback) {
        submit(session, new RecordingTimeRequest(startTime, endTime), new BaseResponse(), callback);
    }

    public void addPlayRecord(GLRoomSession session, long startTime, long endTime,
            ApiCallback<BaseResponse> callback) {
        // PlayRecordRequest inherits RecordingTimeRequest's startTime and endTime parameters and
        // changes only the API method.
        submit(session, new PlayRecordRequest(startTime, endTime), new BaseResponse(), callback);
    }
}
