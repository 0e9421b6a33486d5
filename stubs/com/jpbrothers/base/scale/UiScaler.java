// Stand-in for the jpbrothers base UI scaler: fonts, sizes and paddings measured against a 1080 px wide screen.
package com.jpbrothers.base.scale;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.cysavan.android.gpulumera.common.TextSizeType;
import com.jpbrothers.base.util.ViewUtil;

/**
 * Dimension resources already fit the device through its density; {@link #scale(float)} scales a
 * value meant for the 1080 px wide reference screen by this screen's width.
 */
public class UiScaler {

    private static UiScaler instance;

    private final Resources resources;
    private final float factor;

    private UiScaler(Context context) {
        resources = context.getResources();
        factor = resources.getDisplayMetrics().widthPixels / 1080f;
    }

    public static UiScaler getInstance(Context context) {
        if (instance == null) {
            instance = new UiScaler(context.getApplicationContext());
        }
        return instance;
    }

    public static void setViewHeight(int height, View view) {
        ViewUtil.setHeight(height, view);
    }

    /** Gives every view the same left and right padding, keeping top and bottom. */
    public static void applyHorizontalPadding(int padding, View[] views) {
        for (View v : views) {
            v.setPadding(padding, v.getPaddingTop(), padding, v.getPaddingBottom());
        }
    }

    public void applyFont(Typeface typeface, int dimenRes, TextView[] views) {
        for (TextView v : views) {
            v.setTypeface(typeface);
            v.setTextSize(TypedValue.COMPLEX_UNIT_PX, getDimension(dimenRes));
        }
    }

    public void applyFontWithStyle(Typeface typeface, int style, int dimenRes, TextView[] views) {
        for (TextView v : views) {
            v.setTypeface(typeface, style);
            v.setTextSize(TypedValue.COMPLEX_UNIT_PX, getDimension(dimenRes));
        }
    }

    /** The text size of the dimension; SCALED, the only type, takes it as the device gives it. */
    public void setTextSize(TextSizeType type, int dimenRes, TextView[] views) {
        for (TextView v : views) {
            v.setTextSize(TypedValue.COMPLEX_UNIT_PX, getDimension(dimenRes));
        }
    }

    /** The dimension in pixels. */
    public float getDimension(int dimenRes) {
        return resources.getDimension(dimenRes);
    }

    public float scale(float value) {
        return value * factor;
    }

    /** True unless the screen is exactly as wide as the reference. */
    public boolean isResizeNeeded() {
        return factor != 1f;
    }
}
