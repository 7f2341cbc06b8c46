package com.zennerix.ad.manager;

import static com.zennerix.ad.testing.Sdk.await;
import static com.zennerix.ad.testing.Sdk.json;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;

import com.zennerix.ad.R;
import com.zennerix.ad.dialog.VideoDialog;
import com.zennerix.ad.interfaces.BxmAdNative;
import com.zennerix.ad.testing.Sdk;

import java.util.ArrayList;
import java.util.List;

import okhttp3.mockwebserver.MockWebServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

/**
 * Installs the recording shadow for every WebView created in these tests.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = BxmLoadAdTest.Pages.class)
public class BxmLoadAdTest {

    /** Keeps every URL a WebView loads: the first show loads the player page, then javascript:startPlay(). */
    @Implements(WebView.class)
    public static class Pages extends ShadowWebView {
        /**
         * Static, so it outlives one test; setUp clears it before each.
         */
        static final List<String> loaded = new ArrayList<>();

        @Implementation
        @Override
        protected void loadUrl(String url) {
            // Records first, then lets the shadow run so its last-loaded URL stays correct.
            loaded.add(url);
            super.loadUrl(url);
        }
    }

    private MockWebServer server;
    private Activity activity;
    private BxmLoadAd ad;
    private final List<String> heard = new ArrayList<>();
    private final BxmAdNative.BxmVideoAdListener listener = new BxmAdNative.BxmVideoAdListener() {
        public void onNoAd() { heard.add("noAd"); }
        public void onRequestSuccess() { heard.add("success"); }
        public void onCacheVideo() { heard.add("cache"); }
        // Failures are logged as "code msg", e.g. "2002 入参不能为空".
        public void onRequestFailure(int code, String msg) { heard.add(code + " " + msg); }
        public void onVideoComplete() { heard.add("complete"); }
    };

    @Before
    public void setUp() throws Exception {
        server = Sdk.server();
        Pages.loaded.clear();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The ad object is created before any init, so each test chooses its own init outcome.
        ad = BxmManager.getStance().createAdNative(activity);
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    private void init(boolean ok) throws Exception {
        final List<String> done = new ArrayList<>();
        // A success with no positions or a refusal with errorDesc "no"; init waits for either
        // callback.
        server.enqueue(json(ok ? "{\"successed\":true,\"returnValue\":{\"positions\":[]}}"
                : "{\"successed\":false,\"errorDesc\":\"no\"}"));
        BxmManager.getStance().init(RuntimeEnvironment.getApplication(), "key1", new BxmManager.BxmInitListener() {
            public void onInitSuccess() { done.add("ok"); }
            public void onInitFailure(int code, String msg) { done.add("fail"); }
        });
        await(() -> !done.isEmpty());
    }

    private static BxmRequest request(String posId) {
        return new BxmRequest.Builder().posId(posId).build();
    }

    private WebView web() {
        // Reads the current dialog's player; getVideo() is null before a load or after a dropped
        // one, so this is only called while a dialog exists.
        return (WebView) ad.getVideo().findViewById(R.id.web_view);
    }

    private void link(String url) {
        WebView web = web();
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url));
    }

    @Test
    public void aLoadedVideoIsShownPlayedToTheEndAndResumed() throws Exception {
        init(true);
        ad.loadVideoAd(new BxmRequest.Builder().posId("key1-s1-e1").activityId("a9").adType("t2").build(), listener);

        // The first loaded URL is the player page, e.g. appkey=key1 from init and positionId,
        // activityId and type from the request, ending with version=1.0.0.
        String url = Pages.loaded.get(0);
        assertTrue(url, url.contains("&appkey=key1&imei="));
        assertTrue(url, url.endsWith("&positionId=key1-s1-e1&activityId=a9&type=t2&version=1.0.0"));

        // loadVideo from the player reports success and marks the dialog ready, but it stays
        // hidden until showAd.
        link("bxmvd://loadVideo");
        assertEquals("[success]", heard.toString());
        assertTrue(ad.getVideo().isReady);
        assertFalse(ad.getVideo().isShowing());

        // showAd shows the ready dialog and starts playback with startPlay().
        ad.showAd();
        assertTrue(ad.getVideo().isShowing());
        assertEquals("javascript:startPlay()", shadowOf(web()).getLastLoadedUrl());

        // close with isFinish=true reports complete and hides the dialog.
        link("bxmvd://close?isFinish=true");
        assertEquals("[success, complete]", heard.toString());
        assertFalse(ad.getVideo().isShowing());

        ad.continuePlay();
        assertEquals("javascript:continuePlay()", shadowOf(web()).getLastLoadedUrl());
    }

    @Test
    public void showAdBeforeAnyLoadDoesNothingAndLoadGives2001BeforeInitAnd2002WithoutRequestOrPosition() throws Exception {
        // With nothing loaded, showAd creates no dialog.
        ad.showAd();
        assertNull(ad.getVideo());

        // The three failures expected: 2001 after a refused init, then 2002 for a null request and
        // 2002 for an empty position id; none of them creates a dialog.
        init(false);
        ad.loadVideoAd(request("key1-s1-e1"), listener);
        init(true);
        ad.loadVideoAd(null, listener);
        ad.loadVideoAd(request(""), listener);

        assertEquals("[2001 SDK未初始化, 2002 入参不能为空, 2002 广告位不能为空]", heard.toString());
        assertNull(ad.getVideo());
    }

    @Test
    public void pageErrorsGiveNoAdOrFailureAndShowAdThenLoadsAgain() throws Exception {
        init(true);
        ad.loadVideoAd(request("key1-s1-e1"), listener);
        VideoDialog first = ad.getVideo();

        // A page error with code 1 reports noAd and drops the dialog without showing it.
        link("bxmvd://error?result={\"code\":1,\"message\":\"none\"}");
        assertNull(ad.getVideo());
        assertFalse(first.isShowing());

        // With no dialog, showAd starts a new load, giving a new dialog. Two loads have passed
        // four URLs through loadUrl, and the third of them is a player URL for the same position.
        ad.showAd();
        VideoDialog second = ad.getVideo();
        assertNotSame(first, second);
        assertEquals(4, Pages.loaded.size());
        assertTrue(Pages.loaded.get(2).contains("&positionId=key1-s1-e1"));

        // Any other code, here 5, goes to onRequestFailure with the page's message and also drops
        // the dialog.
        link("bxmvd://error?result={\"code\":5,\"message\":\"busy\"}");
        assertNull(ad.getVideo());

        ad.showAd();
        // An unparsable result is treated as noAd, as the third entry in heard shows.
        link("bxmvd://error?result=oops");
        assertEquals("[noAd, 5 busy, noAd]", heard.toString());

        ad.showAd();
        VideoDialog kept = ad.getVideo();
        // Code 2006 keeps the current dialog instead of dropping it.
        link("bxmvd://error?result={\"code\":2006,\"message\":\"perm\"}");
        assertSame(kept, ad.getVideo());
    }
}
