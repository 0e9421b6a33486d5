/*
 * Adds nothing to ImageView; the two constructors let it be created in code or inflated from
 * layout XML with attributes.
 */
package com.cysavan.android.gpulumera.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView button that is scaled and rotated through the View animation properties.
 */
public class ScaleRotateImageView extends ImageView {

    public ScaleRotateImageView(Context context) {
        super(context);
    }

    public ScaleRotateImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
