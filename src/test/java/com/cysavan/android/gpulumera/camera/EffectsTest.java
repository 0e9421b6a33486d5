/*
 * Checks the beauty and star effects of the camera screen and the bright-point search behind the
 * star effect. Panels open through their buttons and levels are set with CameraRig.slide. The
 * tests then read the beauty filter by reflection, the shader's point effect and the saved
 * preferences. The last test calls nv21ToRgbaNeon directly on hand-made frames.
 */
package com.cysavan.android.gpulumera.camera;

import android.content.SharedPreferences;
import android.graphics.PointF;
import android.preference.PreferenceManager;
import android.view.View;

import com.cysavan.android.jni.ImageNativeLibrary;
import com.jpbrothers.android.engine.effect.PointEffect;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EffectsTest {
    private static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }


    @Test
    public void beautyPanelSetsTheLevelOfEachCamera() {
        ActivityCamera activity = CameraRig.started();
        View panel = activity.findViewById(com.kirakira.app.R.id.ly_beauty_wrapper);

        activity.findViewById(com.kirakira.app.R.id.btn_beauty).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(View.VISIBLE, panel.getVisibility());
        // While the beauty panel is open, the star button is disabled.
        assertFalse(activity.starButton.isEnabled());
        CameraRig.slide(activity.beautySeekBar, 4);

        // Level 4 of 5 gives filter level 0.8, and the back camera's level is saved under
        // beautyLevelBack.
        assertEquals(4, prefs().getInt("beautyLevelBack", -1));
        assertEquals(0.8f, beauty(activity).getLevel(), 0.001f);
        activity.switchCameraButton.performClick();
        ShadowLooper.idleMainLooper();
        // The front camera keeps its own level, here 3, which becomes 0.6 and moves the bar to 3.
        assertEquals(0.6f, beauty(activity).getLevel(), 0.001f);
        assertEquals(3, activity.beautySeekBar.getProgress());
        // After 401 seconds of looper time, the panel has hidden itself.
        ShadowLooper.idleMainLooper(401, TimeUnit.SECONDS);
        assertEquals(View.GONE, panel.getVisibility());
    }

    private static com.jpbrothers.android.filter.beauty.BeautyFilter beauty(ActivityCamera activity) {
        // Read by reflection from the private field beautyFilter.
        return ReflectionHelpers.getField(activity, "beautyFilter");
    }

    @Test
    public void beautyLevelZeroTurnsTheFilterOff() {
        ActivityCamera activity = CameraRig.started();
        activity.findViewById(com.kirakira.app.R.id.btn_beauty).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        CameraRig.slide(activity.beautySeekBar, 2);
        assertTrue(beauty(activity).isEnabled());
        // Level 0 disables the filter rather than running it at zero strength, and 0 is saved.
        CameraRig.slide(activity.beautySeekBar, 0);

        assertFalse(beauty(activity).isEnabled());
        assertEquals(0, prefs().getInt("beautyLevelBack", -1));
    }

    @Test
    public void starPanelTurnsTheEffectOnWithAnEvenLevel() {
        ActivityCamera activity = CameraRig.started();
        activity.starButton.performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(View.VISIBLE, activity.findViewById(com.kirakira.app.R.id.ly_star_wrapper).getVisibility());

        CameraRig.slide(activity.starSeekBar, 3);
        // Star level 3 gives sampleStep 4. Level 1 gives 0, which skips the point search, and
        // level 0 removes the point effect from the shader.
        assertEquals(4, (int) ReflectionHelpers.getField(activity, "sampleStep"));
        assertNotNull(activity.cameraView.getShader().getPointEffect());
        assertEquals(3, prefs().getInt("starLevel", -1));
        CameraRig.slide(activity.starSeekBar, 1);
        assertEquals(0, (int) ReflectionHelpers.getField(activity, "sampleStep"));
        CameraRig.slide(activity.starSeekBar, 0);
        assertNull(activity.cameraView.getShader().getPointEffect());
    }

    @Test
    public void starPointsComeFromTheBrightSpotsOfEverySecondFrame() {
        ActivityCamera activity = CameraRig.started();
        activity.starButton.performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        CameraRig.slide(activity.starSeekBar, 5);
        PointEffect effect = activity.cameraView.getShader().getPointEffect();
        byte[] spot = CameraRig.frame(10, 10, 10);
        // Writes a 5x5 block of luma 250 centred on pixel (160, 120), a quarter of the way across
        // and down; the rest of the frame has luma near 10.
        for (int y = 118; y < 123; y++) {
            Arrays.fill(spot, y * CameraRig.WIDTH + 158, y * CameraRig.WIDTH + 163, (byte) 250);
        }

        // Two frames are delivered before points are read. The screen reports the spot at 0.75 on
        // both axes, and two dark frames clear the points again.
        CameraRig.deliver(activity, spot);
        CameraRig.deliver(activity, spot);
        List<PointF> points = effect.getTouchPoints();
        assertEquals(1, points.size());
        assertEquals(0.75f, points.get(0).x, 0.01f);
        assertEquals(0.75f, points.get(0).y, 0.01f);
        CameraRig.deliver(activity, CameraRig.frame(10, 10, 10));
        CameraRig.deliver(activity, CameraRig.frame(10, 10, 10));
        assertTrue(effect.getTouchPoints().isEmpty());
    }

    @Test
    public void pointSearchFindsBrightSpotsOnly() {
        int[] out = new int[4];
        Arrays.fill(out, -1);
        byte[] frame = CameraRig.frame(10, 10, 10);
        // Both coordinates are even, so step 2 samples this pixel. The frame holds only one point,
        // so out[2] keeps its -1.
        frame[100 * CameraRig.WIDTH + 300] = (byte) 255;

        ImageNativeLibrary.nv21ToRgbaNeon(frame, CameraRig.WIDTH, CameraRig.HEIGHT, null, out, 2, 600);
        assertEquals(300, out[0]);
        assertEquals(100, out[1]);
        assertEquals(-1, out[2]);

        Arrays.fill(out, -1);
        // A frame with no luma of 230 or more leaves out untouched.
        ImageNativeLibrary.nv21ToRgbaNeon(CameraRig.frame(10, 10, 10), CameraRig.WIDTH, CameraRig.HEIGHT, null, out, 2, 600);
        assertEquals(-1, out[0]);
    }
}
