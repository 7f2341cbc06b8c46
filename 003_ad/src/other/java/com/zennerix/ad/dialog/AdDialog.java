/*
 * Shows a coupon ad as a transparent, undimmed panel pinned to the top of the screen, then runs
 * the claim flow from it. onCreate inflates the layout, finds the views, wires the clicks and
 * fills images and coupon text from the AdInfo passed in. Tapping the ad image or button calls
 * requestOrder, after a storage permission check on API 23 and up; its success starts an APK
 * download through AppUpdater and reveals the claimed-coupon view. Event reports go to AdRequester
 * when the top image loads, when a download starts and on dismissal, and the optional
 * BxmLoadAdListener hears errors and claims.
 */
package com.zennerix.ad.dialog;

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
import com.zennerix.ad.callback.DataCallback;
import com.zennerix.ad.model.AdInfo;
import com.zennerix.ad.request.AdRequester;
import com.zennerix.ad.request.AdUtils;
import com.zennerix.ad.request.ClipboardUtil;
import com.zennerix.ad.update_app.AppUpdater;
import com.zennerix.ad.update_app.UpdateConfig;
import com.zennerix.ad.update_app.UpdateHttpClient;
import com.zennerix.ad.update_app.util.UpdateGlobals;
import com.zennerix.ad.update_app.service.DownloadService;
import com.zennerix.ad.update_app.view.NumberProgressBar;

import java.io.File;

public class AdDialog extends Dialog implements View.OnClickListener {
    private Context context;
    private LinearLayout contentLayout;
    private NumberProgressBar progressBar;
    private ImageView adImage;
    private ImageView adButton;
    private TextView adNumText;
    private TextView notifyText;
    private LinearLayout wayLayout;
    private TextView copyNumText;
    private ImageView closeButton;
    private TextView ruleText;
    private MyScrollView scrollView;
    private ImageView arrowImage;
    private FrameLayout closeLayout;

    /**
     * Ad data given at construction; the views filled in loadContent, the claim request, the
     * download URL and every AdRequester report all read from it.
     */
    private AdInfo adInfo;
    private String url;
    /**
     * Created on the first accepted download and kept for the dialog's life; its APK URL is set
     * while a download runs and reset to empty on finish or error, so another tap with the same
     * URL is ignored meanwhile.
     */
    private UpdateConfig apkConfig;
    /**
     * Optional, set through setAdListener; every use of it is guarded by a null check, so the
     * dialog also runs without one.
     */
    private BxmLoadAdListener listener;

    public AdDialog(Context context, AdInfo adInfo) {
        super(context, R.style.sdk_bxm_enter_exit_animate);
        this.context = context;
        this.adInfo = adInfo;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setContentView must come first so the ids resolve, and findViews must run before
        // bindClickListeners and loadContent, which both use the fields it fills.
        setContentView(R.layout.sdk_bxm_dialog_ad_view);
        setupWindow();
        findViews();
        bindClickListeners();
        loadContent();
    }

    /**
     * Transparent and undimmed, full width and only as tall as its content, anchored to the top; a
     * touch outside cancels the dialog.
     */
    private void setupWindow(){
        Window window = getWindow();
        window.setGravity(Gravity.TOP);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        window.setDimAmount(0f);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        setCanceledOnTouchOutside(true);
    }
    /**
     * Every tap is routed to onClick, which branches on the view id.
     */
    private void bindClickListeners(){
        findViewById(R.id.bt_show_context).setOnClickListener(this);
        findViewById(R.id.iv_ad_image).setOnClickListener(this);
        adImage.setOnClickListener(this);
        copyNumText.setOnClickListener(this);
        wayLayout.setOnClickListener(this);
        adButton.setOnClickListener(this);
        closeLayout.setOnClickListener(this);
    }
    private void findViews(){
        contentLayout = (LinearLayout) findViewById(R.id.ll_content);
        progressBar = (NumberProgressBar) findViewById(R.id.num_pro_bar);
        adImage = (ImageView) findViewById(R.id.iv_ad_image);
        adButton = (ImageView) findViewById(R.id.iv_ad_button);
        closeButton = (ImageView)findViewById(R.id.iv_close);
        wayLayout = (LinearLayout) findViewById(R.id.ll_way);
        adNumText = (TextView) findViewById(R.id.tv_ad_num);
        copyNumText = (TextView)findViewById(R.id.tv_copy_num);
        ruleText = (TextView) findViewById(R.id.tv_rule);
        notifyText = (TextView)findViewById(R.id.tv_notify);
        scrollView = (MyScrollView)findViewById(R.id.scrollView);
        closeLayout = (FrameLayout) findViewById(R.id.fl_sdk_app_close);
        arrowImage = (ImageView)findViewById(R.id.iv_sdk_dir);
    }

    /**
     * Fills the views from adInfo; an empty field leaves its view as the layout set it, except the
     * copy control, which is hidden when there is no coupon code.
     */
    private void loadContent(){
        if(!TextUtils.isEmpty(adInfo.getCreative_top_img())) {
            // The same URL without the disk-cache setting, passed as the thumbnail request; Glide
            // shows it until the main request completes.
            RequestBuilder<Drawable> requestBuilder = Glide.with(context).load(adInfo.getCreative_top_img());
            Glide.with(context).load(adInfo.getCreative_top_img()).diskCacheStrategy(DiskCacheStrategy.RESOURCE).thumbnail(requestBuilder).addListener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    // false keeps Glide's default failure handling; the side views and close
                    // control stay as the layout set them.
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    // Runs only on a successful load: reports the image event and reveals the side
                    // views and the close control, so the close control appears only once the top
                    // image is on screen.
                    AdRequester.postRtRequest(context, "11103", adInfo);
                    findViewById(R.id.view_left).setVisibility(View.VISIBLE);
                    findViewById(R.id.view_right).setVisibility(View.VISIBLE);
                    closeLayout.setVisibility(View.VISIBLE);
                    // false lets Glide go on to set the drawable into adImage.
                    return false;
                }
            }).into(adImage);
        }
        if(!TextUtils.isEmpty(adInfo.getCreative_bottom_img())) {
            Glide.with(context).load(adInfo.getCreative_bottom_img()).into(adButton);
        }
        // With a coupon code, shows it and the copy control; without one the copy control is
        // hidden.
        if(adInfo != null && !TextUtils.isEmpty(adInfo.getCoupons_code())){
            adNumText.setText(adInfo.getCoupons_code());
            copyNumText.setVisibility(View.VISIBLE);
        }else {
            copyNumText.setVisibility(View.GONE);
        }
        if(adInfo != null && !TextUtils.isEmpty(adInfo.getCoupons_content())){
            ruleText.setText(adInfo.getCoupons_content());
        }
        if(adInfo != null && !TextUtils.isEmpty(adInfo.getCoupons_intro())){
            notifyText.setText(adInfo.getCoupons_intro());
        }
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.fl_sdk_app_close){
            dismiss();
        }else if(v.getId() == R.id.tv_copy_num){
            // Copies the code and confirms with a short toast; nothing happens when there is no
            // code.
            if(adInfo != null && !TextUtils.isEmpty(adInfo.getCoupons_code())){
                ClipboardUtil.copy(context,adInfo.getCoupons_code());
                Toast.makeText(context,"复制成功", Toast.LENGTH_SHORT).show();
            }
        }else if(v.getId() == R.id.ll_way){
            // Toggles the intro text and swaps the arrow: visible text gets the up icon, hidden
            // text the down icon, the same mapping show() applies.
            if(notifyText.getVisibility() == View.VISIBLE){
                notifyText.setVisibility(View.GONE);
                arrowImage.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_down));
            }else {
                notifyText.setVisibility(View.VISIBLE);
                arrowImage.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_up));
            }
        }else if (v.getId() == R.id.iv_ad_image || v.getId() == R.id.iv_ad_button) {
            // From API 23 storage access is a runtime grant; without it the claim stops and the
            // listener, if set, gets code 2001 with the permission name. Below 23 the claim goes
            // ahead directly.
            if (Build.VERSION.SDK_INT >= 23) {
                int permission = ActivityCompat.checkSelfPermission(context, "android.permission.WRITE_EXTERNAL_STORAGE");
                if (permission != PackageManager.PERMISSION_GRANTED) {
                    if (listener != null) {
                        listener.onError(2001, "android.permission.WRITE_EXTERNAL_STORAGE");
                    }
                }else {
                    requestOrder();
                }
            }else {
                requestOrder();
            }
        }
    }
    private void requestOrder(){
        // Both tap targets stay disabled until one of the callbacks below re-enables them, so
        // repeated taps cannot start parallel requests.
        adImage.setEnabled(false);
        adButton.setEnabled(false);
        AdRequester.requestRtAd(context, "7", adInfo, new DataCallback() {
            @Override
            public void onSuccess(String result) {
                // The download starts before anything else here; downloadApk returns early for
                // URLs it rejects.
                openDownloadUrl();
                // The success result is broadcast as the "order_id" extra and then stored on
                // adInfo with setCountId.
                Intent intent=new Intent("order_id");
                intent.putExtra("order_id",result);
                context.sendBroadcast(intent);
                adInfo.setCountId(result);
                adImage.setEnabled(true);
                adButton.setEnabled(true);
                // Hides the claim buttons' container and slides in the claimed view, animating
                // only when it was not yet visible.
                findViewById(R.id.rl_bt).setVisibility(View.GONE);
                if( findViewById(R.id.iv_ad_context).getVisibility() != View.VISIBLE){
                    findViewById(R.id.iv_ad_context).setVisibility(View.VISIBLE);
                    findViewById(R.id.iv_ad_context).setAnimation(AnimationUtils.loadAnimation(context,R.anim.view_in_from_top));
                }
                // Both the listener call and the tracking pings sit inside this check, so with no
                // listener set no ping is sent.
                if(listener != null){
                    listener.onShowAdNum();
                    if(adInfo != null && adInfo.getBury_point_urls() != null && adInfo.getBury_point_urls().size() > 0){
                        for(final String buryPointUrl : adInfo.getBury_point_urls()){
                            if(!TextUtils.isEmpty(buryPointUrl)){
                                // Each non-empty tracking URL has its macros filled from adInfo
                                // and is pinged on its own thread, keeping the network calls off
                                // the main thread; three URLs start three threads.
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        String macrosUrl = AdUtils.fillMacros(buryPointUrl, context, adInfo.getReqId(),
                                                adInfo.getPosId(), adInfo.getId(), adInfo.getIcon_id(),adInfo.getIcon_img());
                                        AdRequester.pingUrl(macrosUrl);
                                    }
                                }).start();
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailure() {
                // Failure shows a toast and re-enables both targets so the user can tap again.
                Toast.makeText(context,"领取失败", Toast.LENGTH_SHORT).show();
                adImage.setEnabled(true);
                adButton.setEnabled(true);
            }
        });
    }

    /**
     * Stores adInfo's URL in the url field and passes it to downloadApk; does nothing when adInfo
     * is null.
     */
    private void openDownloadUrl(){
        if(adInfo != null){
           url = adInfo.getUrl();
            downloadApk(url);
        }
    }

    public void setAdListener(BxmLoadAdListener listener){
        this.listener = listener;
    }

    public void downloadApk(String url) {
        if (!TextUtils.isEmpty(url)) {
            if (!url.contains(".apk")) {
                return;
            }
            if (!url.startsWith("https://")) {
                return;
            }
        } else {
            return;
        }
        if (apkConfig == null) {
            apkConfig = new UpdateConfig();
        }
        // A URL equal to the one being downloaded is ignored; the stored URL is cleared on finish
        // or error, after which the same URL can be downloaded again.
        if (!TextUtils.isEmpty(apkConfig.getApkFileUrl()) && url.equals(apkConfig.getApkFileUrl())) {
            return;
        }
        apkConfig.setApkFileUrl(url);
        String path = "";
        // Uses the app's internal cache only when external storage is both unmounted and
        // removable; otherwise the external cache dir, falling back to the public Downloads folder
        // when that lookup throws, which includes a null directory, and path stays empty.
        if (!Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED) && Environment.isExternalStorageRemovable()) {
            //手机没有外接存储的话用内置存储
            path = context.getCacheDir().getAbsolutePath();
        } else {
            //优先用外接存储（外接存储的内容其它应用也可访问）
            try {
                path = context.getExternalCacheDir().getAbsolutePath();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (TextUtils.isEmpty(path)) {
                path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();
            }
        }
        apkConfig.setTargetPath(path);
        apkConfig.setHttpManager(new UpdateHttpClient());
        AppUpdater.download(context, apkConfig, new DownloadService.DownloadCallback() {
            @Override
            public void onTotalSize(long totalSize) {

            }

            @Override
            public void onProgress(float progress, long total) {
                // Progress is scaled by 100 and rounded against a max of 100, so 0.456 becomes 46.
                progressBar.setProgress(Math.round(progress * 100));
                progressBar.setMax(100);
            }

            @Override
            public boolean onFinish(File file) {
                if (apkConfig != null) {
                    // Clearing the stored URL allows the same file to be fetched again later.
                    apkConfig.setApkFileUrl("");
                }
                return true;
            }

            @Override
            public boolean onInstall(File file) {
                return false;
            }

            @Override
            public void onStart(){
                // Resets the shared flag before reporting the download-start event.
                UpdateGlobals.downloadedFromVideo = false;
                AdRequester.postRtRequest(context, "11201", adInfo);
            }

            @Override
            public void onError(String message) {
                // Clearing the URL here lets a later tap retry the same link.
                apkConfig.setApkFileUrl("");
            }
        });
    }

    @Override
    public void show() {
        // super.show() must come first: on the first show it runs onCreate, which fills the view
        // fields used below.
        super.show();
        // Two seconds after each show, calls onShowAdNum if the claimed view is visible by then.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if( findViewById(R.id.iv_ad_context).getVisibility() == View.VISIBLE){
                    if(listener != null){
                        listener.onShowAdNum();
                    }
                }
            }
        },2000);
        if(adInfo != null){
            // An exposure is saved on every show, not only the first.
            AdUtils.saveExposure(adInfo);
        }
        // Sets the arrow to match the intro text's current state, the same mapping onClick uses.
        if(notifyText.getVisibility() == View.VISIBLE){
            arrowImage.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_up));
        }else {
            arrowImage.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_down));
        }
    }

    @Override
    public void dismiss() {
        // Reports 11106 only when the claimed view is visible and a listener is set; any other
        // case, such as a claim made with no listener, reports 11104. The report is sent before
        // the window closes.
        if(findViewById(R.id.iv_ad_context).getVisibility() == View.VISIBLE && listener!= null){
            AdRequester.postRtRequest(context, "11106", adInfo);
        }else {
            AdRequester.postRtRequest(context, "11104", adInfo);
        }
        super.dismiss();
    }
}
