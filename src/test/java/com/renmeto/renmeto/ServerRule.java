package com.renmeto.renmeto;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import com.renmeto.stub.StubServer;
import java.io.IOException;
import java.net.Proxy;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.util.function.BooleanSupplier;
import org.junit.rules.ExternalResource;

/**
 * Starts the server replacement (as a @ClassRule, so before the app starts) and points the JVM's HTTP proxy at it, so the app's
 * own URLs reach it; idle() runs the main looper until a condition holds.
 */
public class ServerRule extends ExternalResource {
    public StubServer server;

    @Override
    protected void before() throws Throwable {
        server = new StubServer();
        int port = server.start(0);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
        System.setProperty("http.nonProxyHosts", "");
        httpsAsHttp();
    }

    /** The replacement speaks no TLS: the app's https:// URLs (Volley, Glide) are opened as http:// ones, so they take the proxy too. */
    private static synchronized void httpsAsHttp() {
        if (httpsMapped) return;
        httpsMapped = true;
        URL.setURLStreamHandlerFactory(protocol -> !"https".equals(protocol) ? null : new URLStreamHandler() {
            @Override
            protected URLConnection openConnection(URL u) throws IOException {
                return new URL("http", u.getHost(), u.getPort(), u.getFile()).openConnection();
            }

            @Override
            protected URLConnection openConnection(URL u, Proxy p) throws IOException {
                return new URL("http", u.getHost(), u.getPort(), u.getFile()).openConnection(p);
            }
        });
    }

    private static boolean httpsMapped;

    @Override
    protected void after() {
        server.stop();
    }

    /** Runs the main looper until the condition holds or ten seconds pass; returns the condition. */
    public static boolean idle(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return true;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return false;
            }
        }
        return condition.getAsBoolean();
    }
}
