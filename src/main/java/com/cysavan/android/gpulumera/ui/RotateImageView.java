/*
 * Adds nothing to ImageView; the two constructors let it be created in code or inflated from
 * layout XML with attributes.
 */
package com.cysavan.android.gpulumera.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView that follows the device orientation; the rotation is set through View.setRotation/animate.
 */
public class RotateImageView extends ImageView {

    public RotateImageView(Context context) {
        super(context);
    }

    public RotateImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
