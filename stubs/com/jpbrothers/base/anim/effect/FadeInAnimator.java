// Stand-in for the jpbrothers base fade-in effect: alpha from 0 up to a chosen maximum.
package com.jpbrothers.base.anim.effect;

import com.jpbrothers.base.anim.core.AnimationPlayer;

public class FadeInAnimator extends AnimationPlayer.BaseAnimator {

    public FadeInAnimator() {
        super(0f, 1f);
    }

    public void setMaxAlpha(float alpha) {
        to = alpha;
    }
}
