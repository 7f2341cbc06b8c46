package com.zennerix.ad.h5;

import static com.zennerix.ad.testing.Sdk.await;
import static com.zennerix.ad.testing.Sdk.json;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.zennerix.ad.R;
import com.zennerix.ad.dialog.VideoDialog;
import com.zennerix.ad.manager.BxmManager;

import okhttp3.mockwebserver.MockWebServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Shared steps of the game and web page tests: a successful init and driving the pages' links. */
public final class Pages {

    /** Positions whose first channel is BXM (type 1), TT (type 2) and Mintegral (type 3). */
    static final String CONFIG = "{\"successed\":true,\"returnValue\":{\"positions\":["
            + "{\"positionId\":\"k1-s1-bxm\",\"channels\":[{\"channel\":\"bxm_channel\"},"
            + "{\"channel\":\"csj_channel\",\"appId\":\"tt-app\",\"appPosition\":\"tt-pos\"}]},"
            + "{\"positionId\":\"k1-s1-tt\",\"channels\":[{\"channel\":\"csj_channel\",\"appPosition\":\"tt-pos\"}]},"
            + "{\"positionId\":\"k1-s1-mtg\",\"channels\":[{\"channel\":\"mobvista_channel\",\"appId\":\"mtg-app\","
            + "\"appKey\":\"mtg-key\",\"appPosition\":\"mtg-pos\"}]}]}}";

    public static void init(MockWebServer server) throws Exception {
        server.enqueue(json(CONFIG));
        final boolean[] done = {false};
        BxmManager.getStance().init(RuntimeEnvironment.getApplication(), "k1", new BxmManager.BxmInitListener() {
            @Override
            public void onInitSuccess() {
                done[0] = true;
            }

            @Override
            public void onInitFailure(int code, String msg) {
                throw new AssertionError(msg);
            }
        });
        await(() -> done[0]);
    }

    /** The host app's activity that calls the entry points. */
    public static Activity host() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Builds the page that the host was asked to start. */
    public static <T extends Activity> T started(Activity host, Class<T> page) {
        Intent intent = shadowOf(host).getNextStartedActivity();
        return Robolectric.buildActivity(page, intent).setup().get();
    }

    public static WebView web(Activity page) {
        return page.findViewById(R.id.webview);
    }

    public static String last(WebView web) {
        return shadowOf(web).getLastLoadedUrl();
    }

    public static boolean click(WebView web, String url) {
        return shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url);
    }

    /** The BXM video dialog that the page opened last. */
    public static VideoDialog video() {
        return (VideoDialog) ShadowDialog.getLatestDialog();
    }

    /** The player page reports a loaded video. */
    public static void videoLoaded(VideoDialog video) {
        click(video.findViewById(R.id.web_view), "bxmvd://loadVideo");
    }
}
