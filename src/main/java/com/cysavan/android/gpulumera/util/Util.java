/*
 * Reports device traits from the model name and from the orientation of the first camera found
 * facing front or back.
 */
package com.cysavan.android.gpulumera.util;

import android.hardware.Camera;
import android.os.Build;

/**
 * Device quirks the camera screen works around.
 */
public class Util {
    /** LG's Sol Prime models, whose front camera needs the single-frame capture. */
    public static boolean isSolPrimeDevice() {
        // Matches against the upper-cased model name, so case is ignored.
        return Build.MODEL.toUpperCase().contains("SOL PRIME");
    }

    /** The front sensor is mounted the other way round from the usual 270 degrees. */
    public static boolean isFrontCameraFlipModel() {
        return sensorOrientation(Camera.CameraInfo.CAMERA_FACING_FRONT) == 90;
    }

    /** The back sensor is mounted upside down (270 instead of the usual 90 degrees). */
    public static boolean isBackCameraFlipModel() {
        return sensorOrientation(Camera.CameraInfo.CAMERA_FACING_BACK) == 270;
    }

    private static int sensorOrientation(int facing) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int id = 0; id < Camera.getNumberOfCameras(); id++) {
            Camera.getCameraInfo(id, info);
            if (info.facing == facing) {
                return info.orientation;
            }
        }
        // Returns -1 when no camera has the given facing, which makes both flip checks false on
        // such devices.
        return -1;
    }
}
