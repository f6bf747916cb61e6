/*
 * Tests the cct backend's upload against a local HttpServer that records the last request's
 * headers and unzipped body and answers by path. /gzip gives 200 with a gzipped body and a numeric
 * wait, /plain gives a plain body with the wait as a string, /moved gives 302 and /fail gives 503.
 * send wraps one item in a LogRequest, adds the optional api key, and posts it through PluginTask
 * kind 1. Each test then checks both what went out and the BackendResponse that came back.
 */
package app.iap.billing;

import static org.junit.Assert.*;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpServer;
import common.DataHolder;
import java.io.*;
import java.net.*;
import java.util.*;
import java.util.zip.*;
import org.json.JSONObject;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import protocol.LogRequest;
import transport.*;

@RunWith(RobolectricTestRunner.class)
public class EventUploadTest {
    private HttpServer server;
    private int port;
    /**
     * Volatile because the server's handler thread writes these fields and the test thread reads
     * them after send returns.
     */
    private volatile Headers headers;
    private volatile String body;
    private final c1.h event = new c1.h(7, new byte[] {1, 2}, Map.of("k", "v"));

    @Before
    public void startServer() throws IOException {
        // Port 0 lets the system pick a free port, which is read back after start.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            headers = exchange.getRequestHeaders();
            // The body is always gunzipped, so every upload must be sent compressed.
            body = new String(new GZIPInputStream(exchange.getRequestBody()).readAllBytes(), "UTF-8");
            String path = exchange.getRequestURI().getPath();
            // The wait is a number for /gzip and a quoted string everywhere else, so the client
            // must read both forms, giving 1500 and 2500.
            byte[] out = ("{\"nextRequestWaitMillis\":" + (path.equals("/gzip") ? "1500}" : "\"2500\"}")).getBytes();
            int status = path.equals("/moved") ? 302 : path.equals("/fail") ? 503 : 200;
            if (path.equals("/gzip")) {
                ByteArrayOutputStream zipped = new ByteArrayOutputStream();
                try (GZIPOutputStream gzip = new GZIPOutputStream(zipped)) {
                    gzip.write(out);
                }
                out = zipped.toByteArray();
                exchange.getResponseHeaders().set("Content-Encoding", "gzip");
            }
            // Location is set on every response, but only the 302 test reads it back as the
            // redirect.
            exchange.getResponseHeaders().set("Location", "http://127.0.0.1:9/next");
            // No kept-alive connection may outlive the server.
            exchange.getResponseHeaders().set("Connection", "close");
            exchange.sendResponseHeaders(status, out.length);
            exchange.getResponseBody().write(out);
            exchange.close();
        });
        server.start();
        port = server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        // Stopping with no delay frees the port; the last test also stops the server early to
        // force a connection failure.
        server.stop(0);
    }

    private BackendResponse send(String path, String key, Object item) throws IOException {
        DataHolder request = new DataHolder(new URL("http://127.0.0.1:" + port + path), key,
                new LogRequest(42, "iap", List.of(item)));
        return new PluginTask(1, new CctBackend(5000)).send(request);
    }

    @Test
    public void okResponseGivesNextRequestTime() throws Exception {
        // The /gzip response body comes back compressed, so the client must unzip it to read 1500.
        BackendResponse zipped = send("/gzip", "secret", event);
        assertEquals(200, zipped.status);
        assertEquals(1500, zipped.nextRequestMillis);
        assertTrue(headers.getFirst("User-Agent").startsWith("datatransport/"));
        assertEquals("gzip", headers.getFirst("Content-Encoding"));
        assertEquals("application/json", headers.getFirst("Content-Type"));
        assertEquals("secret", headers.getFirst("X-Goog-Api-Key"));
        JSONObject json = new JSONObject(body);
        assertEquals("iap", json.getString("logSource"));
        JSONObject sent = json.getJSONArray("events").getJSONObject(0);
        // The payload bytes 1, 2 go out base64 encoded as AQI=.
        assertEquals("AQI=", sent.getString("payload"));
        assertEquals("v", sent.getJSONObject("metadata").getString("k"));

        BackendResponse plain = send("/plain", null, event);
        assertEquals(2500, plain.nextRequestMillis);
        // With a null key, the header is left out entirely.
        assertNull(headers.getFirst("X-Goog-Api-Key"));
    }

    @Test
    public void otherOutcomesGiveTheirStatus() throws Exception {
        BackendResponse moved = send("/moved", null, event);
        assertEquals(302, moved.status);
        assertEquals("http://127.0.0.1:9/next", moved.redirect.toString());
        assertEquals(503, send("/fail", null, event).status);
        // No encoder knows a plain Object.
        assertEquals(400, send("/gzip", null, new Object()).status);
        server.stop(0);
        // With the server stopped, the failed connection comes back as status 500 rather than an
        // IOException.
        assertEquals(500, send("/gzip", null, event).status);
    }
}
