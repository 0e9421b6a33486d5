// Stand-in for the jpbrothers base animation player: plays an alpha animation on a view.
package com.jpbrothers.base.anim.core;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.View;

/** Built with {@link #with}, set up, then started by {@link #playOn(View)}. */
public class AnimationPlayer {

    /** An animation from one alpha to another. */
    public static class BaseAnimator {
        protected float from;
        protected float to;

        public BaseAnimator(float from, float to) {
            this.from = from;
            this.to = to;
        }
    }

    private final BaseAnimator animator;
    private long duration = 300;
    private Animator.AnimatorListener listener;

    private AnimationPlayer(BaseAnimator animator) {
        this.animator = animator;
    }

    public static AnimationPlayer with(BaseAnimator animator) {
        return new AnimationPlayer(animator);
    }

    public static AnimationPlayer with(AnimationType type) {
        return new AnimationPlayer(type.getAnimator());
    }

    public AnimationPlayer duration(int millis) {
        duration = millis;
        return this;
    }

    public AnimationPlayer withListener(Animator.AnimatorListener listener) {
        this.listener = listener;
        return this;
    }

    public void playOn(View view) {
        ObjectAnimator anim = ObjectAnimator.ofFloat(view, View.ALPHA, animator.from, animator.to);
        anim.setDuration(duration);
        if (listener != null) {
            anim.addListener(listener);
        }
        anim.start();
    }
}
