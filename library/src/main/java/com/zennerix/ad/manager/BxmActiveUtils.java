/*
 * Static entry points that open the SDK screens for a business id: the web activity page with or
 * without title colors, the BxmActiveAdActivity page, or the game center.
 */
package com.zennerix.ad.manager;

import android.content.Context;

import com.zennerix.ad.h5.BxmActiveAdActivity;
import com.zennerix.ad.h5.BxmGameActivity;
import com.zennerix.ad.h5.BxmSdkWebViewActivity;

public class BxmActiveUtils {

    /**
     * 跳转到链接 + 自定义颜色
     */
    public static void openActiveAd(Context context, String businessId, int titleThemeColor, int titleThemeTxtColor) {
        // The two colors are resource ids; ones that fail to resolve leave the layout's default
        // title colors.
        BxmSdkWebViewActivity.openWithTheme(context, businessId, titleThemeColor, titleThemeTxtColor);
    }

    /**
     * 跳转到链接
     */
    public static void openActiveAd(Context context, String businessId) {
        BxmSdkWebViewActivity.open(context, businessId);
    }

    /**
     * @param businessId 广告位id
     */
    public static void openActiveBxm(Context context, String businessId) {
        BxmActiveAdActivity.launchForBusiness(context, businessId);
    }


    public static void openGameCenter(Context context, String businessId) {
        BxmGameActivity.launch(context, businessId);
    }
}
