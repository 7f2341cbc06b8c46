/*
 * Robolectric tests of crash logging: a crash on a background thread after init is expected to be
 * stored under KEY in ShareUtil. The next init then posts it to /sdk/reportError, and the stored
 * copy is cleared only when the server accepts. The init helper queues one answer per request the
 * init should make and waits on ResponseCallback.requestIds instead of the listener, because the
 * report is a second request. It then pulls every recorded request to find the report body.
 */
package com.zennerix.ad.log;

import static com.zennerix.ad.testing.Sdk.await;
import static com.zennerix.ad.testing.Sdk.json;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zennerix.ad.manager.BxmManager;
import com.zennerix.ad.network.ResponseCallback;
import com.zennerix.ad.testing.Sdk;
import com.zennerix.ad.utils.ShareUtil;

import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ErrorLoggerTest {

    /**
     * ShareUtil key under which the saved crash text is expected.
     */
    private static final String KEY = "bxm_error_log_info";
    /**
     * Text the stored record and the sent report must contain for the crash that crash() throws.
     */
    private static final String CRASH = "IllegalStateException: boom";

    private MockWebServer server;

    @Before
    public void setUp() throws Exception {
        server = Sdk.server();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /**
     * Runs an init whose requests all get the answer and waits until they were handled; returns
     * the crash report sent, or null.
     */
    private String init(String answer, int requests) throws Exception {
        // Target size of ResponseCallback.requestIds: its present size plus this init's requests,
        // e.g. 3 already logged and 2 new gives 5.
        final int handled = ResponseCallback.requestIds.size() + requests;
        // Every request of this init gets the same answer, so both the config request and the
        // report see the same success flag.
        for (int i = 0; i < requests; i++) {
            server.enqueue(json(answer));
        }
        // The listener is left empty; completion is judged by the handled request count.
        BxmManager.getStance().init(RuntimeEnvironment.getApplication(), "key1", new BxmManager.BxmInitListener() {
            @Override
            public void onInitSuccess() {
            }

            @Override
            public void onInitFailure(int code, String msg) {
            }
        });
        await(() -> ResponseCallback.requestIds.size() >= handled);
        String report = null;
        // takeRequest returns requests in arrival order; only the reportError request's body is
        // kept, any other is the init's own request.
        for (int i = 0; i < requests; i++) {
            RecordedRequest request = server.takeRequest();
            if (request.getPath().equals("/sdk/reportError")) {
                report = request.getBody().readUtf8();
            }
        }
        return report;
    }

    private static void crash() throws InterruptedException {
        // The exception escapes a new thread and goes to its uncaught-exception handler; join
        // waits until that thread has ended before the stored value is read.
        Thread thread = new Thread(() -> {
            throw new IllegalStateException("boom");
        });
        thread.start();
        thread.join();
    }

    @Test
    public void anUncaughtCrashIsSavedAndTheNextInitSendsAndClearsIt() throws Exception {
        // One request only: the first init sends no report, and a crash must happen after an init
        // has run.
        init("{\"successed\":true}", 1);
        crash();
        assertTrue(ShareUtil.getString(KEY).contains(CRASH));

        // Two requests: the init request and the report; an accepted report leaves an empty string
        // under KEY.
        assertTrue(init("{\"successed\":true}", 2).contains(CRASH));
        assertEquals("", ShareUtil.getString(KEY));
    }

    @Test
    public void aRefusedReportKeepsTheCrashForTheNextInit() throws Exception {
        init("{\"successed\":true}", 1);
        crash();

        // A refused report is kept and sent again by the following init.
        assertTrue(init("{\"successed\":false}", 2).contains(CRASH));
        assertTrue(init("{\"successed\":false}", 2).contains(CRASH));
        assertTrue(ShareUtil.getString(KEY).contains(CRASH));
    }
}
