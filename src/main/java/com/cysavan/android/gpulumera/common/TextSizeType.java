/*
 * Single mode, SCALED, for how the UI scaler applies a text size.
 */
package com.cysavan.android.gpulumera.common;

/** How a text size given to the UI scaler is applied. */
public enum TextSizeType {
    SCALED
}
