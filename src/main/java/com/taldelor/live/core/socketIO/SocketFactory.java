/*
 * Builds Socket.IO client sockets that share one static option set: a new connection for each
 * call, automatic reconnection, and WebSocket tried before polling.
 */
package com.taldelor.live.core.socketIO;

import io.socket.client.IO;
import io.socket.client.Socket;

public class SocketFactory {

    private static IO.Options options;

    static {
        initOptions();
    }

    private static void initOptions() {
        options = new IO.Options();
        options.forceNew=true;
        options.reconnection = true;
        options.transports = new String[]{"websocket","polling"};
    }


    public static Socket createSocket(String url) {
        if (options == null) {
            return null;
        }

        Socket socket=null;
        try {
            socket= IO.socket(url, options);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return socket;
    }
}
