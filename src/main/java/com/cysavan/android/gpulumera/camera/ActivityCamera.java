package com.cysavan.android.gpulumera.camera;

/**
 * The launcher's camera screen; also opened again for the tutorial.
 */
public class ActivityCamera extends ActivityCameraInternal {
}
