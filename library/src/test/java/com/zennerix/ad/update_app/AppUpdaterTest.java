/*
 * Robolectric tests of APK updates over an https MockWebServer. AppUpdater.startUpdate downloads
 * through a DownloadService bound in setUp and reports start, progress, finish, errors and a
 * foreground check through a DownloadCallback. When the install is left to the library, it opens
 * the file through the update FileProvider. The later tests reach the same download from a video
 * ad page's downApp link, where each step is also posted to /sdk/report. heard and video collect
 * callbacks in order for the assertions.
 */
package com.zennerix.ad.update_app;

import static com.zennerix.ad.testing.Sdk.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.support.v4.content.FileProvider;
import android.webkit.WebView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import com.zennerix.ad.R;
import com.zennerix.ad.interfaces.BxmAdNative;
import com.zennerix.ad.manager.BxmLoadAd;
import com.zennerix.ad.manager.BxmManager;
import com.zennerix.ad.manager.BxmRequest;
import com.zennerix.ad.testing.Sdk;
import com.zennerix.ad.update_app.service.DownloadService;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppUpdaterTest {

    /**
     * The APK body is this many zero bytes. The finished file length and the max from setMax are
     * expected to equal it.
     */
    private static final int SIZE = 20000;

    private MockWebServer server;
    private Application app;
    private final List<String> heard = new ArrayList<>();
    /**
     * max and progress keep only the last values from setMax and onProgress.
     */
    private long max;
    private float progress;

    @Before
    public void setUp() throws Exception {
        server = Sdk.httpsServer();
        app = RuntimeEnvironment.getApplication();
        // FileProvider caches its roots per authority in a static map; each test has new app dirs.
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
        // Robolectric answers the library's bind to DownloadService with this instance's binder.
        DownloadService service = Robolectric.setupService(DownloadService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, DownloadService.class), service.onBind(null));
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    private static MockResponse apk() {
        return new MockResponse().setBody(new Buffer().write(new byte[SIZE]));
    }

    /**
     * finish is what onFinish returns and hostInstalls is what onInstallAppAndAppOnForeground
     * returns. Together they choose how far the flow goes.
     */
    private void download(String path, final boolean finish, final boolean hostInstalls) throws Exception {
        UpdateAppBean bean = new UpdateAppBean();
        bean.setApkFileUrl(server.url(path).toString());
        // The download target is a folder under the app cache.
        bean.setTargetPath(new File(app.getCacheDir(), "apk").getAbsolutePath());
        bean.setHttpManager(new UpdateAppHttpUtil());
        // Only entries added by this call count, since one test downloads three times.
        final int before = heard.size();
        AppUpdater.startUpdate(app, bean, new DownloadService.DownloadCallback() {
            public void onStart() {
                heard.add("start");
            }

            public void onProgress(float p, long totalSize) {
                progress = p;
            }

            public void setMax(long totalSize) {
                max = totalSize;
            }

            public boolean onFinish(File file) {
                heard.add("finish " + file.getName() + " " + file.length());
                return finish;
            }

            public void onError(String msg) {
                heard.add("error " + msg);
            }

            public boolean onInstallAppAndAppOnForeground(File file) {
                heard.add("foreground");
                return hostInstalls;
            }
        });
        await(() -> {
            String last = heard.size() > before ? heard.get(heard.size() - 1) : "";
            // The wait ends at the last step each case reaches. With finish false, [start, finish
            // a.apk 20000] ends there. With finish true, it ends at foreground. On failure, it
            // ends at an error.
            return last.equals("foreground") || last.startsWith("error") || !finish && last.startsWith("finish");
        });
    }

    @Test
    public void startUpdateDownloadsWithProgressAndInstallsThroughTheFileProvider() throws Exception {
        server.enqueue(apk());

        // The path has a query, yet the saved file is expected to be named game.apk.
        download("/files/game.apk?v=2", true, false);

        assertEquals("/files/game.apk?v=2", server.takeRequest().getPath());
        // onFinish returned true and the foreground check returned false, so the library is
        // expected to start the install itself.
        assertEquals("[start, finish game.apk " + SIZE + ", foreground]", heard.toString());
        // With progress at 1 and max equal to SIZE, the whole body was counted.
        assertEquals(SIZE, max);
        assertEquals(1f, progress, 0f);
        // The install is an ACTION_VIEW intent for the APK MIME type, with a content uri from the
        // update file provider and read permission granted.
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("com.zennerix.ad.updatefileprovider", install.getData().getAuthority());
        assertTrue(install.getData().getPath().endsWith("/game.apk"));
        assertEquals(Intent.FLAG_GRANT_READ_URI_PERMISSION,
                install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION);
    }

    @Test
    public void noInstallWhenOnFinishRefusesOrTheHostInstallsOrTheServerFails() throws Exception {
        server.enqueue(apk());
        server.enqueue(apk());
        server.enqueue(new MockResponse().setResponseCode(404));

        // Case a: onFinish returns false, so the flow stops after finish. Case b: the host
        // installs, so foreground is reached but no intent starts. Case c: the 404 gives onError
        // with the status code.
        download("/a.apk", false, false);
        download("/b.apk", true, true);
        download("/c.apk", true, false);

        assertEquals("[start, finish a.apk " + SIZE + ", start, finish b.apk " + SIZE + ", foreground,"
                + " start, error request failed , reponse's code is : 404]", heard.toString());
        // None of the three cases started an activity.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    private static final String INIT = "{\"successed\":true,\"returnValue\":{\"positions\":[]}}";
    private final List<String> video = new ArrayList<>();

    private WebView openVideo() throws Exception {
        // The init listener lets openVideo wait for init, and the "init" entry is then removed so
        // video holds only failures.
        BxmManager.getStance().init(app, "k1", new BxmManager.BxmInitListener() {
            public void onInitSuccess() {
                video.add("init");
            }

            public void onInitFailure(int code, String msg) {
            }
        });
        await(() -> !video.isEmpty());
        assertEquals("init", video.remove(0));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        BxmLoadAd ad = BxmManager.getStance().createAdNative(activity);
        // Only a failure is recorded; every other callback is ignored.
        ad.loadVideoAd(new BxmRequest.Builder().posId("k1-s1-e1").build(), new BxmAdNative.BxmVideoAdListener() {
            public void onNoAd() {
            }

            public void onRequestSuccess() {
            }

            public void onCacheVideo() {
            }

            public void onRequestFailure(int code, String msg) {
                video.add(code + " " + msg);
            }

            public void onVideoComplete() {
            }
        });
        // The page inside the ad's video dialog receives the downApp links.
        return (WebView) ad.getVideo().findViewById(R.id.web_view);
    }

    private boolean clickDownApp(WebView webView, String apkUrl) {
        return shadowOf(webView).getWebViewClient()
                .shouldOverrideUrlLoading(webView, "bxmvd://downApp?url=" + apkUrl + "&ticketId=T");
    }

    @Test
    public void theVideoPagesDownAppLinkDownloadsOnceAndReportsStartFinishInstall() throws Exception {
        // A dispatcher replaces the queue because the reports and the APK fetch arrive in no fixed
        // order. /video-report gets the init reply, .apk paths get the APK, and everything else
        // gets "ok".
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                if (request.getPath().startsWith("/video-report")) {
                    return Sdk.json(INIT);
                }
                return request.getPath().endsWith(".apk") ? apk() : new MockResponse().setBody("ok");
            }
        });
        // Storage permission is granted here; the last test shows what happens without it.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        WebView webView = openVideo();
        String apkUrl = server.url("/app.apk").toString();

        // The link is clicked twice, but only one /app.apk request is expected among the five.
        assertTrue(clickDownApp(webView, apkUrl));
        assertTrue(clickDownApp(webView, apkUrl));
        // Five requests: the init, one APK fetch and three reports. The wait also covers the
        // started install.
        await(() -> server.getRequestCount() == 5 && shadowOf(app).peekNextStartedActivity() != null);

        // Drops the init request.
        server.takeRequest();
        List<String> rest = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            RecordedRequest request = server.takeRequest();
            String body = request.getBody().readUtf8();
            // Each report is reduced to its mt value, plus " T" when its body holds the ticket;
            // other paths are kept as they are.
            rest.add(request.getPath().equals("/sdk/report")
                    ? body.replaceAll(".*\"mt\":\"(\\d+)\".*", "$1") + (body.contains("\"ticketId\":\"T\"") ? " T" : "")
                    : request.getPath());
        }
        // Sorted, because the order of arrival varies.
        Collections.sort(rest);
        // One download and three reports with different mt values, each carrying the ticket.
        assertEquals("[/app.apk, 13010 T, 13011 T, 13012 T]", rest.toString());
        assertEquals(Intent.ACTION_VIEW, shadowOf(app).getNextStartedActivity().getAction());
        assertEquals("下载完成", ShadowToast.getTextOfLatestToast());
        // No failure reached the video listener.
        assertTrue(video.isEmpty());
    }

    @Test
    public void theDownAppLinkWithoutStoragePermissionGives2006() throws Exception {
        // Only the init reply is queued, because no download is expected.
        server.enqueue(Sdk.json(INIT));
        WebView webView = openVideo();

        assertTrue(clickDownApp(webView, server.url("/app.apk").toString()));

        // Without the permission, the link gives 2006 with the permission name as the message, and
        // the one request is the init.
        assertEquals("[2006 Manifest.permission.WRITE_EXTERNAL_STORAGE]", video.toString());
        assertEquals(1, server.getRequestCount());
    }
}
