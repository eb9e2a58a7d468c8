package com.taldelor.live.core.socketIO;

import com.taldelor.live.core.socketIO.b.g.a.b;
import com.taldelor.live.core.socketIO.b.g.a.e;

public class SocketFactory {

    /**
     * Built once when the class loads and shared by every socket created here.
     */
    private static b.a options;

    static {
        initOptions();
    }

    private static void initOptions() {
        options = new b.a();
        options.c=true;
        options.q = true;
        options.a = new String[]{"websocket","polling"};
    }


    /**
     * Returns null when options are missing or socket creation throws; the exception is only
     * printed.
     */
    public static e createSocket(String url) {
        if (options == null) {
            return null;
        }

        e socket=null;
        try {
            socket= b.a(url, options);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return socket;
    }
}
