/*
 * Turns another app's image or video capture request into a boolean extra on the intent before the
 * base screen handles it, both at creation and when a new intent arrives.
 */
package com.cysavan.android.gpulumera.camera;

import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;

/**
 * The launcher's camera screen; also opened again for the tutorial, and by another app's photo or video request.
 */
public class ActivityCamera extends ActivityCameraInternal {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate because the base's onCreate reads "isVideoCaptureIntent" to
        // pick the start mode.
        markCaptureRequest(getIntent());
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        markCaptureRequest(intent);
        super.onNewIntent(intent);
    }

    /** Another app's request, told by its action, becomes the extra that the screen reads. */
    private static void markCaptureRequest(Intent intent) {
        // Any other action adds no extra, and the base reads a missing extra as false.
        if (MediaStore.ACTION_IMAGE_CAPTURE.equals(intent.getAction())) {
            intent.putExtra("isImageCaptureIntent", true);
        } else if (MediaStore.ACTION_VIDEO_CAPTURE.equals(intent.getAction())) {
            intent.putExtra("isVideoCaptureIntent", true);
        }
    }
}
