/*
 * Shows one BxmModel as a full-width coupon dialog anchored to the top of the screen. onCreate
 * binds the views, then loads the images and coupon text, and show() hands the model to
 * DataUtils.joinNativeExposure. Tapping the ad image or the bottom button first checks storage
 * permission on API 23 and above, then asks BuryUtils.getOrderId for an order id. On success the
 * dialog broadcasts that id, reveals the content view, fires the bury-point URLs and starts
 * downloading the model's APK. dismiss() logs one of two close codes, depending on whether the
 * content was revealed.
 */
package com.zennerix.ad.dialog;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.zennerix.ad.BxmLoadAdListener;
import com.zennerix.ad.MyScrollView;
import com.zennerix.ad.R;
import com.zennerix.ad.api.BxmCallBack;
import com.zennerix.ad.comom.BxmCode;
import com.zennerix.ad.model.BxmModel;
import com.zennerix.ad.update_app.AppUpdater;
import com.zennerix.ad.update_app.UpdateAppBean;
import com.zennerix.ad.update_app.UpdateAppHttpUtil;
import com.zennerix.ad.update_app.service.DownloadService;
import com.zennerix.ad.update_app.view.NumberProgressBar;
import com.zennerix.ad.utils.AppUtils;
import com.zennerix.ad.utils.BuryCode;
import com.zennerix.ad.utils.BuryUtils;
import com.zennerix.ad.utils.DataUtils;

import java.io.File;

public class AdViewDialog extends Dialog implements View.OnClickListener {

    private Context mContext;
    /**
     * Must be non-null, since initData reads it without a check.
     */
    private BxmModel model;
    private AlertDialog dialog;
    private ImageView ivAdImage, ivBottomImage, ivClose;
    private BxmLoadAdListener bxmLoadAdListener;
    private LinearLayout llWay, llContent;
    private FrameLayout flClose;
    private TextView tvAdNum, tvCopy, tvContent, tvNotify;
    private NumberProgressBar progressBar;
    private MyScrollView scrollView;
    /**
     * Created on the first accepted download. Its APK URL marks a download in progress and is
     * cleared on finish or error, so the same URL can be fetched again.
     */
    private UpdateAppBean updateAppBean;
    private ImageView ivDir;
    /**
     * The last URL that startDownLoad passed to onlyDownload.
     */
    private String url;

    public AdViewDialog(Context context, BxmModel model) {
        super(context, R.style.sdk_bxm_enter_exit_animate);
        mContext = context;
        this.model = model;
    }

    /**
     * initView must run before initClick and initData, because both use the fields it assigns.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sdk_bxm_dialog_ad_view);
        initWindows();
        initView();
        initClick();
        initData();
    }

    private void initWindows() {
        Window window = getWindow();
        window.setGravity(Gravity.TOP);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        // A dim amount of zero leaves the screen behind the dialog undimmed; tapping outside
        // cancels the dialog.
        window.setDimAmount(0f);
        WindowManager.LayoutParams params = window.getAttributes();
        //设置宽度占满屏幕
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
        setCanceledOnTouchOutside(true);
    }

    private void initClick() {
        findViewById(R.id.bt_show_context).setOnClickListener(this);
        findViewById(R.id.iv_ad_image).setOnClickListener(this);
        ivAdImage.setOnClickListener(this);
        tvCopy.setOnClickListener(this);
        llWay.setOnClickListener(this);
        ivBottomImage.setOnClickListener(this);
        flClose.setOnClickListener(this);
    }

    private void initView() {
        llContent = findViewById(R.id.ll_content);
        progressBar = findViewById(R.id.num_pro_bar);
        ivAdImage = findViewById(R.id.iv_ad_image);
        ivBottomImage = findViewById(R.id.iv_ad_button);
        ivClose = findViewById(R.id.iv_close);
        llWay = findViewById(R.id.ll_way);
        tvAdNum = findViewById(R.id.tv_ad_num);
        tvCopy = findViewById(R.id.tv_copy_num);
        tvContent = findViewById(R.id.tv_rule);
        tvNotify = findViewById(R.id.tv_notify);
        scrollView = findViewById(R.id.scrollView);
        flClose = findViewById(R.id.fl_sdk_app_close);
        ivDir = findViewById(R.id.iv_sdk_dir);

    }

    /**
     * The top image uses a thumbnail request for the same URL and keeps decoded resources in the
     * disk cache.
     */
    private void initData() {
        if (!TextUtils.isEmpty(model.getCreative_top_img())) {
            RequestBuilder<Drawable> thumbnailRequest = Glide.with(mContext).load(model.getCreative_top_img());
            Glide.with(mContext)
                    .load(model.getCreative_top_img())
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                    .thumbnail(thumbnailRequest)
                    .addListener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object o, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            // Qualified for clarity, since the sibling onLoadFailed has a
                            // parameter also named model.
                            BuryUtils.addBuryLogInfo(mContext, BuryCode.AD_CONTENT_LOAD, AdViewDialog.this.model);
                            findViewById(R.id.view_left).setVisibility(View.VISIBLE);
                            findViewById(R.id.view_right).setVisibility(View.VISIBLE);
                            flClose.setVisibility(View.VISIBLE);
                            return false;
                        }
                    })
                    .into(ivAdImage);
        }
        if (!TextUtils.isEmpty(model.getCreative_bottom_img()))
            Glide.with(mContext)
                    .load(model.getCreative_bottom_img())
                    .into(ivBottomImage);
        // Without a coupon code, the copy button is hidden and tvAdNum keeps its layout text.
        if (model != null && !TextUtils.isEmpty(model.getCoupons_code())) {
            tvAdNum.setText(model.getCoupons_code());
            tvCopy.setVisibility(View.VISIBLE);
        } else tvCopy.setVisibility(View.GONE);
        if (model != null && !TextUtils.isEmpty(model.getCoupons_content()))
            tvContent.setText(model.getCoupons_content());
        if (model != null && !TextUtils.isEmpty(model.getCoupons_intro()))
            tvNotify.setText(model.getCoupons_intro());
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.fl_sdk_app_close) {
            dismiss();
        } else if (v.getId() == R.id.tv_copy_num) {
            if (model != null && !TextUtils.isEmpty(model.getCoupons_code())) {
                AppUtils.copyTextToSystem(mContext, model.getCoupons_code());
                Toast.makeText(mContext, "复制成功", Toast.LENGTH_SHORT).show();
            }
        } else if (v.getId() == R.id.ll_way) {
            // Toggles the notice text and swaps the arrow icon to match; show() sets the starting
            // arrow.
            if (tvNotify.getVisibility() == View.VISIBLE) {
                tvNotify.setVisibility(View.GONE);
                ivDir.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_down));
            } else {
                tvNotify.setVisibility(View.VISIBLE);
                ivDir.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_up));
            }
        } else if (v.getId() == R.id.iv_ad_image || v.getId() == R.id.iv_ad_button) {
            // On API 23 and above a missing WRITE_EXTERNAL_STORAGE grant only reports
            // NO_PERMISSION to the listener, if one is set. The permission is not requested and no
            // order is made. Below API 23 the grant comes with install, so the order goes ahead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    if (bxmLoadAdListener != null)
                        bxmLoadAdListener.onError(BxmCode.NO_PERMISSION, "android.permission.WRITE_EXTERNAL_STORAGE");
                } else {
                    requestOrder();
                }
            } else {
                requestOrder();
            }
        }
    }

    /**
     * Disables both tap targets so repeated taps cannot start a second request. Each callback
     * branch enables them again.
     */
    private void requestOrder() {
        ivAdImage.setEnabled(false);
        ivBottomImage.setEnabled(false);

        BuryUtils.getOrderId(mContext, BuryCode.AD_GET_BTN, model, new BxmCallBack() {
            @Override
            public void onComplete(String orderId) {

                // The download starts first; then the order id is broadcast under action order_id
                // with the extra order_id and stored as the model's countId.
                startDownLoad();
                Intent intent = new Intent("order_id");
                intent.putExtra("order_id", orderId);
                mContext.sendBroadcast(intent);
                model.setCountId(orderId);

                ivAdImage.setEnabled(true);
                ivBottomImage.setEnabled(true);
                findViewById(R.id.rl_bt).setVisibility(View.GONE);
                // This guard stops a second success from replaying the slide-in animation.
                if (findViewById(R.id.iv_ad_context).getVisibility() != View.VISIBLE) {
                    findViewById(R.id.iv_ad_context).setVisibility(View.VISIBLE);
                    findViewById(R.id.iv_ad_context).setAnimation(AnimationUtils.loadAnimation(mContext, R.anim.view_in_from_top));
                }
                // Bury-point URLs fire only when a listener is set. With no URLs the method
                // returns right after onShowAdNum.
                if (bxmLoadAdListener != null) {
                    bxmLoadAdListener.onShowAdNum();
                    if (model == null || model.getBury_point_urls() == null || model.getBury_point_urls().size() <= 0)
                        return;
                    // The loop variable url shadows the field of the same name.
                    for (final String url : model.getBury_point_urls()) {
                        if (!TextUtils.isEmpty(url))
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    // Each non-empty URL is expanded by DataUtils.getStringUrl
                                    // with the model's request, position, id and icon fields. It
                                    // is then passed to BuryUtils.activeUrl on its own new thread.
                                    BuryUtils.activeUrl(DataUtils.getStringUrl(url, mContext,
                                            model.getReqId(), model.getPosId(),
                                            model.getId(),
                                            model.getIcon_id(),
                                            model.getIcon_img()));
                                }
                            }).start();

                    }

                }
            }

            @Override
            public void onFail() {
                Toast.makeText(mContext, "领取失败", Toast.LENGTH_SHORT).show();
                ivAdImage.setEnabled(true);
                ivBottomImage.setEnabled(true);
            }
        });


    }


    /**
     * A null model starts nothing.
     */
    private void startDownLoad() {
        if (model != null) {
            url = model.getUrl();
            onlyDownload(url);
        }
    }


    public void setBxmListener(BxmLoadAdListener listener) {
        this.bxmLoadAdListener = listener;
    }


    public void onlyDownload(String mApkFileUrl) {
        if (TextUtils.isEmpty(mApkFileUrl) || !mApkFileUrl.contains(".apk") || !mApkFileUrl.startsWith("https://")) {
            return;
        }
        if (updateAppBean == null) {
            updateAppBean = new UpdateAppBean();
        }
        // The same URL as the download in progress is ignored.
        if (!TextUtils.isEmpty(updateAppBean.getApkFileUrl()) && mApkFileUrl.equals(updateAppBean.getApkFileUrl()))
            return;
        updateAppBean.setApkFileUrl(mApkFileUrl);
        String path = "";
        // Prefers the app's external cache when external storage is mounted or built in. If
        // getExternalCacheDir throws (for example on a null result), path stays empty and the
        // public Downloads folder is used; otherwise the internal cache is used.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) || !Environment.isExternalStorageRemovable()) {
            try {
                path = mContext.getExternalCacheDir().getAbsolutePath();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (TextUtils.isEmpty(path)) {
                path = Environment.getExternalStoragePublicDirectory(
                        Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();
            }
        } else {
            path = mContext.getCacheDir().getAbsolutePath();
        }
        updateAppBean.setTargetPath(path);
        updateAppBean.setHttpManager(new UpdateAppHttpUtil());
        AppUpdater.startUpdate(mContext, updateAppBean, new DownloadService.DownloadCallback() {
            @Override
            public void onStart() {
                BuryUtils.addBuryLogInfo(mContext, BuryCode.AD_DOWN_APP, model);
            }

            @Override
            public void onProgress(float progress, long totalSize) {
                // Expects progress as a fraction from 0 to 1: 0.456 becomes 46 on the 100-step
                // bar.
                progressBar.setProgress(Math.round(progress * 100));
                progressBar.setMax(100);
            }


            @Override
            public void setMax(long totalSize) {

            }

            @Override
            public boolean onFinish(File file) {
                // Clearing the URL lets the same APK be downloaded again later.
                if (updateAppBean != null)
                    updateAppBean.setApkFileUrl("");
                return true;
            }

            @Override
            public void onError(String msg) {
                updateAppBean.setApkFileUrl("");
            }

            @Override
            public boolean onInstallAppAndAppOnForeground(File file) {
                return false;
            }
        });
    }

    @Override
    public void show() {
        // super.show() comes first because it runs onCreate on the first show; without it tvNotify
        // below would still be null.
        super.show();
        // After 2000 ms, onShowAdNum is called only if the content view is visible by then and a
        // listener is set.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (findViewById(R.id.iv_ad_context).getVisibility() == View.VISIBLE && bxmLoadAdListener != null)
                    bxmLoadAdListener.onShowAdNum();
            }
        }, 2000);
        if (model != null)
            DataUtils.joinNativeExposure(model);
        if (tvNotify.getVisibility() == View.VISIBLE) {
            ivDir.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_up));
        } else {
            ivDir.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_down));
        }
    }

    @Override
    public void dismiss() {
        // AD_CLOSE_AFTER_SHOW is logged only when the content view is visible and a listener is
        // set; any other close logs AD_CLOSE.
        if (findViewById(R.id.iv_ad_context).getVisibility() == View.VISIBLE && bxmLoadAdListener != null)
            BuryUtils.addBuryLogInfo(mContext, BuryCode.AD_CLOSE_AFTER_SHOW, model);
        else BuryUtils.addBuryLogInfo(mContext, BuryCode.AD_CLOSE, model);
        super.dismiss();

    }
}
