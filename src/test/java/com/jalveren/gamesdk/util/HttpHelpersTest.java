/*
 * Runs the shell's HTTP helpers against a loopback HttpServer, which is started before each test
 * and stopped after it. The /echo context replies with the request method and then either the raw
 * query or the body, so each test can check exactly what a helper put on the wire. The /fail
 * context answers 500 and counts its hits in a shared counter, so tests can check how many
 * attempts were made. Push callbacks complete a future. The wrapper's async callbacks land in a
 * synchronized list, and await idles Robolectric's main looper until they arrive.
 */
package com.jalveren.gamesdk.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/** The shell's HTTP helpers against a loopback server that echoes what it gets. */
@RunWith(RobolectricTestRunner.class)
public class HttpHelpersTest {
    /**
     * Recreated for each test by startServer and bound to a port the OS picks, so base is rebuilt
     * from that port each time.
     */
    private HttpServer http;
    private String base;
    /**
     * The server's handler thread increments this while the test thread reads it, so it must be
     * atomic.
     */
    private final AtomicInteger failures = new AtomicInteger();

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the OS choose a free port, so no two runs compete for a fixed one.
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // Answers "METHOD|query-or-body".
        http.createContext("/echo", ex -> {
            String q = ex.getRequestURI().getRawQuery();
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            // The query is used whenever there is one, so a GET replies like "GET|k=v+1" and a
            // POST with a form body like "POST|k=v+1". A POST with an empty body gives just
            // "POST|".
            byte[] out = (ex.getRequestMethod() + "|" + (q != null ? q : body)).getBytes(StandardCharsets.UTF_8);
            // The declared length must match the bytes written below, or the exchange fails.
            ex.sendResponseHeaders(200, out.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(out);
            }
        });
        http.createContext("/fail", ex -> {
            failures.incrementAndGet();
            // A length of -1 sends headers with no body, and close ends the exchange so the client
            // sees the 500 at once.
            ex.sendResponseHeaders(500, -1);
            ex.close();
        });
        http.start();
        base = "http://127.0.0.1:" + http.getAddress().getPort();
    }

    @After
    public void stopServer() {
        // A delay of 0 stops at once and frees the port before the next test's server starts.
        http.stop(0);
    }

    /**
     * Splits "k=v&k2=v2" on '&' and URL-decodes only the values. For example,
     * "a=1&c=&signType=md5" gives {a=1, c="", signType=md5}. A pair without '=' makes indexOf
     * return -1, and substring(0, -1) then throws.
     */
    private static Map<String, String> form(String s) throws Exception {
        Map<String, String> map = new HashMap<>();
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            map.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return map;
    }

    /** Lets the main looper deliver the async results until n have come. */
    private static void await(List<String> results, int n) throws Exception {
        // Gives up after 200 rounds of 25 ms, about five seconds. idle runs the tasks already
        // posted to the main looper, and the sleep gives the HTTP thread time to post more.
        for (int i = 0; i < 200 && results.size() < n; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        // The list is used as the failure message, so a timeout shows whichever results did
        // arrive.
        assertEquals(results.toString(), n, results.size());
    }

    @Test
    public void pushPostSendsFormSignedOverSortedValues() throws Exception {
        HashMap<String, String> params = new HashMap<>();
        params.put("b", "2");
        params.put("a", "1");
        params.put("c", null);
        CompletableFuture<String> done = new CompletableFuture<>();
        HttpPushUtil.post(base + "/echo", params, (code, result) -> done.complete(code + ":" + result));
        String reply = done.get(10, TimeUnit.SECONDS);
        // The reply starts with the code, where 0 is success. Then comes the echo, and the seven
        // characters "0:POST|" are cut off before parsing the form.
        assertTrue(reply, reply.startsWith("0:POST|"));
        Map<String, String> sent = form(reply.substring(7));
        assertEquals("1", sent.get("a"));
        // A null value goes out as an empty string. The next assertion shows the helper also
        // writes "" back into the caller's own map.
        assertEquals("", sent.get("c"));
        assertEquals("", params.get("c"));
        // MD5 of the values in key order a, b, c ("1", "2", "") and the key.
        assertEquals("8cc46ab00d3d840fc52b6bd223fe0175", sent.get("sign"));
        assertEquals("md5", sent.get("signType"));
    }

    @Test
    public void pushPostRetriesThreeTimesThenReportsFailure() throws Exception {
        CompletableFuture<String> done = new CompletableFuture<>();
        // Even an empty map is posted and signed the same way.
        HttpPushUtil.post(base + "/fail", new HashMap<String, String>(), (code, result) -> done.complete(code + ":" + result));
        assertEquals("1:url req failed : " + base + "/fail", done.get(10, TimeUnit.SECONDS));
        // Four hits are the first try plus three retries. Only after the last one does the
        // callback get code 1 and a message naming the URL.
        assertEquals(4, failures.get());
    }

    @Test
    public void wrapperGetAndPostGoThroughHttpReq() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        Map<String, String> params = Collections.singletonMap("k", "v 1");
        HttpReqWrapper wrapper = HttpReqWrapper.getInstance();
        // The sync GET returns the response body directly, and the space in "v 1" is form-encoded
        // as '+'.
        assertEquals("GET|k=v+1", wrapper.httpGetRequestSync(base + "/echo", params));
        // On a 500 the sync call returns null rather than throwing.
        assertNull(wrapper.httpGetRequestSync(base + "/fail", params));

        List<String> results = Collections.synchronizedList(new ArrayList<String>());
        wrapper.httpGetRequest(ctx, base + "/echo", params, (code, result) -> results.add(code + ":" + result), false);
        await(results, 1);
        wrapper.httpPostRequest(ctx, base + "/echo", params, (code, result) -> results.add(code + ":" + result), false);
        await(results, 2);
        // The results come in GET then POST order because each call is awaited before the next one
        // starts.
        assertEquals(List.of("0:GET|k=v+1", "0:POST|k=v+1"), results);

        // The sync call to /fail above already counted one hit, so the counter is cleared before
        // counting retries.
        failures.set(0);
        // With the trailing true, this async POST to /fail also ends after four hits with code 1.
        wrapper.httpPostRequest(ctx, base + "/fail", params, (code, result) -> results.add(code + ":" + result), true);
        await(results, 3);
        assertEquals("1:url req failed : " + base + "/fail", results.get(2));
        assertEquals(4, failures.get());
    }

    @Test
    public void serviceParamsAddServiceUpperCaseSignAndType() {
        Map<String, String> params = new HashMap<>();
        params.put("b", "2");
        params.put("a", "1");
        // The same map comes back, filled in place rather than copied.
        assertSame(params, ParamUtil.getServiceParams("svc", params, "k"));
        assertEquals("svc", params.get("service"));
        // MD5 of the values in key order a, b, service and the key, upper-cased.
        assertEquals("3DA2FB8E4DAC7596CC3774238C13FF14", params.get("sign"));
        assertEquals("md5", params.get("signType"));
    }

    @Test
    public void threadPoolRunsTheTask() throws Exception {
        AtomicBoolean ran = new AtomicBoolean();
        // submitTask returns a Future, and the bounded get waits for the task to finish.
        ThreadPoolUtil.submitTask(() -> ran.set(true)).get(5, TimeUnit.SECONDS);
        assertTrue(ran.get());
    }
}
