/*
 * Robolectric tests of taking a photo. A preview frame is handed in, a shutter tap, volume-down or
 * camera key starts the capture, and the result is saved as a JPEG in AppConfig.savePath with a
 * MediaStore row. The tests check that the colours are kept, the square shape is cut from the
 * middle while the 4:3 shape keeps the whole frame, and failure messages appear. They also check
 * that a shot waits for the storage request (code 11) and that a capture intent writes to its
 * output. The save folder is emptied before each test, so counts and indexes start at zero.
 */
package com.cysavan.android.gpulumera.camera;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.ViewGroup;

import com.cysavan.android.gpulumera.config.AppConfig;
import com.kirakira.app.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoCaptureTest {
    /**
     * These are asked for under request code 11 when a shot must be saved without storage access.
     */
    private static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    @Before
    public void emptyTheAlbum() {
        // Deletes what earlier tests saved so that saved()[0] is this test's first shot and counts
        // start at zero.
        for (File file : saved()) {
            file.delete();
        }
    }

    /** The pictures saved, oldest first. */
    private static File[] saved() {
        File[] files = new File(AppConfig.savePath).listFiles();
        // listFiles returns null when the folder does not exist or cannot be read, which happens
        // before any save; an empty array keeps callers from indexing null.
        if (files == null) {
            return new File[0];
        }
        // File sorts by path name, so "oldest first" holds only while the saved names sort in the
        // order they were written.
        Arrays.sort(files);
        return files;
    }

    private static Bitmap shoot(ActivityCamera activity, byte[] frame) throws Exception {
        int before = saved().length;
        CameraRig.deliver(activity, frame);
        CameraRig.tap(activity.shutterButton);
        // Waits until one more file exists and the capture has ended, then decodes the last file
        // in sorted order as the new shot.
        CameraRig.settle(() -> saved().length > before && !activity.isCapturing);
        return BitmapFactory.decodeFile(saved()[saved().length - 1].getPath());
    }

    @Test
    public void shutterTapVolumeKeyAndCameraKeyEachSaveTheFrameAsJpeg() throws Exception {
        ActivityCamera activity = CameraRig.start().get();

        Bitmap picture = shoot(activity, CameraRig.frame(200, 30, 30));
        // The volume-down key takes a second picture the same way; the wait is on the count
        // reaching 2.
        activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
        CameraRig.settle(() -> saved().length == 2 && !activity.isCapturing);
        activity.onKeyDown(KeyEvent.KEYCODE_CAMERA, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_CAMERA));
        CameraRig.settle(() -> saved().length == 3 && !activity.isCapturing);

        assertEquals(3, saved().length);
        int pixel = picture.getPixel(picture.getWidth() / 2, picture.getHeight() / 2);
        // The frame was (200, 30, 30). The margins allow for JPEG loss while still showing red
        // stayed dominant at the centre.
        assertTrue(Color.red(pixel) > 170 && Color.green(pixel) < 70 && Color.blue(pixel) < 70);
        ContentValues row = shadowOf(activity.getContentResolver()).getInsertStatements().get(0).getContentValues();
        // The first insert belongs to the first shot, and its DATA column holds the saved file's
        // path.
        assertEquals(saved()[0].getPath(), row.getAsString(MediaStore.Images.Media.DATA));
    }

    @Test
    public void squarePictureIsTheCentreOfTheFrameAndFourThreeKeepsItAll() throws Exception {
        ActivityCamera activity = CameraRig.start().get();

        Bitmap square = shoot(activity, CameraRig.bandedFrame());
        activity.fxButton.performClick();
        ShadowLooper.idleMainLooper();
        ((ViewGroup) ((ViewGroup) activity.cameraControl.getView()).getChildAt(0)).getChildAt(0).performClick();
        Bitmap full = shoot(activity, CameraRig.bandedFrame());

        // A square picture has both sides equal to the frame's HEIGHT, its shorter side.
        assertEquals(CameraRig.HEIGHT, square.getWidth());
        assertEquals(CameraRig.HEIGHT, square.getHeight());
        assertTrue(Color.red(square.getPixel(0, 0)) < 120);
        // The frame's width becomes the 4:3 picture's height.
        assertEquals(CameraRig.WIDTH, full.getHeight());
        assertTrue(Color.red(full.getPixel(0, 0)) > 200);
    }

    @Test
    public void emptyCameraPictureEndsInTheFailureMessage() throws Exception {
        ActivityCamera activity = CameraRig.start().get();
        CameraRig.deliver(activity, CameraRig.frame(90, 90, 90));
        // Setting quality HIGH after a grey frame is the case that must end in the process-failed
        // message, with no file and both flags cleared.
        AppConfig.qualityLevel = AppConfig.QualityLevel.HIGH;

        CameraRig.tap(activity.shutterButton);
        CameraRig.settle(() -> !activity.isCapturing);

        assertFalse(activity.isProcessingPicture);
        assertEquals(0, saved().length);
        assertTrue(CameraRig.shownMessage(activity).contains(activity.getString(R.string.process_photo_failed)));
    }

    @Test
    public void withoutStorageTheShotWaitsForRequest11() throws Exception {
        ActivityCamera activity = CameraRig.start().get();
        // Denying storage only after start means the shot itself has to trigger the request.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(STORAGE);
        CameraRig.deliver(activity, CameraRig.frame(30, 200, 30));
        CameraRig.tap(activity.shutterButton);
        // The shot stays pending as processing with nothing saved until code 11 is answered.
        CameraRig.settle(() -> activity.isProcessingPicture);
        assertEquals(0, saved().length);

        // Granting the request saves the pending shot.
        CameraRig.answerPermissions(activity, 11, true, STORAGE);
        CameraRig.settle(() -> saved().length == 1 && !activity.isCapturing);
        assertEquals(1, saved().length);

        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(STORAGE);
        CameraRig.tap(activity.shutterButton);
        CameraRig.settle(() -> activity.isProcessingPicture);
        // Refusing the request drops the pending shot: the count stays at 1 and processing ends.
        CameraRig.answerPermissions(activity, 11, false, STORAGE);
        CameraRig.settle(() -> !activity.isCapturing);
        assertFalse(activity.isProcessingPicture);
        assertEquals(1, saved().length);
    }

    @Test
    public void imageCaptureIntentWritesItsOutputAndReturnsOk() throws Exception {
        File output = new File(RuntimeEnvironment.getApplication().getCacheDir(), "asked.jpg");
        // A capture intent with EXTRA_OUTPUT gets the JPEG written to that file, finishes with
        // RESULT_OK, and adds nothing to the album.
        Intent intent = CameraRig.request(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(output));
        ActivityCamera activity = CameraRig.start(intent).get();
        CameraRig.deliver(activity, CameraRig.frame(30, 30, 200));

        CameraRig.tap(activity.shutterButton);
        CameraRig.settle(activity::isFinishing);

        assertTrue(output.length() > 0);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(0, saved().length);
    }

    @Test
    public void photoRequestThatCannotBeSavedShowsTheFailureAndTakesTheNextShot() throws Exception {
        // without an output, and with one in a folder that is not there
        Uri[] outputs = {null, Uri.fromFile(new File("/no-such-folder/out.jpg"))};
        for (Uri output : outputs) {
            ActivityCamera activity = CameraRig.start(CameraRig.request(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, output)).get();
            CameraRig.deliver(activity, CameraRig.frame(90, 90, 90));
            String failed = activity.getString(R.string.save_photo_failed);

            for (int shot = 0; shot < 2; shot++) {
                // Idling three seconds lets the last message clear, so each round's failure text
                // must come from that round's shot.
                ShadowLooper.idleMainLooper(3, java.util.concurrent.TimeUnit.SECONDS);
                assertEquals("", CameraRig.shownMessage(activity));
                CameraRig.tap(activity.shutterButton);
                CameraRig.settle(() -> CameraRig.shownMessage(activity).contains(failed));
                assertTrue(CameraRig.shownMessage(activity).contains(failed));
            }
            // A failed save leaves the activity running so the user can try again.
            assertFalse(activity.isFinishing());
        }
    }
}
