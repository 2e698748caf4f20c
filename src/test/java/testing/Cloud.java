package testing;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.IOException;
import java.time.Duration;
import java.io.UncheckedIOException;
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
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5));
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                throw new AssertionError(e);
            }
        }
    }
}
