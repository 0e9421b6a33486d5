/*
 * Robolectric tests of filter choice on the camera screen. A horizontal swipe on the camera view
 * steps through the FilterController's list. The new filter's name shows in the label, its colour
 * matrix reaches the shader, and the choice is saved to the default shared preferences, so a later
 * start in the same test restores it. The filter panel, opened by the fx button or an upward
 * swipe, lists the filters, marks the current one, applies a tapped one and then closes. The
 * controller is read by reflection each time because the filter-test panel can replace it.
 */
package com.cysavan.android.gpulumera.camera;

import android.content.SharedPreferences;
import android.graphics.ColorMatrix;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cysavan.android.gpulumera.filter.FilterController;
import com.kirakira.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FilterTest {
    /**
     * This is the same default preferences store the activity writes to, so tests can check what
     * was saved and what a new start will read.
     */
    private static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }


    /**
     * Reads the private field "filterManager" on every call rather than caching it, since the
     * refresh test shows the activity can swap in a new controller.
     */
    private static FilterController filters(ActivityCamera activity) {
        return ReflectionHelpers.getField(activity, "filterManager");
    }

    /**
     * Drags from x=600 to x=100 at a fixed y=700, which is right to left; from the first filter
     * this steps to "Warm".
     */
    private static void swipeLeft(ActivityCamera activity) {
        CameraRig.swipe(activity.cameraView, 600, 700, 100, 700);
    }

    @Test
    public void swipesChangeTheFilterShowItsNameAndSaveIt() {
        ActivityCamera activity = CameraRig.started();
        // the name fades in and out only as the clock moves
        ShadowChoreographer.setPaused(true);

        swipeLeft(activity);
        assertEquals("Warm", filters(activity).getCurrentFilter().getName());
        assertEquals("Warm", activity.filterLabel.getText().toString());
        assertEquals(View.VISIBLE, activity.filterLabel.getVisibility());
        // A new ColorMatrix is the identity, so inequality shows the shader received a real colour
        // change and not just a new label.
        assertNotEquals(new ColorMatrix(), activity.cameraView.getShader().getFilterGroup().getMatrix());
        // The preference key and the mode number follow the filter's category: "Warm" is stored
        // under the Classic key with mode 0, while "Sepia" in the next test goes under the Unique
        // key with mode 2.
        assertEquals("Warm", prefs().getString("lastBeautyFilterNameClassic", null));
        assertEquals(0, prefs().getInt("BEAUTY_FILTER_CATE_MODE", -1));

        // The reverse drag, left to right, steps back one place to the first filter.
        CameraRig.swipe(activity.cameraView, 100, 700, 600, 700);
        assertEquals("Original", filters(activity).getCurrentFilter().getName());
    }

    @Test
    public void swipingBeforeTheFirstFilterWrapsToTheLast() {
        ActivityCamera activity = CameraRig.started();
        // A left-to-right swipe from the first filter wraps round to the end of the list, which is
        // "Sepia".
        CameraRig.swipe(activity.cameraView, 100, 700, 600, 700);
        assertEquals("Sepia", filters(activity).getCurrentFilter().getName());
        assertEquals("Sepia", prefs().getString("lastBeautyFilterNameUnique", null));
        assertEquals(2, prefs().getInt("BEAUTY_FILTER_CATE_MODE", -1));
    }

    @Test
    public void theLastFilterComesBackOnTheNextStart() {
        // The first activity saves "Warm". The second start reads it back from preferences, which
        // persist for the whole test.
        swipeLeft(CameraRig.started());
        ActivityCamera again = CameraRig.started();
        assertEquals("Warm", filters(again).getCurrentFilter().getName());
    }

    private static ViewGroup panelRow(ActivityCamera activity) {
        // The panel fragment's root holds the row of entries as its first child.
        return (ViewGroup) ((ViewGroup) activity.cameraControl.getView()).getChildAt(0);
    }

    @Test
    public void filterPanelListsMarksAndAppliesAFilter() {
        ActivityCamera activity = CameraRig.started();

        activity.fxButton.performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(activity.isSettingsVisible());
        ViewGroup row = panelRow(activity);
        // The row has one child more than there are filters, and child 0 is not a filter
        // (PhotoCaptureTest clicks it to change the picture shape), so filter i sits at child i +
        // 1. Child 1 is the current first filter and carries the highlight colour.
        assertEquals(1 + filters(activity).getFilters().size(), row.getChildCount());
        assertEquals(0xFFFF5A8C, ((TextView) row.getChildAt(1)).getCurrentTextColor());
        row.getChildAt(4).performClick();
        // Advances the looper clock by a second so that delayed work posted by the click,
        // including closing the panel, has run before the checks.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        assertEquals("Mono", filters(activity).getCurrentFilter().getName());
        assertFalse(activity.isSettingsVisible());
        assertEquals(View.VISIBLE, activity.galleryButton.getVisibility());
    }

    @Test
    public void swipeUpShowsThePanelAndBackClosesItFirst() {
        ActivityCamera activity = CameraRig.started();

        // The same x with y falling from 1200 to 500 makes an upward swipe, which opens the panel
        // without the fx button.
        CameraRig.swipe(activity.cameraView, 360, 1200, 360, 500);
        assertTrue(activity.isSettingsVisible());
        activity.onBackPressed();
        ShadowLooper.idleMainLooper();

        assertFalse(activity.isSettingsVisible());
        // Back with the panel open only closes the panel and does not start finishing the
        // activity.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void filterTestPanelRebuildsTheFilterController() {
        ActivityCamera activity = CameraRig.started();
        FilterController before = filters(activity);

        activity.showFragment("frag_filter_test", false);
        activity.findViewById(R.id.btn_filtertest_refresh).performClick();

        // Compares identity, so the refresh must have built a new controller object. The swipe
        // afterwards shows the new one is wired to the label.
        assertNotSame(before, filters(activity));
        swipeLeft(activity);
        assertEquals("Warm", activity.filterLabel.getText().toString());
    }
}
