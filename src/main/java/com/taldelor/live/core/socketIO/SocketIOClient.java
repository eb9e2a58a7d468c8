/*
 * Wraps one Socket.IO connection to a server URL. connect() builds the socket through
 * SocketFactory and registers handlers for lifecycle events and for "msg"; each handler updates
 * the volatile state and posts the matching Listener call to the main thread. Incoming "msg"
 * payloads are decoded from Base64 JSON into notify packets, and a force-logout notify closes the
 * connection. emitPacket numbers requests that expect a reply and decodes the Base64 ack into a
 * typed result. A heartbeat runs every 30 s only while the state is Connected; updateState starts
 * and stops it.
 */
package com.taldelor.live.core.socketIO;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;

import com.taldelor.live.core.socketIO.packet.BaseSocketACK;
import com.taldelor.live.core.socketIO.packet.BaseSocketNotify;
import com.taldelor.live.core.socketIO.packet.BaseSocketReq;
import com.taldelor.live.core.socketIO.packet.ForceLogoutNotify;
import com.taldelor.live.core.socketIO.packet.HeartbeatReq;
import com.taldelor.live.core.socketIO.packet.PacketFactory;
import com.taldelor.live.core.utils.TaldelorLog;
import com.taldelor.live.core.utils.StringUtil;

import io.socket.client.Ack;
import io.socket.client.Socket;
import io.socket.emitter.Emitter;

import org.json.JSONException;
import org.json.JSONObject;

public class SocketIOClient {
	
	private static final String TAG = "SocketIO";
    /**
     * These are the error codes passed to SocketClientCallback.onFailure; an empty ack is reported
     * with -1 instead.
     */
    public static final int OK = 200;
    public static final int CONNECT_ERROR = 300;
    public static final int CONNECT_TIMEOUT = 301;
    public static final int SOCKET_NOT_INIT = 302;
    public static final int EXCEPTION = 500;


    /**
     * connect() proceeds only from NotConnected or Closed; a failed connect, a disconnect, a
     * reconnect error and disconnect() all end in Closed.
     */
    public enum State {
        NotConnected, Closed, Connecting, Connected, Reconnecting
    }

    /**
     * Both methods are called on the main thread, because the results go through the main-looper
     * handler.
     */
    public interface SocketClientCallback<T> {

        void onFailure(SocketIOClient client, int errorCode, String errorMessage);

        void onSuccess(SocketIOClient client, T result);
    }

    /**
     * Every method is posted to the main thread; the socket's own events arrive on the socket
     * library's thread.
     */
    public interface Listener {
        void onConnected(SocketIOClient client);

        void onConnectFailed(SocketIOClient client);

        void onDisconnected(SocketIOClient client, String error);

        void onReconnecting(SocketIOClient client);

        void onReconnectError(SocketIOClient client, String msg);

        void onForceLogout(SocketIOClient client);

        /**
         * 接收到服务端普通消息
         */
        void onReceiveNotify(SocketIOClient client, BaseSocketNotify socketNotify);

    }

    /**
     * The socket is null before the first connect and after closeSocket; sendEvent checks for that
     * before emitting.
     */
    private Socket socket;
    private Handler handler;
    /**
     * The field is volatile because the socket's thread writes it, while the heartbeat on the main
     * thread and callers of connect read it.
     */
    private volatile State state;

    private String serverUrl;
    /**
     * The index goes up only for packets sent with a callback, so the first such packet gets 1 and
     * the third gets 3.
     */
    private int packetIndex;
    private Listener listener;


    public SocketIOClient( String serverUrl) {
        this.serverUrl = serverUrl;
        // Listener calls, typed callbacks and the heartbeat all run through this main-looper
        // handler.
        handler = new Handler(Looper.getMainLooper());
        updateState(State.NotConnected);
    }
    
    /**
     * Closes a socket left by a failed connect or a server disconnect, then builds a fresh socket
     * with the same handlers.
     */
    private void setupSocket() {
        closeSocket();
        socket = SocketFactory.createSocket(serverUrl);

        socket.on("connect", new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                handleConnected();
            }
        });

        socket.on("connect_error", new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                handleConnectFailed(CONNECT_ERROR, args.length > 0 ? args[0].toString() : "connect error");
            }
        });

        socket.on("connect_timeout", new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                handleConnectFailed(CONNECT_TIMEOUT, "connect timeout");
            }
        });

        socket.on("disconnect", new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                if (args.length > 0) {
                    handleDisconnect(args[0].toString());
                } else {
                    handleDisconnect("unknown error");
                }
            }
        });

        socket.on("reconnecting", new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                handleReconnecting();
            }
        });

        socket.on("reconnect_error", new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                handleReconnectError(args[0].toString());
            }
        });

        socket.on("msg", new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                if (args.length > 0) {
                    handleMessage(args[0].toString());
                }
            }
        });

        // Connecting is asynchronous; the handlers are registered before it starts so that no
        // early event is missed.
        socket.connect();
    }

    private void handleConnectFailed(int resultId, String msg) {
        // The state is set before the post, so getState already shows Closed when the listener
        // runs.
        updateState(State.Closed);
        // The listener is copied to a local, so the one present now is called even if setListener
        // changes it before the post runs.
        final Listener currentListener = listener;
        if (currentListener != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    currentListener.onConnectFailed(SocketIOClient.this);
                }
            });
        }
    }

    /**
     * Carries either a result or an error to the main thread; whichever setter ran last decides
     * which callback method fires.
     */
    private static class CallbackRunner<T> implements Runnable {
        private boolean succeeded;
        private SocketClientCallback<T> callback;
        private T result;
        private int errorCode;
        private String errorMessage;
        private SocketIOClient client;

        public CallbackRunner(SocketIOClient client, SocketClientCallback<T> callback) {
            this.client = client;
            this.callback = callback;
        }

        public void setError(int errorCode, String errorMessage) {
            this.succeeded = false;
            this.errorCode = errorCode;
            this.errorMessage = errorMessage;
        }

        public void setResult(T result) {
            this.succeeded = true;
            this.result = result;
        }

        @Override
        public void run() {
            if (callback == null) {
                return;
            }

            if (succeeded) {
                callback.onSuccess(client, result);
            } else {
                callback.onFailure(client, errorCode, errorMessage);
            }
        }
    }

    private <T> void postFailure(final SocketClientCallback<T> callback, int errorCode, String errorMessage) {
        // A null callback posts nothing, so failures on fire-and-forget sends are dropped
        // silently.
        if (callback == null) {
            return;
        }

        CallbackRunner<T> runner = new CallbackRunner<T>(this, callback);
        runner.setError(errorCode, errorMessage);
        handler.post(runner);
    }

    private <T> void postSuccess(final SocketClientCallback<T> callback, T result) {
        if (callback == null) {
            return;
        }

        CallbackRunner<T> runner = new CallbackRunner<T>(this, callback);
        runner.setResult(result);
        handler.post(runner);
    }

    private void updateState(State newState) {
        this.state = newState;
        // Entering Connected schedules the first heartbeat 30 s later; any other transition
        // cancels a pending one.
        if (newState == State.Connected) {
            startHeartbeat();
        } else {
            stopHeartbeat();
        }
    }

    private void dispatchNotify(final BaseSocketNotify notify) {
        final Listener currentListener = listener;
        if (currentListener != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    currentListener.onReceiveNotify(SocketIOClient.this,notify);
                }
            });
        }
    }

    private void handleDisconnect(final String error) {
        updateState(State.Closed);
        final Listener currentListener = listener;
        if (currentListener != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    currentListener.onDisconnected(SocketIOClient.this, error);
                }
            });
        }
    }

    private void closeSocket() {
        if (socket == null) {
            return;
        }
        // All handlers are removed before close, so closing the socket ourselves does not fire the
        // disconnect handler or onDisconnected.
        socket.off();
        socket.close();
        socket = null;
    }


    private void handleReconnectError(final String msg) {
        updateState(State.Closed);
        final Listener currentListener = listener;
        if (currentListener != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    currentListener.onReconnectError(SocketIOClient.this, msg);
                }
            });
        }
    }

    private void handleConnected() {
        updateState(State.Connected);
        final Listener currentListener = listener;
        if (currentListener != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    currentListener.onConnected(SocketIOClient.this);
                }
            });
        }
    }

    /**
     * Drops empty text, text that is not Base64 and payloads that decode to empty text. A JSON
     * parse error is printed and the message is dropped.
     */
    private void handleMessage(String msg) {
        if (TextUtils.isEmpty(msg)) {
            TaldelorLog.d(TAG, "ignore empty msg");
            return;
        }

        // On a decode error, data stays null; the emptiness check on dataStr then decides whether
        // the message goes on.
        byte[] data = null;
        try {
            data = Base64.decode(msg, Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        String dataStr = StringUtil.getString(data);
        if (TextUtils.isEmpty(dataStr)) {
            TaldelorLog.d(TAG, "ignore not-base64 msg: " + msg);
            return;
        }

        TaldelorLog.d(TAG, "handle msg: " + dataStr);

        try {
            JSONObject dataObj = new JSONObject(dataStr);
            BaseSocketNotify notify = PacketFactory.decodeNotifyPacket(dataObj);
            // A force logout is handled here and never reaches onReceiveNotify.
            if (notify instanceof ForceLogoutNotify) {
                handleForceLogout();
            } else {
                dispatchNotify(notify);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void handleReconnecting() {
        updateState(State.Reconnecting);
        final Listener currentListener = listener;
        if (currentListener != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    currentListener.onReconnecting(SocketIOClient.this);
                }
            });
        }
    }

    private void handleForceLogout() {
        // disconnect runs first, so the socket is closed and the state is Closed before
        // onForceLogout runs; no onDisconnected follows, because the handlers are already removed.
        disconnect();
        final Listener currentListener = listener;
        if (currentListener != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    currentListener.onForceLogout(SocketIOClient.this);
                }
            });
        }
    }

    private void startHeartbeat() {
        handler.postDelayed(heartbeatTask, 30000);
    }

    private void stopHeartbeat() {
        handler.removeCallbacks(heartbeatTask);
    }

    /**
     * Sends a heartbeat every 30000 ms (30 s) and then schedules itself again while Connected. It
     * passes no callback, so it never advances packetIndex.
     */
    private Runnable heartbeatTask = new Runnable() {
        @Override
        public void run() {
            HeartbeatReq req = new HeartbeatReq();
            // With a null callback, a missing socket just drops the heartbeat, because postFailure
            // ignores null callbacks.
            emitPacket(req, null);

            // A state change on the socket's thread may have removed this task while it ran.
            if (state == State.Connected) {
                handler.postDelayed(this, 30000);
            }
        }
    };

    public void connect() {
        State current = getState();
        // Calls made while Connecting, Connected or Reconnecting are ignored; after disconnect the
        // state is Closed, so connect builds a new socket.
        if (current != State.NotConnected && current != State.Closed) {
            return;
        }
        // Setting Connecting before setupSocket makes a repeated call return early.
        updateState(State.Connecting);

        setupSocket();
    }

    /**
     * No listener method is called here, because closeSocket removes the handlers before closing.
     */
    public void disconnect() {
        closeSocket();
        updateState(State.Closed);
    }

    public <T extends BaseSocketACK> void emitPacket(BaseSocketReq<T> packet, SocketClientCallback<T> callback) {
        if (callback == null) {
            // Without a callback, the packet is sent with no index and no ack is requested.
            sendEvent("msg", packet.encodePacket(), null);
        } else {
            // The index is set before encodePacket runs, so the encoded packet is built after the
            // number is assigned.
            packet.setIndex(++packetIndex);
            sendEvent("msg", packet.encodePacket(), new SocketClientCallback<String>() {
                @Override
                public void onFailure(SocketIOClient client, int errorCode, String errorMessage) {
                    postFailure(callback, errorCode, errorMessage);
                }

                @Override
                public void onSuccess(SocketIOClient client, String result) {
                    // An empty ack string is reported as a failure with code -1, not as a null
                    // result.
                    if (TextUtils.isEmpty(result)) {
                        postFailure(callback, -1, "empty response");
                        return;
                    }

                    try {
                        // The ack is Base64 text of a JSON object, and only its "data" member is
                        // handed to decodeACK; optJSONObject yields null if that member is
                        // missing. Bad Base64, bad JSON or a decode error all end as an EXCEPTION
                        // failure.
                        byte[] data = Base64.decode(result, Base64.DEFAULT);
                        String dataStr = StringUtil.getString(data);
                        TaldelorLog.d(TAG, "event ack: " + dataStr);
                        JSONObject json = new JSONObject(dataStr);
                        T ack = packet.decodeACK(json.optJSONObject("data"));
                        // This runs on the main thread already, since sendEvent posts its result
                        // there, so the typed callback arrives after a second post.
                        postSuccess(callback, ack);
                    } catch (Exception e) {
                        e.printStackTrace();
                        postFailure(callback, EXCEPTION, "exception occurred. " + e.getMessage());
                    }
                }
            });
        }

    }

    public Listener getListener() {
        return listener;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public State getState() {
        return state;
    }

    /**
     * The ack's first argument is cast to String; a missing argument or one that is not a String
     * is caught and reported as EXCEPTION.
     */
    public void sendEvent(String event, String json, final SocketClientCallback<String> callback) {
        if (socket == null) {
            // Without a socket, connect() has not run or disconnect() has cleared it; the failure
            // reaches only a non-null callback.
            postFailure(callback, SOCKET_NOT_INIT, "You must initialize socket before sending msg");
            return;
        }

        if (callback == null) {
            // This is fire-and-forget: no ack is requested, so no reply or error is ever reported.
            socket.emit(event, json);
        } else {
            socket.emit(event, new Object[]{json}, new Ack() {
                @Override
                public void call(Object... args) {
                    try {
                        String result = (String) args[0];
                        postSuccess(callback, result);
                    } catch (Exception e) {
                        e.printStackTrace();
                        postFailure(callback, EXCEPTION, "exception occurred. " + e.getMessage());
                    }
                }
            });
        }
    }
}
