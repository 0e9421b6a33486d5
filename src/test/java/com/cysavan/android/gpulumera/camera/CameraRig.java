/*
 * Builds the device that camera-screen tests run against under Robolectric, then drives it as a
 * user and the hardware would. start installs two shadow cameras and grants permissions before the
 * activity is built, because the screen opens a camera while starting. Afterwards deliver, tap,
 * slide, swipe and answerPermissions feed in frames, touches and permission answers, each idling
 * the main looper so its effects are visible to the next assertion. frame and bandedFrame make
 * NV21 buffers of the single preview size both cameras offer, and settle waits for work done off
 * the main thread.
 */
package com.cysavan.android.gpulumera.camera;

import android.Manifest;
import android.app.Application;
import android.hardware.Camera;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLooper;

import static org.robolectric.Shadows.shadowOf;

/**
 * The device for the camera screen under Robolectric: a back and a front camera, the permissions, and preview frames
 * made here.
 */
public final class CameraRig {
    /**
     * This is the only preview size the cameras offer, so every frame made here has
     * WIDTH*HEIGHT*3/2 bytes to match it.
     */
    public static final int WIDTH = 640;
    public static final int HEIGHT = 480;

    private CameraRig() {
    }

    /** Back camera 0 (sensor at 90 degrees, flash off/auto/torch) and front camera 1 (270 degrees, no flash). */
    public static void installCameras() {
        // The tests read these ids back as back and front camera, for example as a saved cameraId
        // of 1 or as flash_0 for the back camera's flash.
        addCamera(0, Camera.CameraInfo.CAMERA_FACING_BACK, 90, "off", "auto", "torch");
        addCamera(1, Camera.CameraInfo.CAMERA_FACING_FRONT, 270, "off");
    }

    private static void addCamera(int id, int facing, int orientation, String... flashModes) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = facing;
        info.orientation = orientation;
        ShadowCamera.addCameraInfo(id, info);
        // Parameters are reached through an opened camera. setParameters stores the shadow's
        // supported size and flash modes, and release frees the camera so the activity can open
        // it.
        Camera camera = Camera.open(id);
        Camera.Parameters parameters = camera.getParameters();
        ShadowCamera.ShadowParameters shadow = Shadow.extract(parameters);
        shadow.addSupportedPreviewSize(WIDTH, HEIGHT);
        shadow.setSupportedFlashModes(flashModes);
        camera.setParameters(parameters);
        camera.release();
    }

    public static void grantPermissions() {
        // Granted ahead of start so the screen starts without asking for permissions.
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.ACCESS_WIFI_STATE,
                Manifest.permission.CHANGE_WIFI_STATE, Manifest.permission.WAKE_LOCK);
    }

    /** Cameras and permissions in place, the launcher screen started to resumed. */
    public static ActivityController<ActivityCamera> start() {
        return start(null);
    }

    public static ActivityController<ActivityCamera> start(android.content.Intent intent) {
        // a new process: the filter controller reads the saved filter again
        com.cysavan.android.gpulumera.filter.FilterController.destroy(null);
        installCameras();
        grantPermissions();
        // setup() takes the activity through create, start and resume; idling the looper then runs
        // whatever those steps posted.
        ActivityController<ActivityCamera> controller = Robolectric.buildActivity(ActivityCamera.class, intent).setup();
        ShadowLooper.idleMainLooper();
        // an empty album on each start: the pictures folder outlives a test
        java.io.File[] saved = new java.io.File(com.cysavan.android.gpulumera.config.AppConfig.savePath).listFiles();
        // listFiles returns null when the folder does not exist yet, which is handled as empty.
        for (java.io.File file : saved == null ? new java.io.File[0] : saved) {
            file.delete();
        }
        return controller;
    }

    /** Another app's request with that action, sent to the activity that the manifest's filters choose, as the system does. */
    public static android.content.Intent request(String action) {
        // resolveActivity returns null when no activity matches, which makes this throw a
        // NullPointerException; otherwise the explicit class name sends the intent to the chosen
        // activity.
        android.content.Intent intent = new android.content.Intent(action);
        android.content.pm.ActivityInfo target = RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(intent, android.content.pm.PackageManager.MATCH_DEFAULT_ONLY).activityInfo;
        return intent.setClassName(target.packageName, target.name);
    }

    /** The screen started with its first preview frame shown and settled. */
    public static ActivityCamera started() {
        ActivityCamera activity = start().get();
        // The first frame lets the preview start, and one second of looper time lets what it
        // starts finish.
        deliver(activity, frame(90, 90, 90));
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        return activity;
    }

    /** An NV21 frame of one colour. */
    public static byte[] frame(int r, int g, int b) {
        byte[] nv21 = new byte[WIDTH * HEIGHT * 3 / 2];
        // Uses BT.601 full-range weights, truncated: a grey input gives chroma near the neutral
        // 128.
        int y = (int) (0.299 * r + 0.587 * g + 0.114 * b);
        int u = (int) (-0.169 * r - 0.331 * g + 0.5 * b + 128);
        int v = (int) (0.5 * r - 0.419 * g - 0.081 * b + 128);
        java.util.Arrays.fill(nv21, 0, WIDTH * HEIGHT, (byte) y);
        // The chroma half is written as V then U for each pair, the order nv21ToRgbaNeon reads,
        // with one pair per 2x2 block of pixels.
        for (int i = WIDTH * HEIGHT; i < nv21.length; i += 2) {
            nv21[i] = (byte) v;
            nv21[i + 1] = (byte) u;
        }
        return nv21;
    }

    /** Runs the main looper, letting the background work of a shot come back, until done or ten seconds passed. */
    public static void settle(java.util.function.BooleanSupplier done) throws InterruptedException {
        // Each round runs the looper and then sleeps 10 ms of real time, so threads outside the
        // looper can finish. The 1000 rounds bound the wait at about ten seconds, and the loop
        // leaves as soon as done holds.
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        // the thumbnail and progress ring animate out before the next shot is taken
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
    }

    /** A finger tap on a view. */
    public static void tap(android.view.View view) {
        long t = android.os.SystemClock.uptimeMillis();
        // Both events land at view coordinates (5, 5), 50 ms apart, so the view sees a short press
        // inside its bounds.
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 5, 5, 0));
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, 5, 5, 0));
        ShadowLooper.idleMainLooper();
    }

    /** A grey frame whose left and right 80 columns are white: the parts a 1:1 crop cuts away. */
    public static byte[] bandedFrame() {
        byte[] nv21 = frame(60, 60, 60);
        for (int row = 0; row < HEIGHT; row++) {
            for (int col = 0; col < WIDTH; col++) {
                // A centred 480x480 square, the 1:1 crop of a 640x480 frame, leaves 80 columns on
                // each side, and those are the only white ones. Only the Y plane changes, so the
                // chroma stays neutral.
                if (col < 80 || col >= WIDTH - 80) {
                    nv21[row * WIDTH + col] = (byte) 255;
                }
            }
        }
        return nv21;
    }

    /** The text of the notice the screen shows, or "" when none shows. */
    public static String shownMessage(android.app.Activity activity) {
        android.view.ViewGroup content = activity.findViewById(android.R.id.content);
        // The notice is taken to be the last child of the content view. With no children,
        // getChildAt(-1) yields null, and that, like a hidden or non-TextView last child, reads as
        // an empty string.
        android.view.View last = content.getChildAt(content.getChildCount() - 1);
        return last instanceof android.widget.TextView && last.getVisibility() == android.view.View.VISIBLE
                ? ((android.widget.TextView) last).getText().toString() : "";
    }

    /** The user's answer to the permission request in flight, delivered as the system does. */
    public static void answerPermissions(android.app.Activity activity, int requestCode, boolean grant, String... permissions) {
        int[] results = new int[permissions.length];
        java.util.Arrays.fill(results, grant ? android.content.pm.PackageManager.PERMISSION_GRANTED : android.content.pm.PackageManager.PERMISSION_DENIED);
        if (grant) {
            // Granted before the callback, so permission checks made inside it already see the new
            // state.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
        }
        // Clears the framework's flag for a request in flight, as the system's delivery would, so
        // the activity can ask again later.
        org.robolectric.util.ReflectionHelpers.setField(activity, "mHasCurrentPermissionsRequest", false);
        activity.onRequestPermissionsResult(requestCode, permissions, results);
        ShadowLooper.idleMainLooper();
    }

    /** A finger put on a 0-5 seek bar at the place of value, and lifted. */
    public static void slide(com.jpbrothers.base.ui.StartPointSeekBar bar, int value) {
        float half = bar.getThumb().getIntrinsicWidth() / 2f;
        // At value v the thumb centre lies half a thumb in from each end. For example, a 100-wide
        // bar with a 20-wide thumb puts value 4 at 10 + 80*4/5 = 74.
        float x = half + (bar.getWidth() - 2 * half) * value / 5f;
        long t = android.os.SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, 5, 0));
        bar.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, x, 5, 0));
        ShadowLooper.idleMainLooper();
    }

    /** A quick finger swipe over the preview from (x1, y1) to (x2, y2). */
    public static void swipe(android.view.View view, float x1, float y1, float x2, float y2) {
        long t = android.os.SystemClock.uptimeMillis();
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x1, y1, 0));
        // Sends four moves at 1/5 steps, 10 ms apart, then the lift at 50 ms.
        for (int i = 1; i <= 4; i++) {
            view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 10 * i, android.view.MotionEvent.ACTION_MOVE,
                    x1 + (x2 - x1) * i / 5, y1 + (y2 - y1) * i / 5, 0));
        }
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, x2, y2, 0));
        ShadowLooper.idleMainLooper();
    }

    /** Hands a frame to the screen's open camera, as the device would. */
    public static void deliver(CameraActivityBase activity, byte[] frame) {
        // Reads the camera the screen holds at this moment, so after a camera switch the frame
        // goes to the new camera.
        Camera camera = activity.cameraManager.getCameraInfo().getCamera();
        ((ShadowCamera) Shadow.extract(camera)).invokePreviewCallback(frame);
        ShadowLooper.idleMainLooper();
    }
}
