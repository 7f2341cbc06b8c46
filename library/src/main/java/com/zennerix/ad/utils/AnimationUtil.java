/*
 * Static helpers that build or start view animations. Two vertical slides are returned as
 * TranslateAnimation objects for the caller to start. The other two helpers start their animations
 * themselves: a looping shake, and a single slide to the screen's left edge and back. Both of
 * these animate view properties with ObjectAnimator and run their steps in order with
 * AnimatorSet.playSequentially. The slide waits for the first pre-draw pass, so the view's
 * position on screen is already known when it starts.
 */
package com.zennerix.ad.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

public class AnimationUtil {

    private static final String TAG = AnimationUtil.class.getSimpleName();

    /**
     * Moves the view from its own place down by its full height over 500 ms. With
     * RELATIVE_TO_SELF, a value of 1.0f means one view height.
     */
    public static TranslateAnimation moveToViewBottom() {
        TranslateAnimation hideAction = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
                0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 1.0f);
        hideAction.setDuration(500);
        return hideAction;
    }

    /**
     * The reverse of moveToViewBottom: it starts one view height below the view's place and ends
     * at that place, over 5000 ms.
     */
    public static TranslateAnimation moveToViewLocation() {
        TranslateAnimation showAction = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
                0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f,
                Animation.RELATIVE_TO_SELF, 0.0f);
        showAction.setDuration(5000);
        return showAction;
    }

    /**
     * A null view is ignored. One cycle is a 1000 ms shake followed by a 3000 ms pause, and the
     * cycle repeats.
     */
    public static void startShakeByPropertyAnim(
            View view) {
        if (view == null) {
            return;
        }
        // Keyframe fractions are shares of the 1000 ms cycle. The scale dips to 0.9 at 250 ms,
        // reaches 1.1 at 500 ms, holds there until 750 ms and returns to 1.0 at the end.
        final float scaleSmall = 0.9f, scaleLarge = 1.1f, shakeDegrees = 10f;
        final long duration = 1000;
        // 缩放和旋转
        PropertyValuesHolder scaleXValuesHolder = PropertyValuesHolder.ofKeyframe(View
                .SCALE_X, Keyframe.ofFloat(0, 1.0f), Keyframe.ofFloat(.25f, scaleSmall), Keyframe.ofFloat(
                .5f, scaleLarge), Keyframe.ofFloat(.75f, scaleLarge), Keyframe.ofFloat(1, 1.0f));
        PropertyValuesHolder scaleYValuesHolder = PropertyValuesHolder.ofKeyframe(View
                .SCALE_Y, Keyframe.ofFloat(0, 1.0f), Keyframe.ofFloat(.25f, scaleSmall), Keyframe.ofFloat(
                .5f, scaleLarge), Keyframe.ofFloat(.75f, scaleLarge), Keyframe.ofFloat(1, 1.0f));
        // Rotation swings between -10 and +10 degrees at every tenth of the cycle, which is every
        // 100 ms, and returns to 0 at 1000 ms.
        PropertyValuesHolder rotateValuesHolder = PropertyValuesHolder.ofKeyframe(View
                .ROTATION, Keyframe.ofFloat(0, 0), Keyframe.ofFloat(.1f, -shakeDegrees), Keyframe.ofFloat(
                .2f, +shakeDegrees), Keyframe.ofFloat(.3f, -shakeDegrees), Keyframe.ofFloat(.4f, +shakeDegrees),
                Keyframe.ofFloat(.5f, -shakeDegrees), Keyframe.ofFloat(.6f, +shakeDegrees), Keyframe.ofFloat(
                .7f, -shakeDegrees), Keyframe.ofFloat(.8f, +shakeDegrees), Keyframe.ofFloat(.9f, -shakeDegrees),
                Keyframe.ofFloat(1, 0));
        ObjectAnimator objectAnimator = ObjectAnimator.ofPropertyValuesHolder(view,
                scaleXValuesHolder, scaleYValuesHolder, rotateValuesHolder);
        objectAnimator.setDuration(duration);
        objectAnimator.start();
        // 静止停顿
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationX", 0F, 0F);
        // Animating translationX from 0 to 0 leaves the view unchanged. This step only makes the
        // set wait 3000 ms between shakes.
        animator.setDuration(3000);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playSequentially(objectAnimator, animator);
        animatorSet.start();
        // 结束后重新开始，循环播放
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Restarting the set from its own end callback repeats the shake-and-pause cycle
                // with no stop condition.
                animatorSet.start();
            }
        });
    }

    /**
     * The listener removes itself on the first pre-draw, so each call runs the slide once, after
     * layout has given the view its screen position.
     */
    public static void startAnimTranslationX(final View view) {
        ViewTreeObserver viewTreeObserver = view.getViewTreeObserver();
        viewTreeObserver.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                int[] location = new int[2];
                view.getViewTreeObserver().removeOnPreDrawListener(this);
                view.getLocationOnScreen(location);
                // x is the view's left edge on screen, so translating by -x moves that edge to
                // screen x 0. For example, a view at x 300 slides 300 px left over 2500 ms and
                // then back over 2500 ms.
                int x = location[0];
                ObjectAnimator anim = ObjectAnimator.ofFloat(view, "translationX", 0, -x);
                anim.setInterpolator(new JumpInterpolator());
                anim.setDuration(2500);
                ObjectAnimator animBack = ObjectAnimator.ofFloat(view, "translationX", -x, 0);
                animBack.setInterpolator(new JumpInterpolator());
                animBack.setDuration(2500);

                AnimatorSet animSet = new AnimatorSet();
                animSet.playSequentially(anim, animBack);
                animSet.start();
                // Returning false cancels this one drawing pass. Later frames are drawn with the
                // animation running.
                return false;
            }
        });
    }

}
