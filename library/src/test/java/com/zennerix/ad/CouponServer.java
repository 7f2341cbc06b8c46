package com.zennerix.ad;

import static com.zennerix.ad.testing.Sdk.json;

import android.app.Application;
import android.os.Looper;
import android.provider.Settings;

import com.zennerix.ad.testing.Sdk;
import com.zennerix.ad.utils.ShareUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.robolectric.RuntimeEnvironment;

/**
 * Coupon-ad fixture: a server that answers by path and records what it gets, and a listener that
 * records what it hears. The device id is "dev1".
 */
public class CouponServer extends Dispatcher implements BxmLoadAdListener {

    public final Application app = RuntimeEnvironment.getApplication();
    public final MockWebServer server;
    /** Answers of ticket/getCoupon, in order; an unsuccessful one when empty. */
    public final BlockingQueue<MockResponse> coupons = new LinkedBlockingQueue<>();
    /** Answer of award/countInfo to a claim ("7"). */
    public volatile String claim = "{\"success\":true,\"data\":\"order-1\"}";
    /** Answer of ticket/checkCoupon. */
    public volatile String check = "{\"successed\":true,\"returnValue\":[]}";
    /** "path body" of every request, and the mt of every award/countInfo form. */
    public final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
    public final List<String> mts = Collections.synchronizedList(new ArrayList<String>());
    public final List<String> heard = Collections.synchronizedList(new ArrayList<String>());

    public CouponServer() throws Exception {
        server = Sdk.httpsServer();
        server.setDispatcher(this);
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "dev1");
        ShareUtil.init(app);
    }

    /** An ad whose APK and bury URL are on the server; tests give ".gif" icons, which are not shaken. */
    public String ad(String id, String icon) {
        return "{\"id\":\"" + id + "\",\"icon_id\":\"i-" + id + "\",\"icon_img\":" + (icon == null ? "null" : "\"" + icon + "\"")
                + ",\"creative_top_img\":\"file:///top.png\",\"coupons_code\":\"CODE-" + id + "\",\"coupons_content\":\"content\""
                + ",\"coupons_intro\":\"intro\",\"use_type\":\"1\",\"url\":\"" + server.url("/app.apk") + "\",\"bury_point_urls\":[\""
                + server.url("/bury") + "?r=__REQID__&p=__POSID__&a=__ADID__&i=__ICONID__&m=__IMEI__\"]}";
    }

    public void answer(String... ads) {
        coupons.add(json("{\"successed\":true,\"returnValue\":[" + String.join(",", ads) + "]}"));
    }

    /** Requests whose "path body" starts with the prefix. */
    public List<String> find(String prefix) {
        List<String> found = new ArrayList<>();
        synchronized (requests) {
            for (String r : requests) {
                if (r.startsWith(prefix)) {
                    found.add(r);
                }
            }
        }
        return found;
    }

    @Override
    public MockResponse dispatch(RecordedRequest request) {
        String path = request.getPath();
        String body = request.getBody().readUtf8();
        requests.add(path + " " + body);
        if (path.startsWith("/ticket/getCoupon")) {
            MockResponse answer = coupons.poll();
            return answer != null ? answer : json("{\"successed\":false}");
        } else if (path.startsWith("/ticket/checkCoupon")) {
            return json(check);
        } else if (path.startsWith("/award/countInfo")) {
            String mt = body.substring(body.lastIndexOf("mt=") + 3);
            mts.add(mt);
            return json("7".equals(mt) ? claim : "ok");
        }
        return new MockResponse().setBody("apk");
    }

    @Override
    public void onError(int code, String msg) {
        heard.add("error " + code);
    }

    @Override
    public void onNoAd() {
        heard.add("noAd");
    }

    @Override
    public void onBxmComplete(BxmAdView adView) {
        heard.add("complete " + adView.imageUrl());
    }

    @Override
    public void onShowAd() {
        heard.add(Looper.myLooper() == Looper.getMainLooper() ? "show" : "show off the main thread");
    }

    @Override
    public void onShowAdNum() {
        heard.add("num");
    }
}
