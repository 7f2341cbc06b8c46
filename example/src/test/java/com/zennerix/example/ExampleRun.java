package com.zennerix.example;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.zennerix.ad.R;
import com.zennerix.ad.dialog.VideoDialog;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/**
 * Runs the host's screen under Robolectric against the stand-in server (bxm.server, started by
 * example/run.sh). Robolectric is the device here, and this runner plays the video player page,
 * which lives on the ad network's host: it sends the page's links to the video dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleRun {

    static {
        // Retrofit calls back on Android's main thread when it sees Dalvik, as on a device.
        String vm = System.getProperty("java.vm.name");
        System.setProperty("java.vm.name", "Dalvik");
        try {
            Class.forName("retrofit2.Platform");
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        } finally {
            System.setProperty("java.vm.name", vm);
        }
    }

    @Test
    public void hostRunsEachAdAgainstTheStandInServer() throws Exception {
        // The coupon's icon shakes without end: frames run only as the clock moves on.
        ShadowChoreographer.setPaused(true);
        final HostActivity host = Robolectric.buildActivity(HostActivity.class).setup().get();

        await(() -> ShadowDialog.getLatestDialog() instanceof VideoDialog);
        Dialog video = ShadowDialog.getLatestDialog();
        WebView page = video.findViewById(R.id.web_view);
        System.out.println("[page] " + shadowOf(page).getLastLoadedUrl());
        click(page, "bxmvd://loadVideo");
        click(page, "bxmvd://close?isFinish=true");

        await(() -> host.heard.contains("video: complete") && host.heard.contains("game: logged in")
                && host.heard.toString().contains("coupon: ad"));
        Intent game = shadowOf(host).getNextStartedActivity();
        System.out.println("[host] entered " + game.getComponent().getShortClassName() + " at " + game.getStringExtra("bxm_game_url"));
        assertTrue(host.heard.toString(), game.getStringExtra("bxm_game_url").endsWith("/files/game.html"));
    }

    private static void click(WebView page, String url) {
        System.out.println("[page] " + url);
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, url);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    private static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("the host did not get there in time");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
    }
}
