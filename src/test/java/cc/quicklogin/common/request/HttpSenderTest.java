/*
 * Runs HttpSender against a local echo server to check how query strings and bodies are built for
 * GET and POST, and that a 500 reply becomes a WebException with code 1001.
 */
package cc.quicklogin.common.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

import cc.quicklogin.common.exception.WebException;

@RunWith(RobolectricTestRunner.class)
public class HttpSenderTest {

    private HttpServer server;
    private String base;
    private HttpSender sender;

    /** A local server that answers "uri|body", or 500 on /fail. */
    @Before
    public void startEchoServer() throws Exception {
        // Port 0 lets the system pick a free port, which is read back below to build base.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // The \A delimiter makes next() return the whole body as one token; an empty body
            // gives no token, hence the empty fallback.
            Scanner body = new Scanner(exchange.getRequestBody(), "UTF-8").useDelimiter("\\A");
            byte[] out = (exchange.getRequestURI() + "|" + (body.hasNext() ? body.next() : "")).getBytes(StandardCharsets.UTF_8);
            // Only the /fail path answers 500; every other path gets 200 with the echo.
            exchange.sendResponseHeaders(exchange.getRequestURI().getPath().equals("/fail") ? 500 : 200, out.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(out);
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        sender = HttpSender.getInstance(RuntimeEnvironment.getApplication());
    }

    @After
    public void stopEchoServer() {
        server.stop(0);
    }

    @Test
    public void getAppendsEncodedParamsToTheQueryAndFormPostSendsThemAsBody() throws Exception {
        JSONObject params = new JSONObject().put("a", "x y").put("b", 1);
        // The params follow an existing query after an ampersand, and the space in "x y" is
        // form-encoded as a plus.
        assertEquals("/p?x=2&a=x+y&b=1|", sender.sendRequest(null, base + "/p?x=2", "get", null, params, null, null));
        // A trailing question mark is reused rather than doubled.
        assertEquals("/p?a=x+y&b=1|", sender.sendRequest(null, base + "/p?", "get", null, params, null, null));
        // A URL with no query gets the question mark added.
        assertEquals("/p?a=x+y&b=1|", sender.sendRequest(null, base + "/p", "get", null, params, null, null));
        // A form POST sends the same encoded pairs as the body, with nothing in the query.
        assertEquals("/p|a=x+y&b=1", sender.sendRequest(null, base + "/p", "post", null, params, null,
                "application/x-www-form-urlencoded"));
        // A JSON POST sends the JSONObject's own string form, leaving the space unencoded.
        assertEquals("/p|{\"a\":\"x y\",\"b\":1}", sender.sendRequest(null, base + "/p", "post", null, params, null,
                "application/json"));
    }

    @Test
    public void nonOkStatusFailsAsDataRequestFail() {
        try {
            sender.sendRequest(null, base + "/fail", "get", null, null, null, null);
            fail();
        } catch (WebException e) {
            assertEquals(1001, e.getCode());
        }
    }
}
