/*
 * Robolectric tests drive BxmAdManager against a CouponServer, which answers HTTPS requests by
 * path, records each request and its tracking mt, and records every listener callback in heard.
 * Each test builds a fresh CouponServer, and so a fresh preferences store and device id "dev1",
 * and shuts its server down afterwards. request() starts one request and blocks until a new
 * callback arrives, so last() gives that request's outcome. Exposures are stored through DataUtils
 * before a manager is built, which lets tests steer ad choice and the coupon check.
 */
package com.zennerix.ad;

import static com.zennerix.ad.testing.Sdk.await;
import static com.zennerix.ad.testing.Sdk.json;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.google.gson.Gson;
import com.zennerix.ad.api.ApiHelper;
import com.zennerix.ad.model.BxmModel;
import com.zennerix.ad.utils.BuryUtils;
import com.zennerix.ad.utils.DataUtils;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class BxmAdManagerTest {

    /**
     * Placement id sent as the position; it comes back in the getCoupon query and as posid in the
     * tracking form, and it is the key the fetched list is cached under.
     */
    private static final String POS = "k1-s1-e1";
    private CouponServer s;

    @Before
    public void setUp() throws Exception {
        s = new CouponServer();
    }

    @After
    public void tearDown() throws Exception {
        s.server.shutdown();
    }

    /**
     * A new manager is built for each request; counting heard first lets the wait end on the first
     * callback this request adds rather than on an older one.
     */
    private void request(String position) throws Exception {
        int before = s.heard.size();
        new BxmAdManager(s.app).requestBxmAdMode(position, s);
        await(() -> s.heard.size() > before);
    }

    private String last() {
        return s.heard.get(s.heard.size() - 1);
    }

    @Test
    public void requestHandsTheFirstUnexposedAdAsAViewAndReports5() throws Exception {
        // t1 is stored as exposed, so DataUtils.getShowAd skips it and picks t2, the first
        // unexposed ad; the callback then names icon2.
        DataUtils.joinNativeExposure(new Gson().fromJson(s.ad("t1", "file:///icon1.gif"), BxmModel.class));
        s.answer(s.ad("t1", "file:///icon1.gif"), s.ad("t2", "file:///icon2.gif"));

        request(POS);

        assertEquals("complete file:///icon2.gif", last());
        // uid and imei both carry the ANDROID_ID that CouponServer sets; the trailing space is the
        // empty body in the "path body" record.
        assertEquals("/ticket/getCoupon?uid=dev1&imei=dev1&platform=0&os=1&app=0&position=" + POS + " ",
                s.find("/ticket/getCoupon").get(0));
        // The mt 5 form is sent after the complete callback, so the test waits for a recorded mt
        // before reading the form.
        await(() -> !s.mts.isEmpty());
        String form = s.find("/award/countInfo").get(0);
        assertTrue(form, form.contains("posid=" + POS) && form.contains("shid=t2") && form.contains("devid=dev1")
                && form.matches(".*reqId=[0-9a-f]{32}.*") && form.endsWith("mt=5"));
    }

    @Test
    public void anEmptyPositionGives2007AndNoNetwork2003() throws Exception {
        request("");
        assertEquals("error 2007", last());

        // With no active network, AppUtils.isNetworkAvailable is false; a request count of 0 shows
        // that neither failure reached the server.
        shadowOf((ConnectivityManager) s.app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        request(POS);
        assertEquals("error 2003", last());
        assertEquals(0, s.server.getRequestCount());
    }

    @Test
    public void anEmptyOrRefusedAnswerIsNoAdAndAnAdWithoutIconIs2005() throws Exception {
        s.answer();
        request(POS);
        assertEquals("noAd", last());

        // The coupon queue is now empty, so the server answers successed false, which is also
        // reported as noAd.
        request(POS);
        assertEquals("noAd", last());

        s.answer(s.ad("t1", null));
        request(POS);
        assertEquals("error 2005", last());
    }

    @Test
    public void networkAndParseFailuresServeTheCachedListOtherFailuresPassThrough() throws Exception {
        s.answer(s.ad("t1", "file:///icon1.gif"));
        request(POS);
        assertEquals("complete file:///icon1.gif", last());

        // An HTTP 500 is passed to onError as its status code instead of falling back to the
        // cache.
        s.coupons.add(new MockResponse().setResponseCode(500));
        request(POS);
        assertEquals("error 500", last());

        // A bare array where an object is expected fails to parse, so the list cached by the first
        // request is served.
        s.coupons.add(json("[]"));
        request(POS);
        assertEquals("complete file:///icon1.gif", last());

        s.server.shutdown();
        request(POS);
        assertEquals("complete file:///icon1.gif", last());
        // Another placement has no cached list, so the failure ends in noAd.
        request("k1-s1-other");
        assertEquals("noAd", last());
    }

    @Test
    public void aNewManagerSendsTheStoredExposuresAndClearsTheCheckedOnes() throws Exception {
        DataUtils.joinNativeExposure(new Gson().fromJson(s.ad("t1", "x"), BxmModel.class));
        DataUtils.joinNativeExposure(new Gson().fromJson(s.ad("t2", "x"), BxmModel.class));
        // t1 matches on both ticket id and coupon code, but t2 comes back with a different code;
        // clearData needs both to match, so only t1 is removed and the stored list shrinks to one.
        s.check = "{\"successed\":true,\"returnValue\":[{\"ticket_id\":\"t1\",\"coupons_code\":\"CODE-t1\"},"
                + "{\"ticket_id\":\"t2\",\"coupons_code\":\"other\"}]}";

        new BxmAdManager(s.app);
        await(() -> DataUtils.getBxmCheck().size() == 1);

        // The check is the first request and carries the imei and every stored exposure, use_type
        // included.
        assertEquals("/ticket/checkCoupon {\"imei\":\"dev1\",\"checkCoupons\":[{\"ticket_id\":\"t1\",\"coupons_code\":\"CODE-t1\",\"use_type\":\"1\"},"
                + "{\"ticket_id\":\"t2\",\"coupons_code\":\"CODE-t2\",\"use_type\":\"1\"}]}", s.requests.get(0));
        assertEquals("t2", DataUtils.getBxmCheck().get(0).getTicket_id());
    }

    @Test
    public void theCheckKeepsTheApiHeadersWhenAnExposureWasReportedFirst() throws Exception {
        BxmModel ad = new Gson().fromJson(s.ad("t1", "x"), BxmModel.class);
        DataUtils.joinNativeExposure(ad);
        // Clearing ApiHelper's static mOkHttpClient makes the tracking call of event 6 the first
        // to use ApiHelper afterwards; the later check must still carry the os header.
        ReflectionHelpers.setStaticField(ApiHelper.class, "mOkHttpClient", null);
        BuryUtils.addBuryLogInfo(s.app, "6", ad);
        await(() -> s.mts.contains("6"));

        new BxmAdManager(s.app);
        await(() -> !s.find("/ticket/checkCoupon").isEmpty());

        // takeRequest returns requests in arrival order, so the loop skips the tracking request to
        // reach the check.
        RecordedRequest check = s.server.takeRequest();
        while (!check.getPath().startsWith("/ticket/checkCoupon")) {
            check = s.server.takeRequest();
        }
        assertEquals("android", check.getHeader("os"));
    }
}
