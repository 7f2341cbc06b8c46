/*
 * A FrameLayout that shows one ad. It inflates its layout and, when built with a model, loads the
 * top and bottom creatives with Glide and creates an AdViewDialog. A tap on the icon checks
 * storage permission on API 23 and up, then reports NO_PERMISSION or opens the dialog. Opening
 * logs a first-click code once and a reopen code after that. render watches scrolling and reports
 * onShowAd each time the view changes from hidden to visible. setLisenter gives the view and its
 * dialog the same listener.
 */
package com.zennerix.ad;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.zennerix.ad.comom.BxmCode;
import com.zennerix.ad.dialog.AdViewDialog;
import com.zennerix.ad.model.BxmModel;
import com.zennerix.ad.utils.AnimationUtil;
import com.zennerix.ad.utils.AppUtils;
import com.zennerix.ad.utils.BuryCode;
import com.zennerix.ad.utils.BuryUtils;

public class BxmAdView extends FrameLayout {
    private Context mContext;
    /**
     * Created only by the model constructor; it is null for views inflated from a layout.
     */
    private AdViewDialog adViewDialog;
    private BxmModel mBxmModel;
    private ImageView ivAd;
    /**
     * Last visibility seen by render; it is compared with the current state to find changes from
     * hidden to visible.
     */
    private boolean visibleStatus = false;
    private BxmLoadAdListener bxmLoadAdListener;
    private String url;
    /**
     * True until the dialog is first opened from this view; it decides which log code showAdDialog
     * writes.
     */
    private boolean isEnterFirst = true;

    public BxmAdView(Context context,BxmModel bxmModel) {
        super(context);
        mContext = context;
        mBxmModel = bxmModel;
        adViewDialog = new AdViewDialog(mContext,mBxmModel);
        init();
    }


    public BxmAdView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    public BxmAdView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        init();
    }

    private void init() {
        LayoutInflater.from(mContext).inflate(R.layout.sdk_bxm_in_view, this);
        ivAd = findViewById(R.id.iv_ad_image);
        // The click handler is set before the model check, so views inflated from a layout get it
        // too; showAdDialog then returns early.
        ivAd.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Runtime permission checks exist only from API 23 (M); below that the dialog
                // opens directly.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
                            PackageManager.PERMISSION_GRANTED) {
                        if (bxmLoadAdListener != null) {
                            // The permission is only reported, not requested, and the dialog stays
                            // closed.
                            bxmLoadAdListener.onError(BxmCode.NO_PERMISSION, "Manifest.permission.WRITE_EXTERNAL_STORAGE");
                        }
                        return;
                    } else {
                        showAdDialog();
                    }
                } else {
                    showAdDialog();
                }
            }
        });

        // A view inflated from a layout has no model, so no images to load.
        if (mBxmModel == null) {
            return;
        }
        ImageView ivTop = findViewById(R.id.iv_top);
        ImageView ivBot = findViewById(R.id.iv_bottom);
        // DiskCacheStrategy.RESOURCE keeps only the transformed image in Glide's disk cache, not
        // the downloaded original.
        Glide.with(mContext).load(mBxmModel.getCreative_top_img())
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .into(ivTop);
        Glide.with(mContext).load(mBxmModel.getCreative_bottom_img())
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .into(ivBot);
    }

    /**
     * imageUrl must be non-null because contains is called on it; the manager checks for an empty
     * icon before calling. The shake runs unless ".gif" appears anywhere in the URL: "a.png"
     * shakes the content container, while "a.gif?s=1" does not.
     */
    public void setIvImage(String imageUrl) {
        Glide.with(mContext).load(imageUrl).into(ivAd);
        if (!imageUrl.contains(".gif")) {
            AnimationUtil.startShakeByPropertyAnim(findViewById(R.id.rl_content));
        }
    }

    private void showAdDialog() {
        // Without a model (inflated from a layout) there is no dialog to open.
        if (adViewDialog == null) {
            return;
        }
        // Counted per view instance: the first open logs AD_ENTER_CLICK, and every later open logs
        // AD_OPEN_AGAIN.
        if (isEnterFirst) {
            isEnterFirst = false;
            BuryUtils.addBuryLogInfo(mContext,BuryCode.AD_ENTER_CLICK,mBxmModel);
        }else {
            BuryUtils.addBuryLogInfo(mContext,BuryCode.AD_OPEN_AGAIN,mBxmModel);
        }
        adViewDialog.show();
    }

    /**
     * Reports onShowAd right away if view is already visible. After that it reports again on each
     * change from hidden to visible that a scroll reveals. Logging and the callback happen only
     * while a listener is set.
     */
    public void render(final View view) {
        // 监听滚动，检测广告可见状态的变化
        view.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                // The check is posted to the view's queue, so it runs after the current scroll
                // callback returns.
                view.post(new Runnable() {
                    @Override
                    public void run() {
                        if (visibleStatus != AppUtils.isVisible(view)) {
                            // The flag updates even with no listener set, so a change to visible
                            // that happens before setLisenter is never reported later.
                            visibleStatus = AppUtils.isVisible(view);
                            // A change to hidden only updates the flag; nothing is logged or
                            // reported.
                            if (visibleStatus) {
                                if (bxmLoadAdListener != null) {
                                    BuryUtils.addBuryLogInfo(mContext,BuryCode.AD_ENTER_SHOW,mBxmModel);
                                    bxmLoadAdListener.onShowAd();
                                }
                            }
                        }
                    }
                });
            }
        });
        // The view is made visible before the immediate check, so that check does not fail just
        // because the view was hidden.
        view.setVisibility(View.VISIBLE);
        if (AppUtils.isVisible(view)) {
            visibleStatus = true;
            if (bxmLoadAdListener != null) {
                BuryUtils.addBuryLogInfo(mContext,BuryCode.AD_ENTER_SHOW,mBxmModel);
                bxmLoadAdListener.onShowAd();
            }
        }
    }

    /**
     * The same listener goes to the dialog when one exists. Set it before render, or the first
     * onShowAd is skipped.
     */
    public void setLisenter(BxmLoadAdListener listener) {
        this.bxmLoadAdListener = listener;
        if (adViewDialog!=null){
            adViewDialog.setBxmListener(listener);
        }
    }

    /**
     * Reads the icon URL from the model passed to the two-argument constructor.
     */
    public String imageUrl(){
        return mBxmModel.getIcon_img();
    }

}
