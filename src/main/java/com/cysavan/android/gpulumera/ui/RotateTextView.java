/*
 * Adds nothing to TextView; the two constructors let it be created in code or inflated from layout
 * XML with attributes.
 */
package com.cysavan.android.gpulumera.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView that follows the device orientation; the rotation is set through View.setRotation/animate.
 */
public class RotateTextView extends TextView {

    public RotateTextView(Context context) {
        super(context);
    }

    public RotateTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
