/*
 * Wraps one android.hardware.Camera for the camera screen. The constructor and setCameraId read
 * the chosen camera's facing and orientation into info. openCamera opens the camera and sets its
 * preview size and flash, and startPreview sends every preview frame to onFrame. onFrame keeps the
 * newest NV21 buffer in lastFrame, turns it into a Bitmap for the GL view, and tells the activity
 * once when the first frame arrives after an open. The inner Settings and CameraInfo objects read
 * the same camera, cameraId, info and previewSize fields, so they show whatever is open at the
 * moment of the call. Call openCamera before startPreview; close stops the preview, releases the
 * camera and forgets the frame.
 */
package com.cysavan.android.gpulumera.camera;

import android.graphics.Bitmap;
import android.hardware.Camera;

import com.cysavan.android.gpulumera.callback.CameraCallbacks;
import com.cysavan.android.gpulumera.config.AppConfig;
import com.cysavan.android.jni.ImageNativeLibrary;
import com.jpbrothers.android.engine.view.GLTextureAll;

import java.util.List;

/**
 * The screen's camera over android.hardware.Camera: opens the chosen camera, runs its preview into the GL view and
 * keeps the latest preview frame, which a shot turns into the picture.
 */
public class CameraController {
    /** The open camera's parameters as the screen changes them. */
    public class Settings {
        /** Pictures taken per shot. */
        public int getCount() {
            return 1;
        }

        public Camera.Parameters getParameters() {
            // Null while closed. Each call asks the camera for a fresh Parameters object, so
            // changes made to it take effect only through Camera.setParameters.
            return camera == null ? null : camera.getParameters();
        }

        public List<String> getSupportedFlashModes() {
            return camera.getParameters().getSupportedFlashModes();
        }

        public void setFlashMode(String mode) {
            // Read, change, write back: the whole parameter set is written again, so the flash
            // mode changes on the open camera right away.
            Camera.Parameters parameters = camera.getParameters();
            parameters.setFlashMode(mode);
            camera.setParameters(parameters);
        }
    }

    /** The chosen camera, known even while it is closed. */
    public class CameraInfo {
        public Camera getCamera() {
            return camera;
        }

        public int getCameraId() {
            return cameraId;
        }

        public int getFacing() {
            return info.facing;
        }

        public boolean isFront() {
            return getFacing() == Camera.CameraInfo.CAMERA_FACING_FRONT;
        }

        public boolean isBackFacing() {
            return getFacing() == Camera.CameraInfo.CAMERA_FACING_BACK;
        }

        public Camera.Size getPreviewSize() {
            return previewSize;
        }

        public int getSensorOrientation() {
            return info.orientation;
        }
    }

    private final CameraActivityBase activity;
    private final Settings settings = new Settings();
    private final CameraInfo cameraInfo = new CameraInfo();
    /** The chosen camera's facing and sensor orientation. */
    private final Camera.CameraInfo info = new Camera.CameraInfo();
    /**
     * Null while closed; isOpened and isVideoEnabled both test this field.
     */
    private Camera camera;
    private int cameraId;
    private Camera.Size previewSize;
    private GLTextureAll view;
    /**
     * True between startPreview and stopPreview, so the frame callback is never installed twice
     * and the preview is never started twice.
     */
    private boolean previewing;
    private boolean paused;
    /**
     * Newest preview buffer. It stays null until the first frame after open, which is how onFrame
     * spots that first frame, and close clears it.
     */
    private byte[] lastFrame;
    /**
     * Pixel buffer reused for every NV21 conversion, holding preview width times height ints.
     */
    private int[] rgb;

    public CameraController(CameraActivityBase activity, int cameraId) {
        this.activity = activity;
        // Fills info at once, so CameraInfo can answer before openCamera.
        setCameraId(cameraId);
    }

    public Settings settings() {
        return settings;
    }

    public CameraInfo getCameraInfo() {
        return cameraInfo;
    }

    public void setCameraId(int cameraId) {
        this.cameraId = cameraId;
        // An id at or past the device's camera count leaves info as it was.
        if (cameraId < Camera.getNumberOfCameras()) {
            Camera.getCameraInfo(cameraId, info);
        }
    }

    public void setView(GLTextureAll view) {
        this.view = view;
    }

    /** Opens the camera with the preview size that suits the picture ratio and the saved flash mode. */
    public void openCamera() {
        // A second open does nothing; the camera already open keeps its parameters.
        if (camera != null) {
            return;
        }
        camera = Camera.open(cameraId);
        Camera.Parameters parameters = camera.getParameters();
        List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
        if (sizes != null && !sizes.isEmpty()) {
            // Runs only when the camera lists preview sizes; the activity picks one for the screen
            // size and the current picture ratio. Otherwise the camera keeps its default preview
            // size.
            Camera.Size size = activity.getOptimalSize(sizes, AppConfig.screenSize.y, AppConfig.screenSize.x, activity.pictureRatio);
            parameters.setPreviewSize(size.width, size.height);
        }
        List<String> flashModes = parameters.getSupportedFlashModes();
        // The saved flash mode is applied only when this camera lists it; a camera without flash
        // reports null and keeps its default.
        if (flashModes != null && flashModes.contains(activity.flashMode)) {
            parameters.setFlashMode(activity.flashMode);
        }
        camera.setParameters(parameters);
        // Read back after setParameters, so previewSize is the size the camera actually uses;
        // onFrame and toBitmap depend on it.
        previewSize = parameters.getPreviewSize();
        // The front camera counts its orientation the other way: a sensor orientation of 270 gives
        // (360 - 270) % 360 = 90. A back camera uses its orientation as it is.
        camera.setDisplayOrientation(cameraInfo.isFront() ? (360 - info.orientation) % 360 : info.orientation);
        // A camera that has just opened always delivers frames, whatever setPaused said before.
        paused = false;
    }

    /** Video can be recorded while the camera is open. */
    public boolean isVideoEnabled() {
        return camera != null;
    }

    public boolean isOpened() {
        return camera != null;
    }

    public void startPreview() {
        if (camera == null || previewing) {
            return;
        }
        // Each frame arrives here and goes to onFrame; stopPreview removes this callback again.
        camera.setPreviewCallback(new Camera.PreviewCallback() {
            @Override
            public void onPreviewFrame(byte[] data, Camera cam) {
                onFrame(data, cam);
            }
        });
        camera.startPreview();
        previewing = true;
        activity.onPreviewRunning();
    }

    public void stopPreview() {
        if (camera != null && previewing) {
            // The callback is removed before the preview stops, so no frame reaches onFrame after
            // the preview ends.
            camera.setPreviewCallback(null);
            camera.stopPreview();
        }
        // Cleared even when no camera is open, so after close the flag always reads false.
        previewing = false;
    }

    public void restartPreview() {
        stopPreview();
        startPreview();
    }

    public boolean isPreviewing() {
        return previewing;
    }

    /** A paused camera keeps its preview but ignores the frames. */
    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    public void close() {
        stopPreview();
        if (camera != null) {
            camera.release();
            camera = null;
        }
        // With the frame forgotten, the next preview's first frame calls onScreenReady again, and
        // takePicture cannot hand out a frame from the closed session.
        lastFrame = null;
    }

    private void onFrame(byte[] data, Camera cam) {
        // Frames are dropped while paused and before openCamera has set previewSize, since
        // toBitmap needs that size.
        if (paused || data == null || previewSize == null) {
            return;
        }
        boolean first = lastFrame == null;
        lastFrame = data;
        if (view != null) {
            // The view gets the raw NV21 data and an RGB bitmap of it, along with the sensor
            // orientation and facing.
            view.drawFrame(data, cam, toBitmap(data), info.orientation, cameraInfo.isFront());
        }
        if (first) {
            activity.onScreenReady();
        }
    }

    /**
     * Synchronized because the preview callback and takePicture share the rgb buffer. For example,
     * a 1280 x 720 preview needs 921600 ints, and the buffer is allocated again only when that
     * size changes.
     */
    private synchronized Bitmap toBitmap(byte[] nv21) {
        int w = previewSize.width;
        int h = previewSize.height;
        if (rgb == null || rgb.length != w * h) {
            rgb = new int[w * h];
        }
        ImageNativeLibrary.nv21ToRgbaNeon(nv21, w, h, rgb, null, 0, 0);
        return Bitmap.createBitmap(rgb, w, h, Bitmap.Config.ARGB_8888);
    }

    /** A shot from the preview: the latest frame, as the picture to save; nothing when no frame came yet. */
    public void takePicture(CameraCallbacks callbacks, int captureSetting, int captureOption, boolean isFront, boolean nonSequence) {
        // Copied to a local first, so a frame that arrives in the meantime cannot change which
        // buffer gets converted and checked.
        byte[] frame = lastFrame;
        callbacks.onCaptureBitmaps(null, frame == null ? null : toBitmap(frame));
    }

    /** A shot by the camera itself: the JPEG goes to the callback. */
    public void takePicture(CameraCallbacks callbacks, Camera.PictureCallback jpeg) {
        // The camera stops its preview to take a picture, so the flag is cleared to let
        // startPreview run again afterwards.
        previewing = false;
        camera.takePicture(null, null, jpeg);
    }
}
