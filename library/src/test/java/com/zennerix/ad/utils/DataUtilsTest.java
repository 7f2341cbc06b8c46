/*
 * Robolectric tests of DataUtils. They cover the exposure record and the choice of which ad to
 * show, and the filling of url macros. A CouponServer gives the app context and the ad JSON, which
 * Gson turns into BxmModel objects.
 */
package com.zennerix.ad.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.zennerix.ad.CouponServer;
import com.zennerix.ad.model.BxmModel;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DataUtilsTest {

    private CouponServer s;

    @Before
    public void setUp() throws Exception {
        // Each test gets a new CouponServer, and tearDown shuts its server down.
        s = new CouponServer();
    }

    @After
    public void tearDown() throws Exception {
        s.server.shutdown();
    }

    private BxmModel ad(String id) {
        return new Gson().fromJson(s.ad(id, "x"), BxmModel.class);
    }

    @Test
    public void anExposureIsStoredOnceAndWhenEveryAdWasExposedTheFirstIsChosen() {
        List<BxmModel> ads = Arrays.asList(ad("t1"), ad("t2"));
        DataUtils.joinNativeExposure(ads.get(1));
        DataUtils.joinNativeExposure(ads.get(0));
        // A new object with the same id t1 does not add a third entry, so the size stays 2.
        DataUtils.joinNativeExposure(ad("t1"));

        assertEquals(2, DataUtils.getBxmCheck().size());
        // Every ad in the list was exposed, so the first one itself is returned. An empty list
        // gives null.
        assertSame(ads.get(0), DataUtils.getShowAd(s.app, ads));
        assertNull(DataUtils.getShowAd(s.app, Collections.<BxmModel>emptyList()));
    }

    @Test
    public void everyMacroIsFilledUrlEncoded() {
        // The null icon id is filled as empty, and the icon url is URL-encoded with its space as
        // +. IMEI is expected as dev1, and __TS__, the last macro, becomes the current time.
        String url = DataUtils.getStringUrl("http://h/b?r=__REQID__&p=__POSID__&a=__ADID__&i=__ICONID__&u=__ICONURL__&m=__IMEI__&t=__TS__",
                s.app, "r1", "k1-s1-e1", "t1", null, "http://i/a b.png");

        String filled = "http://h/b?r=r1&p=k1-s1-e1&a=t1&i=&u=http%3A%2F%2Fi%2Fa+b.png&m=dev1&t=";
        assertTrue(url, url.startsWith(filled));
        // What follows t= is parsed as milliseconds and must be within a minute of now.
        long ts = Long.parseLong(url.substring(filled.length()));
        assertTrue(Math.abs(System.currentTimeMillis() - ts) < 60000);
    }
}
