/*
 * Robolectric tests of whole-screen flows around the camera. They cover opening the album and
 * coming back, the series panel and its badge, the tutorial restart, and the order in which back
 * closes layers before the exit dialog. They also cover the dialog's three buttons, cancelling a
 * capture intent, the one-time first-run alert, the no-ads purchase and runtime permission
 * answers. Tests share state outside the activity: default preferences, the static
 * ShotResult.isAdFree, the purchase flag that @After clears, and the files under
 * AppConfig.savePath.
 */
package com.cysavan.android.gpulumera.camera;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;

import com.android.vending.billing.InAppBilling;
import com.cysavan.android.gpulumera.billing.ShotResult;
import com.cysavan.android.gpulumera.config.AppConfig;
import com.cysavan.android.gpulumera.gallery.ActivityAlbum;
import com.kirakira.app.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FlowsTest {
    /**
     * These permissions are asked for under request code 10 in a first round, before CAMERA is
     * asked for in a second round under the same code.
     */
    private static final String[] START = {Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE,
            Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.CHANGE_WIFI_STATE, Manifest.permission.WAKE_LOCK};

    @After
    public void nothingBought() {
        // Undoes the purchase set in buyingNoAdsHidesTheBannerAndClosesTheFilterPanel, so later
        // tests start with ads and the exit dialog's neutral button.
        InAppBilling.setPurchasedForTest("pd_no_ad", false);
    }

    private static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }


    @Test
    public void albumOpensWithTheSavedPicturesAndTheCameraComesBack() throws Exception {
        ActivityCamera activity = CameraRig.started();
        CameraRig.tap(activity.shutterButton);
        // Waits for the shot to finish so the save folder holds at least one picture before the
        // album is counted.
        CameraRig.settle(() -> !activity.isCapturing);

        activity.galleryButton.performClick();
        // The album is started for a result, and this takes the first such start off the shadow's
        // queue.
        ShadowActivity.IntentForResult album = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(ActivityAlbum.class.getName(), album.intent.getComponent().getClassName());
        assertTrue(album.intent.getBooleanExtra("isFromCamera", false));
        // Code 56 is the album's request; the refused-permission test checks that no start with
        // this code happens.
        assertEquals(56, album.requestCode);
        // Leaving for the album releases the camera, so the ready flag is cleared.
        assertFalse(activity.cameraReady.get());
        // Builds the album from the very intent the camera sent and compares its grid size with
        // the files in the save folder.
        assertEquals(new File(AppConfig.savePath).list().length, ((android.widget.ListAdapter) gridOf(album.intent).getAdapter()).getCount());

        // Returning RESULT_OK to the camera; the swipe that follows shows the screen works again
        // after the album.
        shadowOf(activity).receiveResult(album.intent, Activity.RESULT_OK, null);
        CameraRig.swipe(activity.cameraView, 600, 700, 100, 700);
        assertEquals("Warm", activity.filterLabel.getText().toString());
    }

    private static GridView gridOf(Intent intent) {
        Activity album = Robolectric.buildActivity(ActivityAlbum.class, intent).setup().get();
        // The grid is the first child of the album's content root.
        return (GridView) ((android.view.ViewGroup) album.findViewById(android.R.id.content)).getChildAt(0);
    }

    @Test
    public void seriesShowsItsPanelAndClearsTheBadgeForGood() {
        ActivityCamera activity = CameraRig.started();
        View badge = activity.findViewById(R.id.view_series_update);
        // On a fresh start the series badge shows, since "seriesUpdate" has not yet been set to
        // false.
        assertEquals(View.VISIBLE, badge.getVisibility());

        activity.findViewById(R.id.btn_series).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(activity.isOverlayVisible());
        assertEquals(View.GONE, badge.getVisibility());
        assertFalse(prefs().getBoolean("seriesUpdate", true));
        activity.onBackPressed();
        ShadowLooper.idleMainLooper();
        assertFalse(activity.isOverlayVisible());

        assertEquals(View.GONE, CameraRig.started().findViewById(R.id.view_series_update).getVisibility());
    }

    @Test
    public void tutorialOpensTheCameraAgainWithTheGuide() {
        ActivityCamera activity = CameraRig.started();
        activity.findViewById(R.id.btn_tutorial).performClick();
        ShadowActivity.IntentForResult retry = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(ActivityCamera.class.getName(), retry.intent.getComponent().getClassName());
        // The tutorial restarts ActivityCamera for a result with request code 1989, and its intent
        // carries what makes the next start show the guide.
        assertEquals(1989, retry.requestCode);

        ActivityCamera guided = CameraRig.start(retry.intent).get();
        // A frame is delivered before checking the guide text, and the guide then moves to its
        // next message once a filter swipe happens.
        CameraRig.deliver(guided, CameraRig.frame(90, 90, 90));
        assertTrue(CameraRig.shownMessage(guided).contains(guided.getString(R.string.guide_switch_filter)));
        CameraRig.swipe(guided.cameraView, 600, 700, 100, 700);
        assertEquals("Warm", guided.filterLabel.getText().toString());
        assertTrue(CameraRig.shownMessage(guided).contains(guided.getString(R.string.guide_show_filter)));
    }

    @Test
    public void backClosesTheOpenLayersOneByOneThenAsksToExit() {
        ActivityCamera activity = CameraRig.started();
        activity.findViewById(R.id.btn_series).performClick();
        // The series overlay is opened first and the star panel second. The first back still
        // closes the overlay, so closing follows a fixed layer order, not the order of opening.
        activity.starButton.performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        activity.onBackPressed();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertFalse(activity.isOverlayVisible());
        assertTrue(activity.isStarPanelVisible);
        activity.onBackPressed();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertFalse(activity.isStarPanelVisible);
        // With no layers left, back shows the exit confirmation instead of finishing.
        activity.onBackPressed();
        ShadowLooper.idleMainLooper();

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(R.string.exit_confirm), shadowOf(dialog).getMessage().toString());
        assertFalse(activity.isFinishing());
    }

    /**
     * Each call presses back on a screen with nothing open and returns the new exit dialog.
     */
    private static AlertDialog exitDialog(ActivityCamera activity) {
        activity.onBackPressed();
        ShadowLooper.idleMainLooper();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void exitDialogCancelsExitsOrOffersToRemoveAds() {
        ActivityCamera activity = CameraRig.started();

        AlertDialog dialog = exitDialog(activity);
        // Negative dismisses the dialog and keeps the activity running.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());

        // Neutral is the remove-ads offer. With nothing bought, the ad state stays on and the
        // banner stays visible.
        exitDialog(activity).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(ShotResult.isAdFree);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.adView).getVisibility());
        assertFalse(activity.isFinishing());

        // Positive is the only button that finishes the activity.
        exitDialog(activity).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void exitFromACaptureIntentCancelsIt() {
        // When started by ACTION_IMAGE_CAPTURE, exiting also returns RESULT_CANCELED to the
        // caller.
        ActivityCamera activity = CameraRig.start(CameraRig.request(MediaStore.ACTION_IMAGE_CAPTURE)).get();

        exitDialog(activity).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }

    @Test
    public void firstRunAlertShowsOnce() {
        CameraRig.started();
        AlertDialog first = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.first_alert), shadowOf(first).getMessage().toString());
        // The alert is shown only while "isFristAlertSetting3" is unset, and showing it stores
        // true.
        assertTrue(prefs().getBoolean("isFristAlertSetting3", false));

        CameraRig.started();
        // The latest dialog is still the first one, so the second start showed no new alert.
        assertEquals(first, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void buyingNoAdsHidesTheBannerAndClosesTheFilterPanel() {
        ActivityCamera activity = CameraRig.started();
        activity.fxButton.performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(activity.isSettingsVisible());

        // Marks "pd_no_ad" as bought; idling the looper lets the activity react. It hides the
        // banner and closes the open filter panel.
        InAppBilling.setPurchasedForTest("pd_no_ad", true);
        ShadowLooper.idleMainLooper();

        assertTrue(ShotResult.isAdFree);
        assertEquals(View.GONE, activity.findViewById(R.id.adView).getVisibility());
        assertFalse(activity.isSettingsVisible());
        ActivityCamera adFree = CameraRig.started();
        assertEquals(View.GONE, adFree.findViewById(R.id.adView).getVisibility());
        // A start that is already ad-free never creates the private "interstitialAd".
        assertNull(ReflectionHelpers.getField(adFree, "interstitialAd"));
    }

    /**
     * Builds the activity directly and does not answer any permission request, so it stays waiting
     * on them; tests then answer with CameraRig.answerPermissions.
     */
    private static ActivityCamera startedWithoutPermissions(Intent intent) {
        CameraRig.installCameras();
        ActivityCamera activity = Robolectric.buildActivity(ActivityCamera.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    @Test
    public void theCameraStartsOnceItsPermissionsAreGranted() {
        ActivityCamera activity = startedWithoutPermissions(null);
        // The first request uses code 10, and the camera stays closed until every round is
        // granted.
        assertEquals(10, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertFalse(activity.cameraManager.isOpened());

        CameraRig.answerPermissions(activity, 10, true, START);
        // The camera opens only after this second round, asking for CAMERA alone, is granted.
        CameraRig.answerPermissions(activity, 10, true, Manifest.permission.CAMERA);

        assertTrue(activity.cameraManager.isOpened());
        assertTrue(activity.cameraReady.get());
    }

    @Test
    public void aCaptureIntentWithoutTheCameraEndsCancelled() {
        ActivityCamera activity = startedWithoutPermissions(CameraRig.request(MediaStore.ACTION_IMAGE_CAPTURE));
        CameraRig.answerPermissions(activity, 10, true, START);

        // For a capture intent, refusing CAMERA ends the activity with RESULT_CANCELED, since no
        // picture can be returned.
        CameraRig.answerPermissions(activity, 10, false, Manifest.permission.CAMERA);

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }

    @Test
    public void refusedPermissionsLeaveTheScreenUsable() {
        ActivityCamera activity = startedWithoutPermissions(null);
        CameraRig.answerPermissions(activity, 10, false, START);
        assertFalse(activity.cameraManager.isOpened());

        // Even with the camera closed, the grid button still toggles the guide overlay.
        activity.gridButton.performClick();
        assertEquals(View.VISIBLE, activity.guideOverlay.getVisibility());
        activity.galleryButton.performClick();
        // The gallery asks for storage under code 12. Refusing it must not open the album.
        CameraRig.answerPermissions(activity, 12, false, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Drains every start-for-result so none with the album's code 56 can hide behind an
        // earlier one.
        for (ShadowActivity.IntentForResult started; (started = shadowOf(activity).getNextStartedActivityForResult()) != null; ) {
            assertNotEquals(56, started.requestCode);
        }
        assertFalse(activity.isFinishing());
    }
}
