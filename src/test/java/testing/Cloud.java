package testing;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import io.reactivex.plugins.RxJavaPlugins;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.io.UncheckedIOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import stubs.cloud.CloudServer;

/**
 * The cloud stand-in that the tests share, on the loopback port the build's settings name, and a
 * wait that keeps the main looper running.
 */
public final class Cloud {

    private static CloudServer server;

    private Cloud() {
    }

    /**
     * Synchronized so one server serves the whole run; its port comes from the cloud.port
     * property, 18765 when unset.
     */
    public static synchronized CloudServer server() {
        if (server == null) {
            try {
                server = new CloudServer(Integer.getInteger("cloud.port", 18765)).start();
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return server;
    }

    /**
     * Runs the main looper, its clock going with real time, until the condition holds, for at most
     * ten seconds.
     */
    public static void await(BooleanSupplier condition) {
        // A wall-clock deadline, since the replies come from real threads, not the looper.
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            // Each round moves the looper clock 5 ms and sleeps 5 ms, so both clocks advance
            // together.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5));
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                // Keeps the interrupt flag set for the caller before failing.
                Thread.currentThread().interrupt();
                throw new AssertionError(e);
            }
        }
    }

    /** Lets real time pass for the replies in flight, with the main looper running. */
    public static void pass(long millis) {
        long end = System.currentTimeMillis() + millis;
        // A millis of zero or less returns at once.
        await(() -> System.currentTimeMillis() >= end);
    }

    /**
     * A server on a free loopback port that answers every request with the status and JSON body.
     * It answers only while its lock is free, so a test holds the lock to keep a reply back.
     */
    public static HttpServer answering(int status, String json) {
        byte[] body = json.getBytes(StandardCharsets.UTF_8);
        return serving(status, body, body.length);
    }

    /** A server that announces a file twice as long as the bytes it sends, then drops the link. */
    public static HttpServer dropping(int bytes) {
        // With bytes of 0 the announced length is 0, which HttpServer takes as a chunked reply, so
        // nothing is cut short.
        return serving(200, new byte[bytes], 2L * bytes);
    }

    private static HttpServer serving(int status, byte[] body, long announced) {
        try {
            // Port 0 takes a free port; a backlog of 0 leaves the system default.
            HttpServer fake = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            fake.createContext("/", exchange -> {
                // The lock is the server itself; a test holding it delays the headers and so the
                // whole reply.
                synchronized (fake) {
                    exchange.getResponseHeaders().set("Content-Type", "application/json");
                    // An announced length of 0, as for an empty JSON body, makes HttpServer send
                    // the body chunked.
                    exchange.sendResponseHeaders(status, announced);
                }
                OutputStream out = exchange.getResponseBody();
                out.write(body);
                out.flush();
                exchange.close();
            });
            fake.start();
            return fake;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static String url(HttpServer fake) {
        return "http://127.0.0.1:" + fake.getAddress().getPort() + "/";
    }

    /**
     * What Rx hands on to the crash handler from here on, such as an exception thrown in a reply's
     * callback; Fresh.start puts the handler back.
     */
    public static List<Throwable> rxErrors() {
        List<Throwable> errors = new CopyOnWriteArrayList<>();
        // Replaces the handler for the rest of the test; a later Fresh.start clears it.
        RxJavaPlugins.setErrorHandler(errors::add);
        return errors;
    }
}
