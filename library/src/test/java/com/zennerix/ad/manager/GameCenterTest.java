package com.zennerix.ad.manager;

import static com.zennerix.ad.h5.Pages.click;
import static com.zennerix.ad.h5.Pages.last;
import static com.zennerix.ad.testing.Sdk.await;
import static com.zennerix.ad.testing.Sdk.json;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.provider.Settings;
import android.webkit.WebView;

import com.zennerix.ad.R;
import com.zennerix.ad.dialog.VideoDialog;
import com.zennerix.ad.h5.BxmActiveAdActivity;
import com.zennerix.ad.h5.Pages;
import com.zennerix.ad.interfaces.BxmAdNative;
import com.zennerix.ad.testing.Sdk;

import java.util.ArrayList;
import java.util.List;

import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GameCenterTest {

    private MockWebServer server;
    private Activity host;
    private BxmAdNative adNative;
    /**
     * Success adds "ok" and failure adds only the code as text, so a run reads like [ok] or [2002,
     * 2002, -1].
     */
    private final List<String> heard = new ArrayList<>();
    private final BxmAdNative.BxmGameListener gameListener = new BxmAdNative.BxmGameListener() {
        @Override
        public void onRequestSuccess() {
            heard.add("ok");
        }

        @Override
        public void onRequestFailure(int code, String msg) {
            heard.add(String.valueOf(code));
        }
    };

    @Before
    public void setUp() throws Exception {
        server = Sdk.server();
        Pages.init(server);
        // Drains the request made during Pages.init, so a test's first takeRequest returns its own
        // login.
        server.takeRequest();
        host = Pages.host();
        adNative = BxmManager.getStance().createAdNative(host);
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void loginThenEntryGameOpensTheGamePageWhoseVideoTheActiveListenerHears() throws Exception {
        // The request below sets no user_id, yet the login body is expected to carry this
        // ANDROID_ID as user_id.
        Settings.Secure.putString(host.getContentResolver(), Settings.Secure.ANDROID_ID, "dev-1");
        // The login reply holds what entryGame uses later: the url is loaded in the game WebView
        // and act-9 arrives as the bxm_activity_id extra.
        server.enqueue(json("{\"successed\":true,\"returnValue\":{\"url\":\"http://game.test/p\",\"activityId\":\"act-9\"}}"));

        // Only position_id is set, but the body must also carry appkey "k1".
        adNative.loginGameCenter(new BxmGameRequest.Builder().position_id("k1-s1-game").build(), gameListener);
        // await runs the main looper until the listener has fired, because the reply is delivered
        // there.
        await(() -> !heard.isEmpty());

        assertEquals("[ok]", heard.toString());
        RecordedRequest request = server.takeRequest();
        assertEquals("/usermedia/login", request.getPath());
        String body = request.getBody().readUtf8();
        assertTrue(body, body.contains("\"appkey\":\"k1\"") && body.contains("\"position_id\":\"k1-s1-game\"")
                && body.contains("\"user_id\":\"dev-1\""));

        adNative.registerActiveListener(new BxmAdNative.BxmActiveListener() {
            @Override
            public void onVideoShow() {
                heard.add("show");
            }

            @Override
            public void onVideoComplete() {
                heard.add("complete");
            }
        });
        adNative.entryGame();
        // peek leaves the started intent queued, so Pages.started below can still read it.
        assertEquals("act-9", shadowOf(host).peekNextStartedActivity().getStringExtra("bxm_activity_id"));
        WebView web = Pages.web(Pages.started(host, BxmActiveAdActivity.class));
        assertEquals("http://game.test/p", last(web));

        // The dialog is marked loaded before the page's showVideo link, which is then expected to
        // show it and fire onVideoShow.
        VideoDialog video = Pages.video();
        Pages.videoLoaded(video);
        click(web, "bxmsdk://showVideo");
        assertTrue(video.isShowing());
        // A close link with isFinish=true fires onVideoComplete and calls bxmVideoComplete in the
        // game page.
        click(video.findViewById(R.id.web_view), "bxmvd://close?isFinish=true");

        assertEquals("[ok, show, complete]", heard.toString());
        assertEquals("javascript:bxmVideoComplete()", last(web));
    }

    @Test
    public void loginGives2002WithoutRequestOrPositionAndMinus1WithoutReturnValue() throws Exception {
        // A null request and a request without position_id both fail with 2002 and make no
        // request. The third request gets a reply without returnValue and gives -1.
        adNative.loginGameCenter(null, gameListener);
        adNative.loginGameCenter(new BxmGameRequest.Builder().user_id("u1").build(), gameListener);
        server.enqueue(json("{\"successed\":true}"));
        adNative.loginGameCenter(new BxmGameRequest.Builder().position_id("k1-s1-game").build(), gameListener);
        // Waits for all three answers, since only the last one goes over the network.
        await(() -> heard.size() == 3);

        assertEquals("[2002, 2002, -1]", heard.toString());
        assertEquals(2, server.getRequestCount()); // the init and one login
    }
}
