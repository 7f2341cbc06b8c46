package com.zennerix.ad.dialog;

import static com.zennerix.ad.testing.Sdk.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.zennerix.ad.R;
import com.zennerix.ad.interfaces.VideoAdCallback;
import com.zennerix.ad.manager.BxmRequest;
import com.zennerix.ad.update_app.UpdateAppBean;
import com.zennerix.ad.update_app.service.DownloadService;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class VideoDialogTest {

    private Application app;
    private Activity activity;
    private VideoDialog dialog;
    private WebView web;
    /**
     * Callback events in arrival order; a failure is logged as its numeric code alone, so "[2006]"
     * means onRequestFailure(2006, ...) and nothing else was heard.
     */
    private final List<String> heard = new ArrayList<>();
    /**
     * APK URLs the dialog passed to the stub binder's startUpdate, in call order; nothing is
     * actually downloaded.
     */
    private final List<String> downloads = new ArrayList<>();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        dialog = new VideoDialog(activity, new BxmRequest.Builder().posId("k-s-e").build(), new VideoAdCallback() {
            public void onNoAd() { heard.add("noAd"); }
            public void onRequestSuccess() { heard.add("success"); }
            public void onCacheVideo() { heard.add("cache"); }
            public void onRequestFailure(int code, String msg) { heard.add(code + ""); }
            public void onVideoComplete() { heard.add("complete"); }
        });
        dialog.show();
        web = (WebView) dialog.findViewById(R.id.web_view);
        DownloadService service = new DownloadService();
        // Robolectric returns this binder to any bindService call for DownloadService.
        // DownloadBinder is an inner class, so it is created from a service instance, and its
        // startUpdate override keeps only the URL.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DownloadService.class),
                service.new DownloadBinder() {
                    @Override
                    public void startUpdate(UpdateAppBean bean, DownloadService.DownloadCallback callback) {
                        downloads.add(bean.getApkFileUrl());
                    }
                });
    }

    /**
     * Asserts the client claims the link by returning true, so each custom-scheme URL is handled
     * by the dialog rather than loaded as a page.
     */
    private void link(String url) {
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url));
    }

    /**
     * The dialog talks back to the player through javascript: URLs, so the last loaded URL is its
     * most recent call.
     */
    private String lastJs() {
        return shadowOf(web).getLastLoadedUrl();
    }

    @Test
    public void openUrlShowsTheDetailPageAndItsCloseResumesPlay() {
        // The nested url carries its own query "a=1&b=2" and fragment "#top"; the check below
        // expects it to reach the detail page whole, not cut at the first '&'.
        link("bxmvd://openUrl?url=https://shop.example/p?a=1&b=2#top");

        DetailWebDialog detail = (DetailWebDialog) ShadowDialog.getLatestDialog();
        assertTrue(detail.isShowing());
        WebView page = (WebView) detail.findViewById(R.id.web_view);
        assertEquals("https://shop.example/p?a=1&b=2#top", shadowOf(page).getLastLoadedUrl());

        // Closing the detail dialog through its close view should hide it and tell the player to
        // resume with continuePlay().
        detail.findViewById(R.id.rl_bg_close).performClick();
        assertFalse(detail.isShowing());
        assertEquals("javascript:continuePlay()", lastJs());
    }

    @Test
    public void downAppNeedsTheStoragePermissionAndStartsEachHttpsApkOnce() throws Exception {
        // The player WebView is expected to allow mixed content in compatibility mode.
        assertEquals(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE, web.getSettings().getMixedContentMode());
        // No storage permission has been granted yet, so this link should only report failure code
        // 2006 and start no download.
        link("bxmvd://downApp?url=https://cdn.example/a.apk&ticketId=t1");
        assertEquals("[2006]", heard.toString());

        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        link("bxmvd://downApp?url=https://cdn.example/a.apk&ticketId=t1");
        // The download starts only after the service binds, so the test polls until the stub has
        // recorded a URL.
        await(() -> !downloads.isEmpty());
        // Each of these is expected to be ignored: a repeat of the APK already started, a non-.apk
        // file and a plain http URL.
        link("bxmvd://downApp?url=https://cdn.example/a.apk&ticketId=t1");
        link("bxmvd://downApp?url=https://cdn.example/a.txt&ticketId=t1");
        link("bxmvd://downApp?url=http://cdn.example/b.apk&ticketId=t1");
        // One more await before the final check, so work queued by the three links above gets the
        // same chance to reach the stub as the first download had.
        await(() -> true);
        assertEquals("[https://cdn.example/a.apk]", downloads.toString());
    }

    @Test
    public void openlinkOpensAnInstalledAppsBrowsablePageElseResumesAndDownloads() throws Exception {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.shop";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = "com.shop";
        // Installs a package whose Main activity has a VIEW filter in the BROWSABLE category for
        // the "shop" scheme; only that activity may be started by name.
        shadowOf(app.getPackageManager()).installPackage(info);
        ComponentName main = new ComponentName("com.shop", "com.shop.Main");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_BROWSABLE);
        filter.addDataScheme("shop");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, filter);

        // page names the browsable activity, so the started intent is expected to be explicit for
        // Main, with the url as its data and the BROWSABLE category.
        link("bxmvd://openlink?packageName=com.shop&page=com.shop.Main&url=shop://item/7");
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals("shop://item/7", started.getDataString());
        assertEquals(main, started.getComponent());
        assertTrue(started.hasCategory(Intent.CATEGORY_BROWSABLE));

        // A page that the app does not open from a browser is not started by name.
        link("bxmvd://openlink?packageName=com.shop&page=com.shop.Secret&url=shop://item/7");
        // Here the intent is expected to be limited to the package only, with no component,
        // leaving the choice to the filters.
        started = shadowOf(activity).getNextStartedActivity();
        assertNull(started.getComponent());
        assertEquals("com.shop", started.getPackage());
        assertTrue(started.hasCategory(Intent.CATEGORY_BROWSABLE));

        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // com.other is not installed, so nothing should start; the player gets continuePlay() and
        // downloadUrl goes to the download service, which needs the permission granted just above.
        link("bxmvd://openlink?packageName=com.other&url=other://x&downloadUrl=https://cdn.example/o.apk");
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("javascript:continuePlay()", lastJs());
        await(() -> !downloads.isEmpty());
        assertEquals("[https://cdn.example/o.apk]", downloads.toString());
    }

    @Test
    public void buryDataAnswersALegalCallbackWithTheDeviceJson() {
        // buryData is expected to call the named callback with device JSON that starts with "imei"
        // and ends with the host's packageName.
        link("bxmvd://buryData?callback=onDevice");
        assertTrue(lastJs(), lastJs().startsWith("javascript:onDevice({\"imei\":"));
        assertTrue(lastJs(), lastJs().contains("\"packageName\":\"" + app.getPackageName() + "\"})"));

        // "alert(1)" is not accepted as a callback name; the last call is still the earlier
        // onDevice one, so the rejected name is never loaded.
        link("bxmvd://buryData?callback=alert(1)");
        assertTrue(lastJs().startsWith("javascript:onDevice("));
    }
}
