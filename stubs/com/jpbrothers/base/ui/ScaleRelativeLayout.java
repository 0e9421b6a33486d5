// Stand-in for the jpbrothers base scale relative layout: a RelativeLayout that can keep touches from its children.
package com.jpbrothers.base.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

public class ScaleRelativeLayout extends RelativeLayout {

    private boolean blockInterceptEvent;

    public ScaleRelativeLayout(Context context) {
        super(context);
    }

    public ScaleRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** When true the layout takes every touch itself, so its children get none. */
    public void setBlockInterceptEvent(boolean block) {
        blockInterceptEvent = block;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return blockInterceptEvent || super.onInterceptTouchEvent(ev);
    }
}
