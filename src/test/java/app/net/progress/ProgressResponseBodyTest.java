/*
 * Serves a fixed 200,000-byte payload from a local HttpServer and downloads it through the call
 * factory of the Retrofit that MyApplication.createRetrofit builds with a progress listener. The
 * listener records every report, and the test checks them against the payload length. @Before
 * fills the payload and starts the server, and @After stops it. The test reads the whole body so
 * that every report has arrived before any assertion runs.
 */
package app.net.progress;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.garveria.cziaudio.MyApplication;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;
import okhttp3.Response;
import retrofit2.Retrofit;

public class ProgressResponseBodyTest {

    private HttpServer server;
    /**
     * Sized large enough that the test can expect more than one progress report for a single
     * download.
     */
    private final byte[] payload = new byte[200_000];

    @Before
    public void startServer() throws Exception {
        for (int i = 0; i < payload.length; i++) {
            // The cast wraps every 256 bytes, so index 300 becomes 44. This gives a varied pattern
            // that assertArrayEquals checks byte by byte.
            payload[i] = (byte) i;
        }
        // Port 0 lets the system pick a free port, which the test reads back through
        // getAddress().getPort().
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/file/firmware.bin", exchange -> {
            // Sending the exact length makes it the Content-Length, which the last report must
            // show as its total.
            exchange.sendResponseHeaders(200, payload.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(payload);
            }
        });
        server.start();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void downloadReportsProgressUpToTheContentLength() throws Exception {
        List<long[]> reports = new ArrayList<>();
        List<Boolean> done = new ArrayList<>();
        String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/file/";
        Retrofit retrofit = MyApplication.createRetrofit(base, (current, length, finished) -> {
            reports.add(new long[]{current, length});
            done.add(finished);
        });

        byte[] body;
        try (Response response = retrofit.callFactory()
                .newCall(new Request.Builder().url(base + "firmware.bin").build()).execute()) {
            body = response.body().bytes();
        }

        assertArrayEquals(payload, body);
        // A single report would not show progress, so at least two are required.
        assertTrue(reports.size() > 1);
        long[] last = reports.get(reports.size() - 1);
        // The final report must have counted every byte and carry the same total, for example
        // 200000 of 200000.
        assertEquals(payload.length, last[0]);
        assertEquals(payload.length, last[1]);
        assertTrue(done.get(done.size() - 1));
        // Byte counts may repeat between reports but must never go down.
        for (int i = 1; i < reports.size(); i++) {
            assertTrue(reports.get(i)[0] >= reports.get(i - 1)[0]);
        }
    }
}
