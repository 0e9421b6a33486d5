/*
 * Process-wide density converter: getInstance reads the display density once, from the application
 * context, and every later call uses that stored value. For example, dpToPx(10) at density 1.5
 * gives 15.
 */
package com.cysavan.android.gpulumera.common;

import android.content.Context;

/** Converts dp to pixels with the display density. */
public class DisplayHelper {

    private static DisplayHelper instance;
    private final float density;

    private DisplayHelper(Context context) {
        density = context.getResources().getDisplayMetrics().density;
    }

    public static synchronized DisplayHelper getInstance(Context context) {
        if (instance == null) {
            // Density is read only on this first call, so a later density change is not seen.
            instance = new DisplayHelper(context.getApplicationContext());
        }
        return instance;
    }

    public float toPixels(float dp) {
        return dp * density;
    }

    public int dpToPx(int dp) {
        return Math.round(dp * density);
    }
}
