/*
 * Two shutter modes; isVideo is true only for VIDEO_FROM_CAMERA, so CAMERA takes a photo.
 */
package com.cysavan.android.gpulumera.camera;

/**
 * What the shutter takes: a photo, or a video from the camera.
 */
public enum CaptureMode {
    CAMERA, VIDEO_FROM_CAMERA;

    public boolean isVideo() {
        return this == VIDEO_FROM_CAMERA;
    }
}
