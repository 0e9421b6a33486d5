/*
 * Drives each control of the camera screen through CameraRig and checks three things after every
 * step: what the screen shows, what reaches the camera's parameters, and what is written to the
 * default shared preferences, which is also how a later start restores the settings. Each test
 * starts a fresh screen, and start empties the save folder, so countSaved counts only pictures the
 * test itself took. Looper time is advanced explicitly wherever an animation, the countdown or a
 * camera switch must finish before the assertions.
 */
package com.cysavan.android.gpulumera.camera;

import android.content.SharedPreferences;
import android.hardware.Camera;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;

import com.cysavan.android.gpulumera.config.AppConfig;
import com.kirakira.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ControlsTest {
    private static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    private static int icon(android.widget.ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void timerCyclesThroughItsSteps() {
        ActivityCamera activity = CameraRig.start().get();
        // The timer cycles off, 3, 5, 10; the saved value is in seconds.
        String[] labels = {" 3 ", " 5 ", " 10 "};
        int[] icons = {R.drawable.camera_btn_timer_3s, R.drawable.camera_btn_timer_5s, R.drawable.camera_btn_timer_10s};
        for (int i = 0; i < 3; i++) {
            activity.timerButton.performClick();
            assertEquals(labels[i], activity.countdownLabel.getText().toString());
            assertEquals(icons[i], icon(activity.timerIcon));
            assertEquals(Integer.parseInt(labels[i].trim()), prefs().getInt("timer", -1));
        }
        activity.timerButton.performClick();
        // A fourth click returns to off, which hides the label and saves 0.
        assertEquals(View.GONE, activity.countdownLabel.getVisibility());
        assertEquals(0, prefs().getInt("timer", -1));
    }

    @Test
    public void timedShotCountsDownThenTakesThePicture() throws Exception {
        ActivityCamera activity = CameraRig.start().get();
        activity.timerButton.performClick();
        // A frame is delivered first so there is a preview to take the picture from.
        CameraRig.deliver(activity, CameraRig.frame(100, 100, 100));

        // frames only when the clock moves, so the countdown goes at the test's pace
        ShadowChoreographer.setPaused(true);

        CameraRig.tap(activity.shutterButton);
        assertEquals(" 3 ", activity.countdownLabel.getText().toString());
        // Each second of looper time lowers the label by one, and no picture is saved before the
        // count runs out.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(" 2 ", activity.countdownLabel.getText().toString());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(" 1 ", activity.countdownLabel.getText().toString());
        assertEquals(0, countSaved());
        // Frames resume so the shot can complete, and settle waits for the picture to be written
        // by work outside the main looper.
        ShadowChoreographer.setPaused(false);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        CameraRig.settle(() -> countSaved() == 1);
        assertEquals(1, countSaved());
    }

    @Test
    public void backDuringTheCountdownCancelsTheShot() throws Exception {
        ActivityCamera activity = CameraRig.start().get();
        activity.timerButton.performClick();
        CameraRig.deliver(activity, CameraRig.frame(100, 100, 100));
        ShadowChoreographer.setPaused(true);
        CameraRig.tap(activity.shutterButton);

        // Five seconds later, well past the 3-second countdown, no message 112 is left queued, the
        // screen is still open and nothing was saved.
        activity.onBackPressed();
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);

        assertFalse(activity.uiHandler.hasMessages(112));
        assertFalse(activity.isFinishing());
        assertEquals(0, countSaved());
    }

    private static int countSaved() {
        // list returns null when the folder does not exist, which counts as zero; only names
        // starting with IMG_ count.
        String[] names = new File(AppConfig.savePath).list();
        int count = 0;
        for (String name : names == null ? new String[0] : names) {
            count += name.startsWith("IMG_") ? 1 : 0;
        }
        return count;
    }

    @Test
    public void flashCyclesOnTheBackCameraAndReachesIt() {
        ActivityCamera activity = CameraRig.start().get();
        Camera camera = activity.cameraManager.getCameraInfo().getCamera();
        // The back camera offers off, auto and torch and starts at off. Each click advances one
        // mode, sets it on the camera and saves it under flash_0.
        String[] modes = {"auto", "torch", "off"};
        int[] icons = {R.drawable.camera_btn_flash_auto, R.drawable.camera_btn_flash_torch, R.drawable.camera_btn_flash};
        for (int i = 0; i < 3; i++) {
            activity.flashButton.performClick();
            assertEquals(modes[i], camera.getParameters().getFlashMode());
            assertEquals(modes[i], prefs().getString("flash_0", null));
            assertEquals(icons[i], icon(activity.flashIcon));
        }
    }

    @Test
    public void switchingToTheFrontCameraWithoutFlashDimsTheFlashButton() {
        ActivityCamera activity = CameraRig.start().get();
        CameraRig.deliver(activity, CameraRig.frame(90, 90, 90));
        assertTrue(activity.flashButton.isEnabled());

        // The front camera offers only off, so the flash button is disabled and dimmed to half
        // alpha, and the picture ratio becomes 4:3 where the back camera started at 1:1.
        activity.switchCameraButton.performClick();
        CameraRig.deliver(activity, CameraRig.frame(90, 90, 90));
        // A frame from the newly opened camera plus a second of looper time lets the switch finish
        // before the checks.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        assertEquals(1, prefs().getInt("cameraId", -1));
        assertFalse(activity.flashButton.isEnabled());
        assertEquals(0.5f, activity.flashButton.getAlpha(), 0.01f);
        assertEquals(CameraActivityBase.CameraConfig.PIC_4X3, activity.pictureRatio);
    }

    @Test
    public void gridCyclesLinesCircleAndOff() {
        ActivityCamera activity = CameraRig.start().get();
        // The grid cycles off, lines, circle, off: the overlay shows for both shapes, and the
        // saved mGridType is 1 for circle and -1 for off.
        activity.gridButton.performClick();
        assertEquals(View.VISIBLE, activity.guideOverlay.getVisibility());
        assertEquals(R.drawable.camera_btn_grid, icon(activity.gridIcon));
        activity.gridButton.performClick();
        assertEquals(R.drawable.camera_btn_grid_circle, icon(activity.gridIcon));
        assertEquals(1, prefs().getInt("mGridType", -2));
        activity.gridButton.performClick();
        assertEquals(View.GONE, activity.guideOverlay.getVisibility());
        assertEquals(-1, prefs().getInt("mGridType", -2));
    }

    @Test
    public void brightnessOpensTheExposureBarWhichSetsTheExposure() {
        ActivityCamera activity = CameraRig.start().get();
        // Exposure starts off, drawn at half alpha.
        assertEquals(0.5f, activity.brightButton.getAlpha(), 0.01f);

        activity.brightButton.performClick();
        // Progress 80 must land as 75 in element 4 of the shader's filter matrix, which pins how
        // the bar reaches the colour matrix.
        activity.exposureSeekBar.setProgress(80);

        assertTrue(AppConfig.brightEnabled);
        assertEquals(1f, activity.brightButton.getAlpha(), 0.01f);
        assertTrue(prefs().getBoolean("bright", false));
        float[] matrix = activity.cameraView.getShader().getFilterGroup().getMatrix().getArray();
        assertEquals(75f, matrix[4], 0.01f);
    }

    @Test
    public void moreMenuSlidesInAndOut() {
        ActivityCamera activity = CameraRig.start().get();
        assertEquals(View.GONE, activity.moreMenuLayout.getVisibility());

        activity.menuButton.performClick();
        // A second of looper time lets the slide animation finish before visibility is read.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(View.VISIBLE, activity.moreMenuLayout.getVisibility());

        activity.menuButton.performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(View.GONE, activity.moreMenuLayout.getVisibility());
    }

    private static void nextRatio(ActivityCamera activity) {
        activity.fxButton.performClick();
        ShadowLooper.idleMainLooper();
        ((ViewGroup) ((ViewGroup) activity.cameraControl.getView()).getChildAt(0)).getChildAt(0).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    @Test
    public void backCameraRatioSkipsFullScreen() {
        // The back camera alternates between 1:1 and 4:3 and never reaches full screen. The
        // gallery icon follows the ratio, and the choice is saved as its ordinal under
        // rearPicMode.
        ActivityCamera activity = CameraRig.start().get();
        assertEquals(CameraActivityBase.CameraConfig.PIC_1X1, activity.pictureRatio);

        nextRatio(activity);
        assertEquals(CameraActivityBase.CameraConfig.PIC_4X3, activity.pictureRatio);
        assertEquals(R.drawable.camera_btn_album_b, icon(activity.findViewById(R.id.ro_btn_gallery)));
        nextRatio(activity);
        assertEquals(CameraActivityBase.CameraConfig.PIC_1X1, activity.pictureRatio);
        assertEquals(CameraActivityBase.CameraConfig.PIC_1X1.ordinal(), prefs().getInt("rearPicMode", -1));
    }

    @Test
    public void frontCameraRatioReachesFullScreen() {
        // Saved before start so the screen opens the front camera, which starts at 4:3 and reaches
        // full screen in one step, saved under frontPicMode.
        prefs().edit().putInt("cameraId", 1).commit();
        ActivityCamera activity = CameraRig.start().get();
        assertEquals(CameraActivityBase.CameraConfig.PIC_4X3, activity.pictureRatio);

        nextRatio(activity);

        assertEquals(CameraActivityBase.CameraConfig.PIC_FULL, activity.pictureRatio);
        assertEquals(R.drawable.camera_btn_album_w, icon(activity.findViewById(R.id.ro_btn_gallery)));
        assertEquals(CameraActivityBase.CameraConfig.PIC_FULL.ordinal(), prefs().getInt("frontPicMode", -1));
    }

    @Test
    public void turningTheDeviceTurnsTheButtons() {
        ActivityCamera activity = CameraRig.start().get();

        // An orientation of 95 degrees is reported as 90, and the buttons turn -90 degrees.
        activity.rotationSource.onOrientationChanged(95);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        assertEquals(-90f, activity.findViewById(R.id.ro_btn_gallery).getRotation(), 0.01f);
        assertEquals(-90f, activity.switchCameraButton.getRotation(), 0.01f);
        assertEquals(90, activity.deviceOrientation);
    }

    @Test
    public void settingsComeBackWhenTheScreenOpensAgain() {
        ActivityCamera first = CameraRig.start().get();
        first.timerButton.performClick();
        first.flashButton.performClick();
        first.gridButton.performClick();
        first.brightButton.performClick();

        // A second start in the same test stands for reopening the screen: the preferences survive
        // it, so timer 3, flash auto, grid lines and exposure on all come back.
        ActivityCamera again = CameraRig.start().get();

        assertEquals(" 3 ", again.countdownLabel.getText().toString());
        assertEquals("auto", again.cameraManager.getCameraInfo().getCamera().getParameters().getFlashMode());
        assertEquals(View.VISIBLE, again.guideOverlay.getVisibility());
        assertEquals(1f, again.brightButton.getAlpha(), 0.01f);
    }
}
