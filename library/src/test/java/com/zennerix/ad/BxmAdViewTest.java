/*
 * Robolectric tests of a BxmAdView built from one coupon ad, with CouponServer as its listener.
 * One test checks when the show callback and its tracking event 6 fire as scrolling moves the view
 * on and off screen. The other checks that a tap needs storage permission and what a first and
 * second tap report. The main looper is idled by hand because the view does its checks there.
 */
package com.zennerix.ad;

import static com.zennerix.ad.testing.Sdk.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.google.gson.Gson;
import com.zennerix.ad.model.BxmModel;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class BxmAdViewTest {

    private CouponServer s;
    private Activity activity;
    private BxmAdView adView;

    @Before
    public void setUp() throws Exception {
        s = new CouponServer();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        adView = new BxmAdView(activity, new Gson().fromJson(s.ad("t1", "file:///icon1.gif"), BxmModel.class));
        adView.setLisenter(s);
    }

    @After
    public void tearDown() throws Exception {
        s.server.shutdown();
    }

    /** Scrolls and sends the scroll notice that a drawn frame would send: Robolectric draws none. */
    private void scrollTo(ScrollView scroll, int y) throws Exception {
        scroll.scrollTo(0, y);
        // dispatchOnScrollChanged is hidden ViewTreeObserver API, so it is called by reflection.
        ReflectionHelpers.callInstanceMethod(scroll.getViewTreeObserver(), "dispatchOnScrollChanged");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10)); // the view checks its visibility on the main thread
    }

    @Test
    public void renderReportsWhenVisibleAndAgainOnlyWhenAScrollShowsTheViewAgain() throws Exception {
        ScrollView scroll = new ScrollView(activity);
        LinearLayout column = new LinearLayout(activity);
        column.setOrientation(LinearLayout.VERTICAL);
        column.addView(adView);
        // The tall spacer lets a scroll of 10000 move the ad fully off screen; the idle that
        // follows lays the tree out.
        column.addView(new View(activity), new LinearLayout.LayoutParams(10, 20000));
        scroll.addView(column);
        activity.setContentView(scroll);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));

        // The first show is reported at once; CouponServer records "show" only when the callback
        // runs on the main thread.
        adView.render(adView);
        assertEquals("[show]", s.heard.toString());

        // At 5 the view is still partly visible, so nothing new is heard; at 10000 it is hidden,
        // and going back to 0 shows it again and reports a second show.
        scrollTo(scroll, 5);
        scrollTo(scroll, 10000);
        assertEquals("[show]", s.heard.toString());
        scrollTo(scroll, 0);
        assertEquals(2, s.heard.size());
        await(() -> s.mts.size() == 2);
        assertEquals("[show, show]", s.heard.toString());
        // Each show sends tracking event 6.
        assertEquals("[6, 6]", s.mts.toString());
    }

    @Test
    public void aClickWithoutStoragePermissionGives2001ElseOpensTheDialog11102Then11107() throws Exception {
        View image = adView.findViewById(R.id.iv_ad_image);
        // Without WRITE_EXTERNAL_STORAGE a tap reports 2001 and opens no dialog.
        image.performClick();
        assertEquals("[error 2001]", s.heard.toString());
        assertNull(ShadowDialog.getLatestDialog());

        shadowOf(s.app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        image.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        await(() -> s.mts.contains("11102"));
        // A second tap while the dialog is showing reports 11107 rather than 11102.
        image.performClick();
        await(() -> s.mts.contains("11107"));
        assertEquals("[11102, 11107]", s.mts.toString());

        // A view inflated from a layout has no ad: it builds, and a tap opens nothing.
        BxmAdView inflated = new BxmAdView(activity, (AttributeSet) null);
        inflated.findViewById(R.id.iv_ad_image).performClick();
        // The latest dialog is still the earlier one, so the tap opened nothing.
        assertSame(dialog, ShadowDialog.getLatestDialog());
    }
}
