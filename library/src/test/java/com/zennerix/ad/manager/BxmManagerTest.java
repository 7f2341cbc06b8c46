/*
 * Robolectric tests of BxmManager.init against a mock server. A successful init posts the device
 * report with the app key to /video-report/equipment, stores each position's channel config,
 * starts the Mintegral SDK and counts as started before onInitSuccess runs. A refusal gives 2004
 * with the server's errorDesc and leaves the manager not started. An empty key is rejected with
 * 2002 before any request is sent.
 */
package com.zennerix.ad.manager;

import static com.zennerix.ad.testing.Sdk.await;
import static com.zennerix.ad.testing.Sdk.json;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.robolectric.RuntimeEnvironment;

import com.zennerix.ad.testing.Sdk;
import com.zennerix.ad.utils.ChannelConfig;
import com.mintegral.msdk.out.MIntegralSDKFactory;

import java.util.ArrayList;
import java.util.List;

import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class BxmManagerTest {

    /**
     * One position, k1-s1-e1, with a csj channel followed by a mobvista channel; the test reads
     * back tt-pos for it and checks that the Mintegral SDK was started.
     */
    static final String CONFIG = "{\"successed\":true,\"returnValue\":{\"positions\":[{\"positionId\":\"k1-s1-e1\","
            + "\"channels\":[{\"channel\":\"csj_channel\",\"appId\":\"tt-app\",\"appPosition\":\"tt-pos\"},"
            + "{\"channel\":\"mobvista_channel\",\"appId\":\"mtg-app\",\"appKey\":\"mtg-key\",\"appPosition\":\"mtg-pos\"}]}]}}";

    private MockWebServer server;
    private final List<String> heard = new ArrayList<>();
    /**
     * Logs "success" only if isIsInit() is already true inside the callback; failures are logged
     * as "code msg".
     */
    private final BxmManager.BxmInitListener listener = new BxmManager.BxmInitListener() {
        @Override
        public void onInitSuccess() {
            // An ad may be loaded from here: the SDK must already count as started.
            heard.add(BxmManager.getStance().isIsInit() ? "success" : "success before the start");
        }

        @Override
        public void onInitFailure(int code, String msg) {
            heard.add(code + " " + msg);
        }
    };

    @Before
    public void setUp() throws Exception {
        server = Sdk.server();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void initReportsTheDeviceStoresTheConfigAndStartsTheChannelSdks() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Sets BxmManager's static initialized field to false by reflection, so this init runs
        // with the flag cleared whatever earlier tests in the same process left.
        ReflectionHelpers.setStaticField(BxmManager.class, "initialized", false);
        server.enqueue(json(CONFIG));

        BxmManager.getStance().init(app, "key1", listener);
        await(() -> !heard.isEmpty());

        // The init's first request is expected to be the device report carrying the app key.
        RecordedRequest request = server.takeRequest();
        assertEquals("/video-report/equipment", request.getPath());
        assertTrue(request.getBody().readUtf8().contains("\"appKey\":\"key1\""));
        assertEquals("[success]", heard.toString());
        assertTrue(BxmManager.getStance().isIsInit());
        assertEquals("key1", BxmManager.getStance().getAppKey());
        // The csj appPosition is stored per position id and read back through ChannelConfig.
        assertEquals("tt-pos", ChannelConfig.getCsjAppPosition("k1-s1-e1"));
        assertTrue(MIntegralSDKFactory.getMIntegralSDK().isInit());
    }

    @Test
    public void aRefusalGives2004AndClearsTheInitState() throws Exception {
        // The refusal's errorDesc becomes the failure message, giving "2004 bad key".
        server.enqueue(json("{\"successed\":false,\"errorDesc\":\"bad key\"}"));

        BxmManager.getStance().init(RuntimeEnvironment.getApplication(), "key1", listener);
        await(() -> !heard.isEmpty());

        assertEquals("[2004 bad key]", heard.toString());
        assertFalse(BxmManager.getStance().isIsInit());
    }

    @Test
    public void anEmptyKeySendsNothingAndGives2002() throws Exception {
        BxmManager.getStance().init(RuntimeEnvironment.getApplication(), "", listener);

        // Checked with no await: the empty key fails at once, before any request, so the callback
        // has already run.
        assertEquals(0, server.getRequestCount());
        assertEquals("[2002 appKey不能为空]", heard.toString());
    }
}
