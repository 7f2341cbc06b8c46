package com.zennerix.ad.sdk;

import static com.zennerix.ad.testing.Sdk.await;
import static com.zennerix.ad.testing.Sdk.json;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.zennerix.ad.R;
import com.zennerix.ad.api.RtCallback;
import com.zennerix.ad.dialog.BxmDetailDialog;
import com.zennerix.ad.testing.Sdk;
import com.zennerix.ad.ttad.TTAdManagerHolder;
import com.zennerix.ad.update_app.service.DownloadService;

import java.util.ArrayList;
import java.util.List;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class BxmLoadAdTest {

    private MockWebServer server;
    private Application app;
    /**
     * Success, noAd and complete add a fixed word; failure adds the code, a space and the message,
     * so an empty message leaves "2005 ".
     */
    private final List<String> heard = new ArrayList<>();
    private final BxmAdNative.BxmVideoAdListener listener = new BxmAdNative.BxmVideoAdListener() {
        public void onRequestSuccess() {
            heard.add("success");
        }

        public void onNoAd() {
            heard.add("noAd");
        }

        public void onRequestFailure(int code, String msg) {
            heard.add(code + " " + msg);
        }

        public void onVideoComplete() {
            heard.add("complete");
        }
    };

    @Before
    public void setUp() throws Exception {
        // https, because the downApp test fetches its APK from this same server.
        server = Sdk.httpsServer();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    private void init(String body) throws Exception {
        // Init may end in failure and fire no listener, so the helper counts
        // RtCallback.finishCalls first and waits for that count to grow. Taking the request
        // afterwards removes it, so later takeRequest calls see only later traffic.
        int done = RtCallback.finishCalls.size();
        server.enqueue(json(body));
        BxmManager.getStance().init(app, "k1");
        await(() -> RtCallback.finishCalls.size() > done);
        assertEquals("/video-report/equipment", server.takeRequest().getPath());
    }

    private BxmLoadAd load() {
        // Each load gets a fresh set-up activity, and its ad is built for that activity.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        BxmLoadAd ad = BxmManager.getStance().createAdNative(activity);
        // Both appKey and posId are set; the 2005 test shows that dropping either one is refused.
        ad.loadVideoAd(new BxmRequest.Builder().appKey("k1").posId("k1-s1-e1").build(), listener);
        return ad;
    }

    private static WebView player() {
        // This is the dialog that load() just built, until some other dialog opens.
        return ShadowDialog.getLatestDialog().findViewById(R.id.web_view);
    }

    private static void link(WebView view, String url) {
        // True means the client handled the bxmvd link itself instead of letting the WebView
        // navigate.
        assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, url));
    }

    @Test
    public void initStartsTtThenTheWebVideoLoadsShowsAndReportsCompletion() throws Exception {
        init("{\"successed\":false}"); // so that the success below must turn isInit back on
        init("{\"successed\":true,\"returnValue\":{\"positions\":[]}}");
        // After the successful second init, the flag is on again and the TT holder can be had for
        // the app.
        assertTrue(BxmManager.getStance().isIsInit());
        assertNotNull(TTAdManagerHolder.getInstance(app));

        BxmLoadAd ad = load();
        Dialog dialog = ShadowDialog.getLatestDialog();
        WebView player = player();
        // loadVideo reports success but leaves the dialog hidden; only showAd shows it.
        link(player, "bxmvd://loadVideo");
        assertEquals("[success]", heard.toString());
        assertFalse(dialog.isShowing());

        ad.showAd();
        assertTrue(dialog.isShowing());
        // showAd also tells the page to start playing.
        assertEquals("javascript:startPlay()", shadowOf(player).getLastLoadedUrl());

        // A close with isFinish=true fires complete and dismisses the dialog.
        link(player, "bxmvd://close?isFinish=true");
        assertEquals("[success, complete]", heard.toString());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void badRequestsAndARefusedInitGive2005() throws Exception {
        // Init succeeds first, so the first three failures come from checking the request, not
        // from the SDK state.
        init("{\"successed\":true}");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        BxmLoadAd ad = BxmManager.getStance().createAdNative(activity);
        // A null request, a request without appKey and a request without posId each give 2005 with
        // the same message.
        ad.loadVideoAd(null, listener);
        ad.loadVideoAd(new BxmRequest.Builder().posId("k1-s1-e1").build(), listener);
        ad.loadVideoAd(new BxmRequest.Builder().appKey("k1").build(), listener);

        // A refused init turns isIsInit off, so a well-formed request still gets 2005, with a
        // different message.
        init("{\"successed\":false,\"errorDesc\":\"bad key\"}");
        assertFalse(BxmManager.getStance().isIsInit());
        ad.loadVideoAd(new BxmRequest.Builder().appKey("k1").posId("k1-s1-e1").build(), listener);

        assertEquals("[2005 入参不合法, 2005 入参不合法, 2005 入参不合法, 2005 SDK未初始化]", heard.toString());
    }

    @Test
    public void errorLinksGiveNoAdForCodeOneOrUnreadableElseFailure() throws Exception {
        init("{\"successed\":true}");
        load();
        WebView player = player();

        // Code 1 gives noAd. Code 201 gives failure 2005 with an empty message, not the page's
        // text. A result that is not JSON gives noAd.
        link(player, "bxmvd://error?result={\"code\":1,\"message\":\"none\"}");
        link(player, "bxmvd://error?result={\"code\":201,\"message\":\"play error\"}");
        link(player, "bxmvd://error?result=oops");

        assertEquals("[noAd, 2005 , noAd]", heard.toString());
    }

    @Test
    public void openUrlShowsTheDetailPageAndItsCloseResumesPlay() throws Exception {
        init("{\"successed\":true}");
        load();
        WebView player = player();

        // openUrl opens a BxmDetailDialog that loads the given url.
        link(player, "bxmvd://openUrl?url=" + server.url("/detail"));
        Dialog detail = ShadowDialog.getLatestDialog();
        assertTrue(detail instanceof BxmDetailDialog);
        WebView page = detail.findViewById(R.id.web_view);
        assertEquals(server.url("/detail").toString(), shadowOf(page).getLastLoadedUrl());

        // The detail's close view dismisses it and tells the player page to continue.
        detail.findViewById(R.id.rl_bg_close).performClick();
        assertFalse(detail.isShowing());
        assertEquals("javascript:continuePlay()", shadowOf(player).getLastLoadedUrl());
    }

    @Test
    public void downAppStartsTheDownloadOfAnHttpsApkOnly() throws Exception {
        init("{\"successed\":true}");
        // Binding to DownloadService is answered by a real service instance built by Robolectric.
        DownloadService service = Robolectric.setupService(DownloadService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, DownloadService.class), service.onBind(null));
        // The body of the one APK request the second link is expected to make.
        server.enqueue(new MockResponse().setBody("apk"));
        load();

        WebView player = player();
        // The player allows mixed content in compatibility mode.
        assertEquals(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE, player.getSettings().getMixedContentMode());
        link(player, "bxmvd://downApp?url=http://cdn.example/app.apk");
        // The http url leads to no service binding, so no download starts.
        assertTrue(shadowOf(app).getBoundServiceConnections().isEmpty());
        link(player, "bxmvd://downApp?url=" + server.url("/app.apk"));

        // More than one request, because the init request came first.
        await(() -> server.getRequestCount() > 1);
        assertEquals("/app.apk", server.takeRequest().getPath());
    }
}
