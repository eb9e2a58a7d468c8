/*
 * Keeps a map of room sessions keyed by their constructor arguments, so creating the same room
 * twice returns the same GLRoomSession, and tracks the most recently created or reused one as the
 * active session. registerApp must run first: it stores the app credentials in GLConfig and
 * creates the map that createSession and destroySession use.
 */
package com.taldelor.live.core;

import android.content.Context;

import com.taldelor.live.core.model.RoomIdType;
import com.taldelor.live.core.utils.StringUtil;
import com.taldelor.live.core.utils.TaldelorLog;

import java.util.HashMap;

/**
 * 本类为全局性的控制接口类. 设计一个房间为一个 {@link GLRoomSession}, 内部维护着与服务器交互的AuthToken和一些常用参数,
 * 本类维护一个房间用来快速访问 (但多于一个的情形下可能需要手动 {@link #createSession(String, String, String, RoomIdType, String)}
 **/
public class GLCore {

    private static HashMap<String, GLRoomSession> sessionMap;
    private static GLRoomSession activeSession;


    /**
     * String concatenation turns null parts into "null"; roomType must be non-null for ordinal().
     */
    private static String buildSessionKey(String roomId, String pwd, String nickname, RoomIdType roomType) {
        return roomId + pwd + nickname + roomType.ordinal();
    }

    private static String buildSessionKey(String roomId, String pwd, String nickname, RoomIdType roomType, String bindAccount) {
        // A null account is kept as "", as GLRoomSession keeps it.
        return roomId + pwd + nickname + roomType.ordinal() + StringUtil.escapeNull(bindAccount);
    }

    /**
     * create a session , each session corresponds to a group authToken
     *
     * @param roomId   房间号
     * @param pwd      房间密码
     * @param nickName 用户昵称
     * @param type     房间id 类型
     * @return session
     */
    public static GLRoomSession createSession(String roomId, String pwd, String nickName, RoomIdType type) {

        // An existing session is returned as is, token and cached data included, and becomes the
        // active one.
        GLRoomSession session = sessionMap.get(buildSessionKey(roomId, pwd, nickName, type));
        if (null == session) {
            session = new GLRoomSession(roomId, pwd, nickName, type);
            sessionMap.put(buildSessionKey(roomId, pwd, nickName, type), session);
        }
        activeSession = session;
        return session;
    }

    /**
     * create a session , each session corresponds to a group authToken
     *
     * @param roomId
     * @param pwd
     * @param nickName 用户昵称
     * @param type     房间id 类型
     * @param bindId   用户id
     * @return session
     */
    public static GLRoomSession createSession(String roomId, String pwd, String nickName, RoomIdType type, String bindId) {

        // When bindId is null or empty this key equals the four-argument key, so both overloads
        // share one session, matching the "" account both constructors leave.
        GLRoomSession session = sessionMap.get(buildSessionKey(roomId, pwd, nickName, type, bindId));
        if (null == session) {
            session = new GLRoomSession(roomId, pwd, nickName, type, bindId);
            sessionMap.put(buildSessionKey(roomId, pwd, nickName, type, bindId), session);
        }
        activeSession = session;
        return session;
    }

    /**
     * get current operated rooms session
     *
     * @return room session
     */
    public static GLRoomSession currentSession() {
        return activeSession;
    }

    /**
     * destroy the specify room session
     *
     * @param session the destroyed session
     */
    public static void destroySession(GLRoomSession session) {
        if (null == session) return;
        // Removed by value: setters may have changed the fields its key was built from.
        sessionMap.values().remove(session);
        session.destroy();
        // Equality is by field values, so an active session with equal contents is also cleared.
        if (session.equals(activeSession)) activeSession = null;
    }

    /**
     * @param context 上下文对象
     * @param key     开发者的唯一标记
     * @param secret  Access访问的密钥
     * @param id      公司id
     */
    public static void registerApp(Context context, String key,
            String secret, String id) {

        GLConfig.appkey = key;
        GLConfig.accessSecret =secret;
        GLConfig.companyId = id;

        // A new map on each call drops sessions created earlier, though activeSession keeps its
        // value.
        sessionMap = new HashMap<String, GLRoomSession>();

    }

    /**
     * 开关用于控制log输出开关
     *
     * @param enable 是否输出log
     */
    public static void setDebugLogEnbaled(boolean enable) {
        TaldelorLog.init(enable);
    }

}
