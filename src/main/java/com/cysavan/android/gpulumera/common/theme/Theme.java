/*
 * Holds the colour choice for the camera controls, white or gray, as a nested enum.
 */
package com.cysavan.android.gpulumera.common.theme;

/** Colour themes of the camera controls. */
public class Theme {

    /** Icon and seek bar colour: white over the preview, gray over a light background. */
    public enum ThemeColor {
        WHITE, GRAY
    }
}
