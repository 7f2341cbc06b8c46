/*
 * Plays a fixed remote video in a transparent, top-anchored dialog and reports starts and pauses
 * to an optional VideoCallBack. onCreate inflates the layout, sets up the window, finds the
 * VideoView and starts playback; show() starts playback again and dismiss() reports a pause.
 */
package com.zennerix.ad.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.MediaController;
import android.widget.VideoView;

import com.zennerix.ad.R;

public class VideoDialog extends Dialog {
    private Context mContext;
    private VideoView videoView;

    private VideoCallBack callBack;


    public VideoDialog(Context context) {
        super(context, R.style.sdk_bxm_enter_exit_animate);

        this.mContext = context;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.sdk_bxm_dialog_video);
        initWindow();
        initView();
        initData();
    }

    private void initWindow() {
        Window window = getWindow();
        window.setGravity(Gravity.TOP);
        window.setBackgroundDrawableResource(android.R.color.transparent);// 透明
        window.setDimAmount(0f);//透明度

        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;

        window.setAttributes(params);
        // Full width and content height at the top of the screen; a touch outside cancels the
        // dialog.
        this.setCanceledOnTouchOutside(true);
    }

    private void initView() {
        videoView = (VideoView) findViewById(R.id.video_view);

    }

    private void initData() {
        //加载指定地址的视频
        String videoUrl = "http://media.example/public/attachment/video.mp4";
        MediaController mediaController = new MediaController(this.mContext);
        mediaController.setMediaPlayer(videoView);
        mediaController.setVisibility(View.GONE);
        videoView.setVideoPath(videoUrl);
        videoView.requestFocus();

        // When the first video frame renders, the view's background is cleared to transparent and
        // true marks that info event as handled; every other info event returns false.
        videoView
                .setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    public void onPrepared(MediaPlayer mp) {
                        mp.setOnInfoListener(new MediaPlayer.OnInfoListener() {

                            public boolean onInfo(MediaPlayer mp, int what, int extra) {

                                if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                                    videoView.setBackgroundColor(Color.TRANSPARENT);

                                    return true;

                                }
                                return false;
                            }
                        });
                    }
                });
        // Called right after the path is set; VideoView holds the start until the media is
        // prepared.
        videoView.start();
        if (null != callBack) {
            callBack.onVideoStart();
        }
    }

    @Override
    public void show() {
        // super.show() runs onCreate on the first show, so videoView is set by then; on that first
        // show both onCreate and this method start playback and notify the callback.
        super.show();
        if (null != videoView) {
            videoView.start();
            if (null != callBack) {
                callBack.onVideoStart();
            }
        }
    }

    @Override
    public void dismiss() {
        // Only the callback is notified here, after the window has closed.
        super.dismiss();
        if (null != callBack) {
            callBack.onVideoPause();
        }
    }
}
