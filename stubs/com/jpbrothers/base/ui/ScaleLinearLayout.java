// Stand-in for the jpbrothers base scale linear layout: a plain LinearLayout that layouts inflate by this name.
package com.jpbrothers.base.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class ScaleLinearLayout extends LinearLayout {

    public ScaleLinearLayout(Context context) {
        super(context);
    }

    public ScaleLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
