/*
 * Robolectric tests of the AdViewDialog that a tap on a BxmAdView opens, with storage permission
 * granted and DownloadService bound so the APK download can run. setUp opens the dialog for ad t1
 * with a fixed placement and request id. The tests cover a successful claim (tracking event 7, the
 * order broadcast, the bury URL and the download), a refused claim, and the coupon text, copy
 * button and rule toggle. CouponServer supplies the claim answer and records every request and mt.
 */
package com.zennerix.ad.dialog;

import static com.zennerix.ad.testing.Sdk.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zennerix.ad.BxmAdView;
import com.zennerix.ad.CouponServer;
import com.zennerix.ad.R;
import com.zennerix.ad.model.BxmModel;
import com.zennerix.ad.update_app.service.DownloadService;
import com.zennerix.ad.utils.DataUtils;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AdViewDialogTest {

    private CouponServer s;
    private BxmModel model;
    private AdViewDialog dialog;

    @Before
    public void setUp() throws Exception {
        s = new CouponServer();
        // Without this permission the tap reports 2001 and no dialog opens.
        shadowOf(s.app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // bindService for DownloadService is answered with the binder of a service Robolectric
        // builds.
        shadowOf(s.app).setComponentNameAndServiceForBindService(new ComponentName(s.app, DownloadService.class),
                Robolectric.setupService(DownloadService.class).onBind(null));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        model = new Gson().fromJson(s.ad("t1", "file:///icon1.gif"), BxmModel.class);
        // Fixed ids give the bury URL's __REQID__ and __POSID__ macros known values.
        model.setPosId("k1-s1-e1");
        model.setReqId("req1");
        BxmAdView adView = new BxmAdView(activity, model);
        adView.setLisenter(s);
        adView.findViewById(R.id.iv_ad_image).performClick();
        dialog = (AdViewDialog) ShadowDialog.getLatestDialog();
    }

    @After
    public void tearDown() throws Exception {
        s.server.shutdown();
    }

    /**
     * Resource id the arrow drawable of iv_sdk_dir was created from.
     */
    private int icon() {
        return shadowOf(((ImageView) dialog.findViewById(R.id.iv_sdk_dir)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void claimingReports7BroadcastsTheOrderShowsTheCouponAndDownloadsTheApk() throws Exception {
        dialog.findViewById(R.id.iv_ad_image).performClick();
        // The wait covers onShowAdNum, the bury request and the APK download, which may finish in
        // any order.
        await(() -> s.heard.contains("num") && !s.find("/bury").isEmpty() && !s.find("/app.apk").isEmpty());

        assertTrue(s.mts.contains("7"));
        List<Intent> broadcasts = shadowOf(s.app).getBroadcastIntents();
        Intent order = broadcasts.get(broadcasts.size() - 1);
        assertEquals("order_id", order.getAction());
        // The claim answer's data "order-1" is broadcast under action order_id and kept on the
        // model as its count id.
        assertEquals("order-1", order.getStringExtra("order_id"));
        assertEquals("order-1", model.getCountId());
        // After a claim the coupon content shows and the button row is hidden.
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.iv_ad_context).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.rl_bt).getVisibility());
        // Macros are filled and URL-encoded: __REQID__ req1, __POSID__ k1-s1-e1, __ADID__ t1,
        // __ICONID__ i-t1, __IMEI__ dev1; the trailing space is the empty body.
        assertEquals("/bury?r=req1&p=k1-s1-e1&a=t1&i=i-t1&m=dev1 ", s.find("/bury").get(0));

        // Closing after a claim reports 11106 and dismisses the dialog.
        dialog.findViewById(R.id.fl_sdk_app_close).performClick();
        await(() -> s.mts.contains("11106"));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void aRefusedClaimToastsAndEnablesTheButtonsAgainAndCloseReports11104() throws Exception {
        s.claim = "{\"success\":false,\"data\":\"\"}";
        dialog.findViewById(R.id.iv_ad_image).performClick();
        // The image is disabled as soon as it is tapped, while the claim is pending.
        assertFalse(dialog.findViewById(R.id.iv_ad_image).isEnabled());
        await(() -> "领取失败".equals(ShadowToast.getTextOfLatestToast()));

        // A refused claim enables both buttons again and leaves the coupon content hidden.
        assertTrue(dialog.findViewById(R.id.iv_ad_image).isEnabled());
        assertTrue(dialog.findViewById(R.id.iv_ad_button).isEnabled());
        assertEquals(View.GONE, dialog.findViewById(R.id.iv_ad_context).getVisibility());
        // Closing without a successful claim reports 11104, never 11106.
        dialog.findViewById(R.id.fl_sdk_app_close).performClick();
        await(() -> s.mts.contains("11104"));
        assertFalse(s.mts.contains("11106"));
    }

    @Test
    public void theDialogShowsTheCouponStoresItsExposureCopiesTheCodeAndTogglesTheRule() throws Exception {
        // Code, content and intro of the ad fill tv_ad_num, tv_rule and tv_notify.
        assertEquals("CODE-t1", ((TextView) dialog.findViewById(R.id.tv_ad_num)).getText().toString());
        assertEquals("content", ((TextView) dialog.findViewById(R.id.tv_rule)).getText().toString());
        TextView notify = dialog.findViewById(R.id.tv_notify);
        assertEquals("intro", notify.getText().toString());
        // Opening the dialog already stored t1 as exposed.
        assertEquals("t1", DataUtils.getBxmCheck().get(0).getTicket_id());

        dialog.findViewById(R.id.tv_copy_num).performClick();
        ClipboardManager clipboard = (ClipboardManager) s.app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("CODE-t1", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());

        // The intro starts hidden with the down arrow; each tap on ll_way flips both the
        // visibility and the arrow.
        assertEquals(View.GONE, notify.getVisibility());
        assertEquals(R.drawable.icon_down, icon());
        dialog.findViewById(R.id.ll_way).performClick();
        assertEquals(View.VISIBLE, notify.getVisibility());
        assertEquals(R.drawable.icon_up, icon());
        dialog.findViewById(R.id.ll_way).performClick();
        assertEquals(View.GONE, notify.getVisibility());
        assertEquals(R.drawable.icon_down, icon());
    }
}
