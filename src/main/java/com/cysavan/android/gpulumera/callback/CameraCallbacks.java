package com.cysavan.android.gpulumera.callback;

import android.graphics.Bitmap;

/**
 * What the camera controller and the billing service report to the camera screen.
 */
public interface CameraCallbacks {
    /** A capture from the preview: first is the original if any, second the picture to save. */
    boolean onCaptureBitmaps(Bitmap first, Bitmap second);

    /** A purchase of productId went through. */
    void onPurchaseUpdate(String productId);
}
