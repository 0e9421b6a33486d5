/*
 * Holds one shared typeface that can be reassigned; it starts as the system sans serif, and the
 * class cannot be created.
 */
package com.cysavan.android.gpulumera.common;

import android.graphics.Typeface;

/** The typeface used for the camera screen's texts. */
public final class Fonts {

    public static Typeface defaultTypeface = Typeface.SANS_SERIF;

    private Fonts() {
    }
}
