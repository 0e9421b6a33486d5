/*
 * Checks one start of the camera screen: it reaches resumed with its main views present and the
 * camera ready, and a timer saved beforehand as 5 seconds shows in the countdown label, the timer
 * text and the timer icon.
 */
package com.cysavan.android.gpulumera.camera;

import android.preference.PreferenceManager;

import com.kirakira.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CameraScreenTest {
    @Test
    public void startsResumedWithItsControlsAndSavedSettings() {
        // Written before start, because the screen reads the timer while starting; commit writes
        // synchronously.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putInt("timer", 5).commit();
        ActivityController<ActivityCamera> controller = CameraRig.start();
        ActivityCamera activity = controller.get();

        assertTrue(activity.resumed);
        assertNotNull(activity.shutterButton);
        assertNotNull(activity.videoShutterView);
        assertNotNull(activity.fxButton);
        assertNotNull(activity.cameraView);
        assertTrue(activity.cameraReady.get());
        assertEquals(" 5 ", activity.countdownLabel.getText().toString());
        assertEquals(activity.getString(R.string.timer_5s), activity.timerText.getText().toString());
        assertEquals(R.drawable.camera_btn_timer_5s, shadowOf(activity.timerIcon.getDrawable()).getCreatedFromResId());
    }
}
