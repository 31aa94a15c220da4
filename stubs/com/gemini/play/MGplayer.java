// Stand-in for the gemini TV core (a native player library with no usable build here): loading it marks
// it loaded and picks a free local port for it.
package com.gemini.play;

import android.content.Context;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;

public class MGplayer {

    private static volatile int port;

    public static synchronized void tload(Context context) {
        if (port != 0) {
            return;
        }
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            port = socket.getLocalPort();
        } catch (IOException e) {
            port = 0;
        }
    }

    /** The core's local port; 0 when it isn't loaded. */
    public static int port() {
        return port;
    }
}
