/*
 * Starts a stub HTTP server before any test in a class runs and routes the JVM's plain HTTP
 * traffic to it through the proxy system properties. It also maps https URLs onto http so that
 * those requests go through the same proxy. Tests change the server's behaviour through the public
 * server field. fail() wraps an existing route with one that can answer 500 and restores the old
 * route when closed. idle() drives the Robolectric main looper while polling a condition, which is
 * how the tests wait for asynchronous responses to reach the UI.
 */
package com.renmeto.renmeto;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import com.renmeto.stub.Request;
import com.renmeto.stub.StubServer;
import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;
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
        // Port 0 lets the server pick any free port; the port it actually bound is what the proxy
        // property gets.
        int port = server.start(0);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
        // An empty list overrides the JVM's default exclusions, such as localhost, so every host
        // goes through the stub proxy.
        System.setProperty("http.nonProxyHosts", "");
        plainHttps();
    }

    /**
     * Some of the app's URLs are https://; the replacement speaks plain HTTP only, so the JVM opens an https URL as the
     * same URL over http (through the proxy above). Once per JVM: the factory cannot be set twice.
     */
    private static void plainHttps() {
        try {
            // Returning null for any protocol other than https leaves the JVM's built-in handlers
            // in charge of them.
            URL.setURLStreamHandlerFactory(protocol -> !"https".equals(protocol) ? null : new URLStreamHandler() {
                @Override
                protected URLConnection openConnection(URL url) throws IOException {
                    // Keeps the host, port and path of the original URL, so the proxy still sees
                    // which address the app asked for.
                    return new URL("http", url.getHost(), url.getPort(), url.getFile()).openConnection();
                }
            });
        } catch (Error alreadySet) {
            // set by an earlier test class in this JVM
        }
    }

    @Override
    protected void after() {
        // Stops the server only after every test in the class has finished, because the rule is a
        // class rule.
        server.stop();
    }

    /** Makes the route {@code method path} fail (HTTP 500) for the requests {@code when} picks; closing puts the route back. */
    public Failing fail(String method, String path, Predicate<Request> when) {
        return new Failing(method, path, when);
    }

    /** A route that fails for the requests {@link #when} picks and answers as before otherwise. */
    public final class Failing implements AutoCloseable {
        /**
         * Volatile because the route reads it on the server's request thread while a test may
         * replace it on its own thread.
         */
        public volatile Predicate<Request> when;
        /** The requests that asked for a next page (those with a page parameter), failed or not. */
        public final AtomicInteger nextPages = new AtomicInteger();
        private final String method;
        private final String path;
        private final StubServer.Handler original;

        Failing(String method, String path, Predicate<Request> when) {
            this.method = method;
            this.path = path;
            this.when = when;
            // Keeps the current handler so that requests the predicate does not pick, and close(),
            // can return to it.
            original = server.handler(method, path);
            server.route(method, path, req -> {
                // Every request with a page parameter is counted, including the ones that then
                // receive the 500.
                if (!req.param("page").isEmpty()) nextPages.incrementAndGet();
                // Reads the field through this on every request, so a predicate swapped in later
                // takes effect at once.
                return this.when.test(req) ? StubServer.Response.json(500, Map.of("status", 0)) : original.handle(req);
            });
        }

        @Override
        public void close() {
            // Puts back the handler found at construction. If two Failing objects wrap the same
            // route, closing them in reverse order is what restores the first one.
            server.route(method, path, original);
        }
    }

    /** Runs the main looper until the condition holds or ten seconds pass; returns the condition. */
    public static boolean idle(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < end) {
            // Runs the main-thread tasks that are already due, which includes callbacks posted by
            // the app's network code.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return true;
            try {
                // The 20 ms sleep lets work on other threads, such as server responses, make
                // progress between passes of the looper.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupted wait returns false without checking the condition again.
                return false;
            }
        }
        // One final check after the deadline, so a condition that became true during the last
        // sleep still counts.
        return condition.getAsBoolean();
    }
}
