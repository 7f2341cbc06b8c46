/*
 * Robolectric tests for the pages that BxmActiveUtils.openActiveAd and openGameCenter start: the
 * activities page with an optional title theme, and the game page with its back button and video
 * entrance. After a successful SDK init against a mock server, each test starts the page from a
 * host activity, builds it from the started intent and clicks links in its WebView. Videos play in
 * the latest VideoDialog; once one is watched, the page gets a completion call that differs
 * between the two pages.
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
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.widget.TextView;
import android.webkit.WebView;

import com.zennerix.ad.R;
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
public class BxmSdkWebViewActivityTest {

    /**
     * For the id "k1-s1-e1" the page URL carries appKey=k1 and appEntrance=e1, leaves appType
     * empty and sets business=money.
     */
    private static final String PAGE =
            "https://activities.example/activities/?appKey=k1&appType=&appEntrance=e1&business=money";
    /**
     * The activities page's completion call; the game page gets javascript:bxmVideoComplete()
     * instead.
     */
    private static final String COMPLETE = "javascript:T104.videoComplete()";

    private MockWebServer server;

    @Before
    public void setUp() throws Exception {
        server = Sdk.server();
        Pages.init(server);
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /** The title bar's background and text colours. */
    private static String colours(Activity page) {
        // Hex ARGB of the title bar's ColorDrawable and of the title text, joined by a space, e.g.
        // black on white gives "ff000000 ffffffff".
        return Integer.toHexString(((ColorDrawable) page.findViewById(R.id.bxm_rl_title).getBackground()).getColor())
                + " " + Integer.toHexString(((TextView) page.findViewById(R.id.bxm_tv_title)).getCurrentTextColor());
    }

    @Test
    public void openActiveAdWithThemeLoadsTheActivitiesPageAndPlaysTheReadyVideo() throws Exception {
        Activity host = Pages.host();
        // The two colour resources set the title background to black and its text to white, as the
        // colours check below expects.
        BxmActiveUtils.openActiveAd(host, "k1-s1-e1", android.R.color.black, android.R.color.white);
        BxmSdkWebViewActivity page = Pages.started(host, BxmSdkWebViewActivity.class);
        WebView web = web(page);
        VideoDialog video = video();

        assertEquals("ff000000 ffffffff", colours(page));
        assertEquals(PAGE, last(web));

        videoLoaded(video);
        // With a ready video the dialog opens and the page's last URL stays the same until the
        // player reports its end.
        assertTrue(click(web, "bxmapi://showVideo"));
        assertTrue(video.isShowing());
        assertEquals(PAGE, last(web));
        click(video.findViewById(R.id.web_view), "bxmvd://close?isFinish=true");
        assertEquals(COMPLETE, last(web));

        // The WebView hands the sdk scheme over lowercased.
        assertTrue(click(web, "bxmsdk://showVideo"));
        // The same dialog opens again through the lowercased scheme.
        assertTrue(video.isShowing());
    }

    @Test
    public void withoutThemeOrReadyVideoTheTitleKeepsItsColoursAndThePageIsToldAtOnce() throws Exception {
        Activity host = Pages.host();
        BxmActiveUtils.openActiveAd(host, "k1-s1-e1");
        BxmSdkWebViewActivity page = Pages.started(host, BxmSdkWebViewActivity.class);
        WebView web = web(page);

        // Without a theme the title keeps a white background and ff333333 text.
        assertEquals("ffffffff ff333333", colours(page));
        assertEquals(PAGE, last(web));

        // With no ready video the link is still claimed: a toast is shown and the page gets
        // COMPLETE at once, so it does not wait for a video.
        assertTrue(click(web, "bxmapi://showVideo"));
        assertEquals("暂无广告可展示，请稍后再试", ShadowToast.getTextOfLatestToast());
        assertEquals(COMPLETE, last(web));
        assertFalse(video().isShowing());
    }

    @Test
    public void openGameCenterLoadsTheDefaultGamePageAndBackWalksItsHistoryFirst() throws Exception {
        Activity host = Pages.host();
        BxmActiveUtils.openGameCenter(host, "k1-s1-e1");
        BxmGameActivity page = Pages.started(host, BxmGameActivity.class);
        WebView web = web(page);
        assertEquals("https://h5-games.example/", last(web));

        // Two history entries let the back button step back once with goBack, leaving the page
        // open.
        shadowOf(web).pushEntryToHistory("https://h5-games.example/");
        shadowOf(web).pushEntryToHistory("https://h5-games.example/game/1");
        page.findViewById(R.id.bxm_sdk_iv_back).performClick();
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertFalse(page.isFinishing());

        // No earlier entry remains, so this click finishes the page instead.
        page.findViewById(R.id.bxm_sdk_iv_back).performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void theGamePageOffersAVideoOnlyUntilItIsWatchedAndAgainOnceTheNextIsCached() throws Exception {
        Activity host = Pages.host();
        BxmActiveUtils.openGameCenter(host, "k1-s1-e1");
        WebView web = web(Pages.started(host, BxmGameActivity.class));
        VideoDialog video = video();
        // The dialog's own player WebView, where the video reports loading and closing.
        WebView player = video.findViewById(R.id.web_view);

        videoLoaded(video);
        click(web, "bxmsdk://haveVideo");
        assertEquals("javascript:bxmEntranceVisible(true)", last(web));
        click(web, "bxmsdk://showVideo");
        click(player, "bxmvd://close?isFinish=true");
        // A watched video on the game page is reported with bxmVideoComplete().
        assertEquals("javascript:bxmVideoComplete()", last(web));

        // After the video has been watched the entrance is hidden, until the player reports the
        // next video as loaded.
        click(web, "bxmsdk://haveVideo");
        assertEquals("javascript:bxmEntranceVisible(false)", last(web));
        click(player, "bxmvd://loadVideo");
        click(web, "bxmsdk://haveVideo");
        assertEquals("javascript:bxmEntranceVisible(true)", last(web));
    }
}
