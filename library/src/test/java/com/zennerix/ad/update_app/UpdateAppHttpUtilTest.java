/*
 * Robolectric tests of UpdateAppHttpUtil against a plain http MockWebServer. asyncGet and
 * asyncPost take a url, a parameter map and a StringCallback, and the callback's result lands in
 * heard as "ok …" or "error …". await drives the main looper until the callback has fired, then
 * the recorded request is checked.
 */
package com.zennerix.ad.update_app;

import static com.zennerix.ad.testing.Sdk.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zennerix.ad.testing.Sdk;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UpdateAppHttpUtilTest {

    private MockWebServer server;
    private final List<String> heard = new ArrayList<>();
    private final HttpManager.StringCallback callback = new HttpManager.StringCallback() {
        @Override
        public void onSuccess(String result) {
            heard.add("ok " + result);
        }

        @Override
        public void onFailure(String t) {
            heard.add("error " + t);
        }
    };
    /**
     * A LinkedHashMap keeps a before b, so the expected query and form strings have a fixed order.
     * The value "x y" shows how a space is encoded.
     */
    private final Map<String, String> params = new LinkedHashMap<>();

    @Before
    public void setUp() throws Exception {
        server = Sdk.server();
        params.put("a", "1");
        params.put("b", "x y");
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void asyncGetSendsTheParamsAsQueryAndHandsBackTheBody() throws Exception {
        server.enqueue(new MockResponse().setBody("got"));

        // The url already has c=0; the params are appended after it, with the space as %20.
        new UpdateAppHttpUtil().asyncGet(server.url("/v?c=0").toString(), params, callback);
        await(() -> !heard.isEmpty());

        RecordedRequest request = server.takeRequest();
        assertEquals("GET", request.getMethod());
        assertEquals("/v?c=0&a=1&b=x%20y", request.getPath());
        assertEquals("[ok got]", heard.toString());
    }

    @Test
    public void asyncPostSendsTheParamsAsAFormBody() throws Exception {
        server.enqueue(new MockResponse().setBody("posted"));

        new UpdateAppHttpUtil().asyncPost(server.url("/p").toString(), params, callback);
        await(() -> !heard.isEmpty());

        RecordedRequest request = server.takeRequest();
        assertEquals("POST", request.getMethod());
        assertEquals("application/x-www-form-urlencoded", request.getHeader("Content-Type"));
        // The form body also encodes the space as %20, not +.
        assertEquals("a=1&b=x%20y", request.getBody().readUtf8());
        assertEquals("[ok posted]", heard.toString());
    }

    @Test
    public void anHttpErrorOrAnUnreachableServerGivesTheErrorMessage() throws Exception {
        // A 500 gives onFailure with the status code in the message; the body "oops" is not passed
        // on.
        server.enqueue(new MockResponse().setResponseCode(500).setBody("oops"));

        new UpdateAppHttpUtil().asyncGet(server.url("/v").toString(), params, callback);
        await(() -> heard.size() == 1);
        String unreachable = server.url("/p").toString();
        // Shutting the server down before the post makes the connection fail.
        server.shutdown();
        new UpdateAppHttpUtil().asyncPost(unreachable, params, callback);
        await(() -> heard.size() == 2);

        assertEquals("error request failed , reponse's code is : 500", heard.get(0));
        // The connection failure is passed on as a message starting "Failed to connect".
        assertTrue(heard.get(1), heard.get(1).startsWith("error Failed to connect"));
    }
}
