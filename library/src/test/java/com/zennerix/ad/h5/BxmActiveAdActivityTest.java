/*
 * Robolectric tests for the page opened by BxmActiveUtils.openActiveBxm. Each test first runs a
 * successful SDK init against a mock server whose config has one position that leads with each
 * channel, then starts the page from a host activity and clicks links in its WebView. The page
 * answers haveVideo with bxmEntranceVisible(true or false) and chooses which channel plays on
 * showVideo. The BXM video is a VideoDialog that the page creates on start, driven through its own
 * player WebView.
 */
package com.zennerix.ad.h5;

import static com.zennerix.ad.h5.Pages.click;
import static com.zennerix.ad.h5.Pages.last;
import static com.zennerix.ad.h5.Pages.video;
import static com.zennerix.ad.h5.Pages.videoLoaded;
import static com.zennerix.ad.h5.Pages.web;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.webkit.WebView;

import com.zennerix.ad.dialog.VideoDialog;
import com.zennerix.ad.manager.BxmActiveUtils;
import com.zennerix.ad.testing.Sdk;

import okhttp3.mockwebserver.MockWebServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BxmActiveAdActivityTest {

    /**
     * JavaScript this page receives once a video has been watched to the end.
     */
    private static final String COMPLETE = "javascript:bxmVideoComplete()";

    private MockWebServer server;

    @Before
    public void setUp() throws Exception {
        // The mock server has to be up before Pages.init, which queues the config answer that
        // init's request reads.
        server = Sdk.server();
        Pages.init(server);
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /**
     * The host calls the public entry point; the activity it asked to start is then built from
     * that intent, and its WebView is returned.
     */
    private static WebView open(String businessId) {
        Activity host = Pages.host();
        BxmActiveUtils.openActiveBxm(host, businessId);
        return web(Pages.started(host, BxmActiveAdActivity.class));
    }

    @Test
    public void aBxmPositionAnswersHaveVideoAndPlaysTheBxmVideoBeforeTt() throws Exception {
        WebView web = open("k1-s1-bxm");
        VideoDialog video = video();
        // On start the page is expected to load the lotto page.
        assertEquals("http://lotto-test.example/lotto/dist", last(web));

        // The haveVideo link is claimed by the client and, for the BXM-first position, answered
        // true even before the player reports a load.
        assertTrue(click(web, "bxmsdk://haveVideo"));
        assertEquals("javascript:bxmEntranceVisible(true)", last(web));

        videoLoaded(video);
        click(web, "bxmsdk://showVideo");
        assertTrue(video.isShowing());
        assertEquals("javascript:bxmEntranceVisible(true)", last(web));

        // Closing the player with isFinish=true counts as a finished video, so the page receives
        // COMPLETE.
        click(video.findViewById(com.zennerix.ad.R.id.web_view), "bxmvd://close?isFinish=true");
        assertEquals(COMPLETE, last(web));
    }

    @Test
    public void ttAndMintegralPositionsPlayTheirChannelBeforeBxm() throws Exception {
        WebView tt = open("k1-s1-tt");
        VideoDialog ttBxm = video();
        videoLoaded(ttBxm);
        // The TT-first position is expected to finish with COMPLETE without ever showing the ready
        // BXM dialog; the mixed-case "bxmSdk" scheme is accepted too.
        click(tt, "bxmSdk://showVideo");
        assertEquals(COMPLETE, last(tt));
        assertFalse(ttBxm.isShowing());

        WebView mtg = open("k1-s1-mtg");
        VideoDialog mtgBxm = video();
        videoLoaded(mtgBxm);
        // The bxmapi scheme is handled like bxmsdk here.
        click(mtg, "bxmapi://showVideo");
        assertEquals(COMPLETE, last(mtg));
        assertFalse(mtgBxm.isShowing());
        // The Mintegral video is spent: BXM comes next.
        click(mtg, "bxmapi://showVideo");
        assertTrue(mtgBxm.isShowing());
    }

    @Test
    public void withNoVideoAnywhereHaveVideoIsFalseAndShowVideoOnlyToasts() throws Exception {
        // This position is not in the config, so no channel has a video.
        WebView web = open("k1-s1-none");

        click(web, "bxmsdk://haveVideo");
        assertEquals("javascript:bxmEntranceVisible(false)", last(web));
        // showVideo is still claimed, shows a toast and leaves the entrance hidden.
        assertTrue(click(web, "bxmsdk://showVideo"));
        assertEquals("暂无广告可展示，请稍后再试", ShadowToast.getTextOfLatestToast());
        assertEquals("javascript:bxmEntranceVisible(false)", last(web));
    }
}
