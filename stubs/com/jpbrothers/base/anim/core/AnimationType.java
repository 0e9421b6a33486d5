// Stand-in for the jpbrothers base animation types: the fades the code plays.
package com.jpbrothers.base.anim.core;

import com.jpbrothers.base.anim.effect.FadeInAnimator;

public enum AnimationType {
    FadeIn,
    FadeOut;

    /** A new animator of this type each call. */
    public AnimationPlayer.BaseAnimator getAnimator() {
        return this == FadeIn ? new FadeInAnimator() : new AnimationPlayer.BaseAnimator(1f, 0f);
    }
}
