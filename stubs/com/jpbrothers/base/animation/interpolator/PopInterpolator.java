// Stand-in for the jpbrothers base pop interpolator: overshoots a little, then settles.
package com.jpbrothers.base.animation.interpolator;

import android.view.animation.OvershootInterpolator;

public class PopInterpolator extends OvershootInterpolator {

    public PopInterpolator() {
        super(1.5f);
    }
}
