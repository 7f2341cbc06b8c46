/*
 * Loops an attention animation on a view. A 1-second shake that combines scale and rotation is
 * followed by a 3-second idle, and the AnimatorSet restarts itself every time it ends. The method
 * returns at once, and a null view is ignored.
 */
package com.zennerix.ad.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.view.View;

public class AnimUtils {
    private static final String TAG = AnimUtils.class.getSimpleName();

    public static void shake(View v) {
        if (v == null) return;

        // Over 1000 ms the scale dips to 0.9 at 250 ms, holds at 1.1 from 500 to 750 ms, and
        // returns to 1.0. X and Y use identical keyframes, so the view keeps its proportions.
        PropertyValuesHolder pvhX = PropertyValuesHolder.ofKeyframe(View.SCALE_X, Keyframe.ofFloat(0.0f, 1.0f),
                Keyframe.ofFloat(.25f, 0.9f), Keyframe.ofFloat(.5f, 1.1f),
                Keyframe.ofFloat(.75f, 1.1f), Keyframe.ofFloat(1.0f, 1.0f));
        PropertyValuesHolder pvhY = PropertyValuesHolder.ofKeyframe(View.SCALE_Y, Keyframe.ofFloat(0.0f, 1.0f),
                Keyframe.ofFloat(.25f, 0.9f), Keyframe.ofFloat(.5f, 1.1f),
                Keyframe.ofFloat(.75f, 1.1f), Keyframe.ofFloat(1.0f, 1.0f));

        // Rotation flips between -10 and +10 degrees every 100 ms and ends at 0, so every cycle
        // starts and finishes at rest.
        PropertyValuesHolder pvhRotation = PropertyValuesHolder.ofKeyframe(View.ROTATION, Keyframe.ofFloat(0.0f, 0.0f),
                Keyframe.ofFloat(.1f, -10.0f), Keyframe.ofFloat(.2f, 10.0f),
                Keyframe.ofFloat(.3f, -10.0f), Keyframe.ofFloat(.4f, 10.0f),
                Keyframe.ofFloat(.5f, -10.0f), Keyframe.ofFloat(.6f, 10.0f),
                Keyframe.ofFloat(.7f, -10.0f), Keyframe.ofFloat(.8f, 10.0f),
                Keyframe.ofFloat(.9f, -10.0f), Keyframe.ofFloat(1.f, 0.0f));


        final ObjectAnimator shakeAnimator = ObjectAnimator.ofPropertyValuesHolder(v, pvhX, pvhY, pvhRotation);
        shakeAnimator.setDuration(1000);
        shakeAnimator.start();


        // Idle pause between shakes
        ObjectAnimator pauseAnimator = ObjectAnimator.ofFloat(
                v,
                "translationX",
                new float[]{
                        0.0F,
                        0.0F

                });


        pauseAnimator.setDuration(3 * 1000);

        final AnimatorSet set = new AnimatorSet();
        // Run in order, one cycle lasts 1000 + 3000 = 4000 ms.
        set.playSequentially(shakeAnimator, pauseAnimator);
        set.start();
        // Adding the listener after start still works, because the end fires later. Each end then
        // calls start again.
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                set.start();
            }
        });
    }


}
