/*
 * Calls the SDK's public entry points from a plain Activity. Everything waits on BxmManager's init
 * callback: only on success does startAds run, so a failed init leaves only the failure line in
 * the log. startAds fires the video, game-center and coupon requests one after another without
 * waiting for any of them. Every listener callback goes through print, which records it in the
 * list, on screen and on standard output.
 */
package com.zennerix.example;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zennerix.ad.BxmAdManager;
import com.zennerix.ad.BxmAdView;
import com.zennerix.ad.BxmLoadAdListener;
import com.zennerix.ad.interfaces.BxmAdNative;
import com.zennerix.ad.manager.BxmGameRequest;
import com.zennerix.ad.manager.BxmManager;
import com.zennerix.ad.manager.BxmRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * A host app's screen: it starts the SDK, loads and shows a rewarded video, logs into the game
 * center and enters it, and requests and shows a coupon ad, printing what each listener reports.
 * The ids are those of the stand-in server's data (stubs/server/ads.json).
 */
public class HostActivity extends Activity {

    /**
     * Every printed line, in the order it arrived; public so code holding the activity can read
     * what the listeners reported.
     */
    public final List<String> heard = new ArrayList<>();
    private TextView logView;
    private FrameLayout couponSlot;
    private BxmAdNative adNative;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        // Empty container that receives the coupon ad view once it arrives.
        couponSlot = new FrameLayout(this);
        logView = new TextView(this);
        root.addView(couponSlot);
        root.addView(logView);
        setContentView(root);

        BxmManager.getStance().init(this, "demo-key", new BxmManager.BxmInitListener() {
            @Override
            public void onInitSuccess() {
                print("init: success");
                startAds();
            }

            @Override
            public void onInitFailure(int code, String msg) {
                print("init: failure " + code + " " + msg);
            }
        });
    }

    private void startAds() {
        // adNative is assigned before any request so the callbacks below can use it to show the
        // video or enter the game.
        adNative = BxmManager.getStance().createAdNative(this);
        adNative.loadVideoAd(new BxmRequest.Builder().posId("demo-s1-video").build(), new BxmAdNative.BxmVideoAdListener() {
            @Override
            public void onNoAd() {
                print("video: no ad");
            }

            @Override
            public void onRequestSuccess() {
                print("video: loaded");
                // Shows the video straight from the load-success callback.
                adNative.showAd();
            }

            @Override
            public void onCacheVideo() {
                print("video: cached");
            }

            @Override
            public void onRequestFailure(int code, String msg) {
                print("video: failure " + code + " " + msg);
            }

            @Override
            public void onVideoComplete() {
                print("video: complete");
            }
        });

        // Registered before logging in, so it is in place by the time entryGame runs.
        adNative.registerActiveListener(new BxmAdNative.BxmActiveListener() {
            @Override
            public void onVideoShow() {
                print("game: video shown");
            }

            @Override
            public void onVideoComplete() {
                print("game: video complete");
            }
        });
        adNative.loginGameCenter(new BxmGameRequest.Builder().position_id("demo-s1-video").nickname("demo").build(),
                new BxmAdNative.BxmGameListener() {
                    @Override
                    public void onRequestSuccess() {
                        print("game: logged in");
                        // The game is entered only after login succeeds.
                        adNative.entryGame();
                    }

                    @Override
                    public void onRequestFailure(int code, String msg) {
                        print("game: failure " + code + " " + msg);
                    }
                });

        // The coupon request does not wait for the video or game requests above; its callbacks may
        // arrive in any order relative to theirs.
        new BxmAdManager(this).requestBxmAdMode("demo-s1-coupon", new BxmLoadAdListener() {
            @Override
            public void onError(int code, String msg) {
                print("coupon: error " + code + " " + msg);
            }

            @Override
            public void onNoAd() {
                print("coupon: no ad");
            }

            @Override
            public void onBxmComplete(BxmAdView adView) {
                print("coupon: ad " + adView.imageUrl());
                // The ad view is added to couponSlot before render is given that same slot.
                couponSlot.addView(adView);
                adView.render(couponSlot);
            }

            @Override
            public void onShowAd() {
                print("coupon: shown");
            }

            @Override
            public void onShowAdNum() {
                print("coupon: claimed");
            }
        });
    }

    /**
     * Appends the line to heard, to the on-screen log and to standard output with a "[host]"
     * prefix.
     */
    private void print(String line) {
        heard.add(line);
        logView.append(line + "\n");
        System.out.println("[host] " + line);
    }
}
