// Stand-in for the jpbrothers base number seek bar: the StartPointSeekBar, showing its number, that layouts inflate.
package com.jpbrothers.base.ui;

import android.content.Context;
import android.util.AttributeSet;

public class NumberSeekbar extends StartPointSeekBar {

    public NumberSeekbar(Context context) {
        super(context);
    }

    public NumberSeekbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
