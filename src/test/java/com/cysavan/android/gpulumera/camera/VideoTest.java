/*
 * Robolectric tests of video recording. A helper switches the screen to video mode, another starts
 * recording, and frames are fed ten to a second while the looper clock advances. Tests check the
 * saved file and its MediaStore row, pause and resume, cancel, stopping on lifecycle pause,
 * starting by long press, and refusal on a non-ARM processor. They also check stops on low
 * storage, size and time limits, refused filter swipes, and the video capture intent result. The
 * limits are static VideoPaths fields and the default TimeZone; tests change them, so @After puts
 * them back.
 */
package com.cysavan.android.gpulumera.camera;

import android.app.Activity;
import android.content.ContentValues;
import android.provider.MediaStore;
import android.view.View;

import com.cysavan.android.gpulumera.filter.FilterController;
import com.jpbrothers.android.engine.video.recorder.VideoPaths;
import com.kirakira.app.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VideoTest {
    @After
    public void restoreLimits() {
        // Restores the limits to 50 MB free space, 1024 MB file size and 15000 ms length, so a
        // lowered limit cannot stop a later test's recording.
        VideoPaths.MIN_FREE_SPACE_MB = 50;
        VideoPaths.MAX_RECORD_SIZE_MB = 1024;
        VideoPaths.maxDuration = 15000;
        // A null default makes TimeZone read the system zone again, undoing the GMT-03:30 set
        // below.
        TimeZone.setDefault(null);
    }

    private static ActivityCamera inVideoMode() {
        ActivityCamera activity = CameraRig.start().get();
        CameraRig.deliver(activity, CameraRig.frame(90, 90, 90));
        // Taps the mode button only when not already in video, since a tap while in video would
        // switch back to photo.
        if (!activity.currentMode.isVideo()) {
            activity.captureModeButton.performClick();
        }
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        return activity;
    }

    /** Frames for the given seconds, ten a second. */
    private static void film(ActivityCamera activity, int seconds) {
        // Each second is 10 frames, each followed by 100 ms of looper time. For example, seconds =
        // 2 gives 20 frames and 2 s on the looper clock.
        for (int i = 0; i < seconds * 10; i++) {
            CameraRig.deliver(activity, CameraRig.frame(40, 160, 90));
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
    }

    private static ActivityCamera recording() {
        ActivityCamera activity = inVideoMode();
        // In video mode the video shutter starts recording.
        activity.videoShutterView.performClick();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    @Test
    public void recordingIsSavedWithItsMediaRow() throws InterruptedException {
        // the clock shows the time recorded whatever the device's zone
        TimeZone.setDefault(TimeZone.getTimeZone("GMT-03:30"));
        ActivityCamera activity = recording();
        assertTrue(activity.cameraView.isRecording());
        assertEquals("00:00:00", ((android.widget.TextView) activity.findViewById(R.id.tv_recording_infinite)).getText().toString());
        // the clock reads the wall clock, the frame counter the looper's clock
        Thread.sleep(1100);
        film(activity, 1);
        assertEquals("00:00:01", ((android.widget.TextView) activity.findViewById(R.id.tv_recording_infinite)).getText().toString());

        activity.findViewById(R.id.btn_video_save).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        File video = new File(VideoPaths.outputPath);
        // More bytes than one frame's pixel count shows several frames were encoded and not just a
        // header.
        assertTrue(video.length() > CameraRig.WIDTH * CameraRig.HEIGHT);
        ContentValues row = shadowOf(activity.getContentResolver()).getInsertStatements().get(0).getContentValues();
        assertEquals(video.getPath(), row.getAsString(MediaStore.Video.Media.DATA));
        // DATE_TAKEN is in milliseconds and DATE_ADDED in seconds, and both come from the same
        // moment.
        assertEquals(row.getAsLong(MediaStore.Video.Media.DATE_TAKEN) / 1000, (long) row.getAsLong(MediaStore.Video.Media.DATE_ADDED));
        assertTrue(CameraRig.shownMessage(activity).contains(activity.getString(R.string.video_saved)));
        assertFalse(activity.cameraView.isRecording());
        assertEquals(View.GONE, activity.findViewById(R.id.btn_video_save).getVisibility());
    }

    @Test
    public void shutterTapsPauseAndResume() {
        ActivityCamera activity = recording();
        film(activity, 1);

        activity.videoShutterView.performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(activity.cameraView.isPaused());
        // The size is taken while paused; a further second of frames must not add to the file.
        long written = new File(VideoPaths.outputPath).length();
        film(activity, 1);
        assertEquals(written, new File(VideoPaths.outputPath).length());

        activity.videoShutterView.performClick();
        ShadowLooper.idleMainLooper();
        film(activity, 1);
        assertFalse(activity.cameraView.isPaused());
        // After resuming, frames are written again and the file grows past the paused size.
        assertTrue(new File(VideoPaths.outputPath).length() > written);
    }

    @Test
    public void cancelDiscardsTheRecording() {
        ActivityCamera activity = recording();
        film(activity, 1);
        // The path is kept before cancelling so the check looks at this recording's file.
        String path = VideoPaths.outputPath;

        activity.findViewById(R.id.btn_video_cancel).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        assertFalse(new File(path).exists());
        assertFalse(activity.cameraView.isRecording());
        // A cancelled recording is deleted and gets no media row; the gallery button returns.
        assertTrue(shadowOf(activity.getContentResolver()).getInsertStatements().isEmpty());
        assertEquals(View.VISIBLE, activity.galleryButton.getVisibility());
    }

    @Test
    public void leavingTheScreenEndsTheRecording() {
        org.robolectric.android.controller.ActivityController<ActivityCamera> controller = CameraRig.start();
        ActivityCamera activity = controller.get();
        CameraRig.deliver(activity, CameraRig.frame(90, 90, 90));
        activity.captureModeButton.performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        activity.videoShutterView.performClick();
        film(activity, 1);

        // Pausing the activity stops the recording and releases the camera.
        controller.pause();

        assertFalse(activity.cameraView.isRecording());
        assertFalse(activity.cameraManager.isOpened());
    }

    @Test
    public void longPressOnTheShutterSwitchesToVideoAndRecords() {
        ActivityCamera activity = CameraRig.start().get();
        CameraRig.deliver(activity, CameraRig.frame(90, 90, 90));
        long t = android.os.SystemClock.uptimeMillis();

        // Only ACTION_DOWN is sent. Two seconds held with no ACTION_UP count as a long press,
        // which switches to video and starts recording.
        activity.shutterButton.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 5, 5, 0));
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);

        assertTrue(activity.currentMode.isVideo());
        assertTrue(activity.cameraView.isRecording());
    }

    @Test
    public void aLongPressDuringTheTimerLeavesTheNextSwitchToVideoIdle() throws InterruptedException {
        ActivityCamera activity = CameraRig.start().get();
        activity.timerButton.performClick();
        CameraRig.deliver(activity, CameraRig.frame(100, 100, 100));
        // The paused choreographer holds the timer countdown started by the tap, so the long press
        // lands during it and must not switch modes.
        org.robolectric.shadows.ShadowChoreographer.setPaused(true);
        CameraRig.tap(activity.shutterButton);
        long t = android.os.SystemClock.uptimeMillis();
        activity.shutterButton.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 5, 5, 0));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertFalse(activity.currentMode.isVideo());
        org.robolectric.shadows.ShadowChoreographer.setPaused(false);
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        CameraRig.settle(() -> !activity.isCapturing());

        // After the timed shot finishes, switching to video must not start recording left over
        // from the ignored long press.
        activity.captureModeButton.performClick();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);

        assertTrue(activity.currentMode.isVideo());
        assertFalse(activity.cameraView.isRecording());
    }

    @Test
    public void videoNeedsAnArmProcessor() {
        // With only x86_64 listed, video mode is refused, the mode stays photo, and the
        // not-supported message shows.
        ShadowBuild.setSupportedAbis(new String[]{"x86_64"});
        ActivityCamera activity = inVideoMode();

        assertFalse(activity.currentMode.isVideo());
        assertTrue(CameraRig.shownMessage(activity).contains(activity.getString(R.string.video_not_supported)));
    }

    @Test
    public void lowStorageStopsAndKeepsTheRecording() {
        ActivityCamera activity = recording();
        film(activity, 1);
        // Raised only after recording has started. The free-space check during the next frames
        // stops the recording but keeps the file.
        VideoPaths.MIN_FREE_SPACE_MB = Integer.MAX_VALUE;

        film(activity, 5);

        assertFalse(activity.cameraView.isRecording());
        assertTrue(new File(VideoPaths.outputPath).exists());
    }

    @Test
    public void sizeLimitStopsAndKeepsTheRecording() {
        VideoPaths.MAX_RECORD_SIZE_MB = 0;
        ActivityCamera activity = recording();
        assertTrue(activity.cameraView.isRecording());

        film(activity, 2);

        assertFalse(activity.cameraView.isRecording());
        assertTrue(new File(VideoPaths.outputPath).exists());
    }

    @Test
    public void noRoomAtTheStartShowsTheStorageMessage() {
        // Set before the shutter tap, so recording never starts and the low-storage message shows.
        VideoPaths.MIN_FREE_SPACE_MB = Integer.MAX_VALUE;
        ActivityCamera activity = recording();

        assertFalse(activity.cameraView.isRecording());
        assertTrue(CameraRig.shownMessage(activity).contains(activity.getString(R.string.storage_low)));
    }

    @Test
    public void recordingStopsAtItsTimeLimitWithPausesLeftOut() {
        // The limit is 3 s: 1 s is recorded, 4 s pass paused and do not count, and after 1 s more
        // (2 s total) recording continues. The next 2 s cross 3 s, so recording stops and is saved
        // with its media row.
        VideoPaths.maxDuration = 3000;
        ActivityCamera activity = recording();
        film(activity, 1);
        activity.videoShutterView.performClick();
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        activity.videoShutterView.performClick();
        film(activity, 1);
        assertTrue(activity.cameraView.isRecording());

        film(activity, 2);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        assertFalse(activity.cameraView.isRecording());
        File video = new File(VideoPaths.outputPath);
        assertTrue(video.length() > CameraRig.WIDTH * CameraRig.HEIGHT);
        assertEquals(video.getPath(), shadowOf(activity.getContentResolver()).getInsertStatements().get(0).getContentValues()
                .getAsString(MediaStore.Video.Media.DATA));
        assertEquals(View.GONE, activity.findViewById(R.id.btn_video_save).getVisibility());
    }

    @Test
    public void filterSwipeIsRefusedWhileRecording() {
        ActivityCamera activity = recording();
        // Reads the private "filterManager" by reflection to compare the filter before and after
        // the swipe.
        FilterController filters = ReflectionHelpers.getField(activity, "filterManager");
        String before = filters.getCurrentFilter().getName();

        CameraRig.swipe(activity.cameraView, 600, 700, 100, 700);

        assertEquals(before, filters.getCurrentFilter().getName());
    }

    @Test
    public void videoCaptureIntentReturnsTheVideo() {
        ActivityCamera activity = CameraRig.start(CameraRig.request(MediaStore.ACTION_VIDEO_CAPTURE)).get();
        CameraRig.deliver(activity, CameraRig.frame(90, 90, 90));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // A video capture intent starts the screen already in video mode. Saving then finishes
        // with RESULT_OK and a result intent whose data points at the video.
        assertTrue(activity.currentMode.isVideo());
        activity.videoShutterView.performClick();
        film(activity, 1);

        activity.findViewById(R.id.btn_video_save).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertNotNull(shadowOf(activity).getResultIntent().getData());
    }
}
