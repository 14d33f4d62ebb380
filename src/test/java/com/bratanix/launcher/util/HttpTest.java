/*
 * Runs a local HttpServer on a free port and drives Http's blocking and callback get and post
 * calls against it. The handler stores the request headers and body in volatile fields, because it
 * runs on a server thread while the test thread reads them. It then answers by path: /png returns
 * a 3x2 red PNG, /gz returns gzip-encoded "zipped", /404 returns status 404, and /cut declares
 * nine more bytes than it sends. Any other path echoes the request body, or "a\nb\n" when the body
 * is empty. Native graphics mode lets Bitmap really compress and decode pixels.
 */
package com.bratanix.launcher.util;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.graphics.Color;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpServer;
import java.io.*;
import java.net.*;
import java.nio.file.Files;
import java.util.*;
import java.util.concurrent.*;
import java.util.zip.GZIPOutputStream;
import org.apache.http.NameValuePair;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicNameValuePair;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HttpTest {
    private HttpServer server;
    private String url;
    private Http http;
    private File dir;
    private volatile Headers got;
    private volatile String body;
    /**
     * The space and the non-ASCII character test form encoding; the echoed form body is expected
     * as "k=v+w&z=%C3%BC".
     */
    private final List<NameValuePair> params = List.of(
            new BasicNameValuePair("k", "v w"), new BasicNameValuePair("z", "\u00fc"));

    @Before
    public void setUp() throws Exception {
        http = new Http(RuntimeEnvironment.getApplication());
        dir = RuntimeEnvironment.getApplication().getCacheDir();
        Bitmap b = Bitmap.createBitmap(3, 2, Bitmap.Config.RGB_565);
        b.eraseColor(Color.RED);
        ByteArrayOutputStream png = new ByteArrayOutputStream(), gz = new ByteArrayOutputStream();
        b.compress(Bitmap.CompressFormat.PNG, 100, png);
        try (GZIPOutputStream z = new GZIPOutputStream(gz)) {
            z.write("zipped".getBytes(UTF_8));
        }
        // Port 0 picks a free port, and backlog 0 uses the system default; url is built from the
        // port actually bound.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            // The request body is read in full before replying, so the echo paths can return it.
            byte[] in = ex.getRequestBody().readAllBytes();
            got = ex.getRequestHeaders();
            body = new String(in, UTF_8);
            String p = ex.getRequestURI().getPath();
            byte[] out = p.equals("/png") ? png.toByteArray() : p.equals("/gz") ? gz.toByteArray()
                    : in.length > 0 ? in : "a\nb\n".getBytes(UTF_8);
            if (p.equals("/gz")) ex.getResponseHeaders().add("Content-Encoding", "gzip");
            ex.getResponseHeaders().add("Echo", "1");
            // For /cut the declared length exceeds the bytes written, so the client sees a
            // truncated body.
            ex.sendResponseHeaders(p.equals("/404") ? 404 : 200, out.length + (p.equals("/cut") ? 9 : 0));
            ex.getResponseBody().write(out);
            ex.close();
        });
        server.start();
        url = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void tearDown() { server.stop(0); }

    private static Map<String, String> cookies() {
        Map<String, String> c = new LinkedHashMap<>();
        c.put("T", "a b");
        // The expected Cookie header ";T=a b;n=x+y" shows that the null-keyed entry is dropped,
        // the value of n gets "+" for its space, and every pair starts with ";".
        c.put(null, "x");
        c.put("n", "x y");
        return c;
    }

    private File file(String name, String text) throws Exception {
        File f = new File(dir, name);
        Files.write(f.toPath(), text.getBytes(UTF_8));
        return f;
    }

    private void assertMultipart() {
        // A multipart request must name a boundary and contain the file part (field doc, file
        // up.txt, content FILE) as well as the form field k.
        assertTrue(got.getFirst("Content-Type").startsWith("multipart/form-data; boundary="));
        for (String s : new String[] {"name=\"doc\"; filename=\"up.txt\"", "FILE", "name=\"k\"", "v w"})
            assertTrue(s, body.contains(s));
    }

    @Test
    public void getReturnsContentWithCookiesAndGzip() throws Exception {
        // The body "a\nb\n" comes back as "a\rb", so Http joins the lines with "\r" and leaves no
        // trailing separator.
        assertEquals("a\rb", http.get(url + "/t", cookies()));
        assertEquals(";T=a b;n=x+y", got.getFirst("Cookie"));
        assertEquals("gzip", got.getFirst("Accept-Encoding"));
        assertEquals(Http.USER_AGENT, got.getFirst("User-Agent"));
        assertEquals("", Http.getTokenCookie(new HashMap<>()));
        assertEquals("zipped", http.get(url + "/gz", null));
        // A null cookie map sends no Cookie header at all, while gzip is still decoded.
        assertNull(got.getFirst("Cookie"));
        // A non-200 response gives null, not the body.
        assertNull(http.get(url + "/404", cookies()));

        File f = new File(dir, "d/e/f.txt");
        // Downloading to a file creates the missing parent folders d/e and stores the decoded gzip
        // content.
        assertTrue(http.get(url + "/gz", cookies(), f));
        assertEquals("zipped", new String(Files.readAllBytes(f.toPath()), UTF_8));
        File g = new File(dir, "g.txt");
        // A 404 status and a truncated body both return false and leave no file behind.
        assertFalse(http.get(url + "/404", null, g));
        assertFalse(g.exists());
        assertFalse(http.get(url + "/cut", null, g));
        assertFalse(g.exists());
    }

    @Test
    public void getBitmapInLowAndNormalQuality() {
        // true asks for a low-quality RGB_565 bitmap and false for ARGB_8888; the pixel check
        // confirms real decoding.
        Bitmap low = http.get(url + "/png", cookies(), true), normal = http.get(url + "/png", null, false);
        assertEquals(Bitmap.Config.RGB_565, low.getConfig());
        assertEquals(Bitmap.Config.ARGB_8888, normal.getConfig());
        assertEquals(3, normal.getWidth());
        assertEquals(Color.RED, normal.getPixel(2, 1));
        // A body that is not an image gives null, as does a 404.
        assertNull(http.get(url + "/t", null, false));
        assertNull(http.get(url + "/404", null, true));
    }

    @Test
    public void postFormMultipartAndBody() throws Exception {
        int[] st = new int[1];
        Map<String, String> h = new HashMap<>();
        // st receives the status code and h the response headers. With true the echoed form body
        // is returned; with false the result is the empty string.
        assertEquals("k=v+w&z=%C3%BC", http.post(url + "/f", params, true, st, h));
        assertEquals(200, st[0]);
        assertEquals("1", h.get("Echo"));
        assertEquals("", http.post(url + "/f", params, false, st));
        assertNull(http.post(url + "/404", params, true, st));
        assertEquals(404, st[0]);

        // A multipart post with a null cookie map must still return a body.
        assertNotNull(http.post(url + "/m", params, null, Map.of("doc", file("up.txt", "FILE")), true, st, null));
        assertMultipart();
        // A raw entity is sent unchanged and echoed back.
        assertEquals("raw", http.post(url + "/b", new StringEntity("raw"), true, null, null));
    }

    /**
     * The latch is counted down by either callback, so await returns after the first result and
     * fails the test after ten seconds without one.
     */
    static class Cb implements Http.Callback<String> {
        final CountDownLatch done = new CountDownLatch(1);
        volatile int status;
        volatile String data;
        volatile Throwable error;

        public void onFailure(Throwable t) { error = t; done.countDown(); }

        public void onSuccess(int s, String d) { status = s; data = d; done.countDown(); }

        Cb await() throws InterruptedException {
            assertTrue(done.await(10, TimeUnit.SECONDS));
            return this;
        }
    }

    @Test
    public void asyncGetAndPost() throws Exception {
        Cb c = new Cb();
        http.get(url + "/t", cookies(), c);
        assertEquals("a\rb", c.await().data);
        assertEquals(200, c.status);
        assertEquals(";T=a b;n=x+y", got.getFirst("Cookie"));
        http.get(url + "/404", null, c = new Cb());
        assertEquals(404, c.await().status);
        // Binding a port and closing it again leaves an address where a connection is refused, so
        // both get and post must report onFailure.
        ServerSocket s = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        s.close();
        String refused = "http://127.0.0.1:" + s.getLocalPort() + "/";
        http.get(refused, null, c = new Cb());
        assertNotNull(c.await().error);
        http.post(refused, params, null, null, c = new Cb());
        assertNotNull(c.await().error);

        http.post(url + "/m", params, cookies(), Map.of("doc", file("up.txt", "FILE")), c = new Cb());
        assertEquals(200, c.await().status);
        assertEquals(";T=a b;n=x+y", got.getFirst("Cookie"));
        assertMultipart();
    }
}
