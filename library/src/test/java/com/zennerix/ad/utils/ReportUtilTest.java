/*
 * Tests that ReportUtil.report sends one JSON POST to /sdk/report carrying the expected fields.
 * Each test makes one report call against a mock HTTP server, then takeReport reads that single
 * request and parses its body into a map. setUp queues one reply per test, to match the single
 * report each test sends. takeReport also checks the method, path and content type before the
 * fields are compared.
 */
package com.zennerix.ad.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.robolectric.RuntimeEnvironment;

import com.google.gson.Gson;
import com.zennerix.ad.testing.Sdk;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ReportUtilTest {

    private MockWebServer server;

    @Before
    public void setUp() throws Exception {
        server = Sdk.server();
        server.enqueue(Sdk.json("ok"));
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @SuppressWarnings("unchecked")
    private Map<String, String> takeReport() throws Exception {
        // takeRequest gives null if nothing arrives within five seconds, so a missing report fails
        // on the next line with a NullPointerException rather than an assertion message.
        RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
        assertEquals("POST", request.getMethod());
        assertEquals("/sdk/report", request.getPath());
        assertTrue(request.getHeader("Content-Type").startsWith("application/json"));
        // Gson reads JSON numbers in a raw Map as Double, so this map's String type is unchecked.
        // Any value read as a String, such as t passed to Long.parseLong, must arrive as a JSON
        // string or the test throws ClassCastException.
        return new Gson().fromJson(request.getBody().readUtf8(), Map.class);
    }

    @Test
    public void reportPostsTheEventWithPositionDeviceAppAndTicket() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        long before = System.currentTimeMillis();

        // The test expects adid to be the part of posid before the first dash, so k1-s1-e1 gives
        // k1.
        ReportUtil.report("k1-s1-e1", app, "13010", "T1");

        Map<String, String> body = takeReport();
        assertEquals("k1", body.get("adid"));
        assertEquals(AppInfoUtils.getImei(app), body.get("imei"));
        assertEquals("k1-s1-e1", body.get("posid"));
        assertEquals(app.getPackageName(), body.get("pack"));
        assertEquals("Zennerix Ad", body.get("appn"));
        // t only has to be no earlier than the time taken before the call, so the test does not
        // depend on the exact clock.
        assertTrue(Long.parseLong(body.get("t")) >= before);
        assertEquals("13010", body.get("mt"));
        assertEquals("T1", body.get("ticketId"));
    }

    @Test
    public void aReportWithoutTicketSendsNoTicketId() throws Exception {
        ReportUtil.report("k1-s1-e1", RuntimeEnvironment.getApplication(), "11102");

        Map<String, String> body = takeReport();
        assertEquals("11102", body.get("mt"));
        // The three-argument overload must leave ticketId out of the body entirely, not send it
        // with an empty value.
        assertFalse(body.containsKey("ticketId"));
    }
}
