/*
 * Base camera screen that wires the camera controller, the GL preview, the tutorial guide, billing
 * and the rotation sensor together, and leaves most visuals to hooks that subclasses override.
 * onCreate builds the services and reads preferences, onContentChanged binds the top bar once, and
 * onPostCreate connects the recorder and the gesture detector to cameraView, which the subclass
 * must have bound by then. startCamera asks for the camera permission and opens the camera once
 * the screen is resumed; onPause closes it and onResume reopens it. Notices, guide hints and their
 * timed hiding all pass through uiHandler on the main thread, and the picture ratio, flash mode
 * and camera id persist in the default preferences.
 */
package com.cysavan.android.gpulumera.camera;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.android.vending.billing.InAppBilling;
import com.cysavan.android.gpulumera.app.event.EventManager;
import com.cysavan.android.gpulumera.app.event.EventManager.CameraEvent;
import com.cysavan.android.gpulumera.billing.ShotResult;
import com.cysavan.android.gpulumera.callback.CameraCallbacks;
import com.cysavan.android.gpulumera.common.DisplayHelper;
import com.cysavan.android.gpulumera.common.FilterLoader;
import com.cysavan.android.gpulumera.config.AppConfig;
import com.cysavan.android.gpulumera.config.AppSettings;
import com.cysavan.android.gpulumera.ui.FocusView;
import com.cysavan.android.gpulumera.ui.PreviewController;
import com.cysavan.android.gpulumera.ui.RotateImageView;
import com.cysavan.android.gpulumera.ui.ScaleRotateImageView;
import com.jpbrothers.android.engine.video.recorder.VideoRecorder;
import com.jpbrothers.android.engine.view.GLTextureAll;
import com.jpbrothers.base.BaseActivity;
import com.jpbrothers.base.scale.UiScaler;
import com.jpbrothers.base.util.log.AppLog;
import com.kirakira.app.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The camera screen's base: preferences, the UI handler, the camera and its preview, touches and flings on the
 * preview, the top bar (more menu and camera switch), the tutorial guide, permissions, notices, fragments, purchases
 * and rotation. The screen itself fills in the hooks.
 */
public abstract class CameraActivityBase extends BaseActivity implements View.OnClickListener, CameraCallbacks {
    /** Picture ratios; their ordinals are stored per camera. */
    public enum CameraConfig {
        /**
         * Ordinals are stored as frontPicMode and rearPicMode and read back through values(), so
         * the order of these constants must not change.
         */
        PIC_1X1, PIC_4X3, PIC_FULL
    }

    private static final String PRODUCT_NO_AD = "pd_no_ad";
    private static final int MSG_HIDE_MESSAGE = 7001;
    /**
     * Indexed by the guide's step, so its order must follow EventManager's step list.
     */
    private static final int[] GUIDE_HINTS = {R.string.guide_switch_filter, R.string.guide_show_filter, R.string.guide_change_camera};

    /** Replaces a fragment in a container; each replace starts a new transaction that the next commit ends. */
    protected class FragmentSwitcher {
        /**
         * Only the latest replace is kept; a commit must follow a replace, because transaction is
         * null before the first one.
         */
        private FragmentTransaction transaction;

        public void replace(int containerId, Fragment fragment, String tag) {
            transaction = getFragmentManager().beginTransaction().replace(containerId, fragment, tag);
        }

        public void commitAllowingStateLoss() {
            transaction.commitAllowingStateLoss();
        }

        public void commitNowAllowingStateLoss() {
            transaction.commitNowAllowingStateLoss();
        }
    }

    /** Whether a finger is on the screen. */
    protected class TouchGate {
        /**
         * Written only by dispatchTouchEvent.
         */
        private boolean touching;

        public boolean isTouching() {
            return touching;
        }
    }

    /** A panel sliding in from the side, open while sidePanelOpen says so. */
    protected class SidePanel {
        /** True when there was a panel to close. */
        public boolean close() {
            // Reads and clears the outer screen's flag, so a second call in a row returns false.
            boolean open = sidePanelOpen;
            sidePanelOpen = false;
            return open;
        }
    }

    // services
    protected Handler uiHandler;
    protected SharedPreferences preferences;
    protected SharedPreferences.Editor prefsEditor;
    protected UiScaler uiScaler;
    protected DisplayHelper dimenUtil;
    protected FragmentSwitcher fragmentManager;
    protected CameraController cameraManager;
    /**
     * Set in onCreate to the same controller object as cameraManager.
     */
    protected CameraController cameraFeatures;
    protected GLTextureAll cameraView;
    protected VideoRecorder videoRecorder;
    protected EventManager eventManager;
    protected PreviewController previewController;
    protected FilterLoader filterLoader;
    protected AppSettings appSettings;
    protected InAppBilling billingHelper;
    protected OverlayFragment overlayControl;
    protected final TouchGate touchGate = new TouchGate();
    protected final SidePanel sidePanel = new SidePanel();
    protected OrientationEventListener rotationSource;
    protected Runnable shutterRunnable;

    // state
    protected CaptureMode currentMode;
    protected CaptureMode defaultMode = CaptureMode.CAMERA;
    protected CaptureMode startMode;
    protected CaptureMode prevCaptureMode;
    protected CameraConfig pictureRatio = CameraConfig.PIC_4X3;
    protected boolean allowFullPicture;
    /**
     * Set true only once the preview runs, and set false before every close, so it never reads
     * true while the camera is being closed or reopened.
     */
    protected final AtomicBoolean cameraReady = new AtomicBoolean();
    protected boolean isCapturing;
    protected boolean isProcessingPicture;
    protected boolean isSavePending;
    protected boolean captureRequested;
    protected boolean shootOnResume;
    protected boolean waitingForFrame;
    protected String flashMode = "off";
    protected boolean isStarPanelVisible;
    protected boolean isBeautyPanelVisible;
    protected boolean controlsShown = true;
    protected boolean filterPanelOpen;
    protected boolean sidePanelOpen;
    protected boolean overlayShown;
    protected boolean eventConsumed;
    protected boolean isShutterBlocked;
    protected boolean touchShot;
    protected float isRecordMode;
    protected boolean isRemoteConfigReady;
    protected int swipeThreshold;
    protected int currentCaptureCount;
    protected boolean isCameraFirst;
    protected boolean isPhotoMode;
    protected Bundle restoredState;
    protected boolean inputBlocked;
    protected boolean touchHandled;
    protected boolean previewRequested;
    protected boolean previewPending;
    protected boolean ready;
    protected AppConfig.QualityLevel currentQuality = AppConfig.QualityLevel.NORMAL;
    protected AppConfig.QualityLevel savedQuality;
    protected boolean videoEnabled = true;
    protected int previewHeight;
    protected boolean resumed;
    protected int cameraRotation;
    protected boolean adsShown;
    protected float rotation;
    protected boolean fastProgress;
    protected int deviceOrientation;
    /**
     * Set by startCamera, so onResume reopens the camera only for a screen that has asked for it.
     */
    private boolean cameraWanted;
    /**
     * Makes onInitialize run only once.
     */
    private boolean initialized;
    /**
     * Created by the first showMessage call.
     */
    private TextView messageView;

    // views the base binds
    protected View rootView;
    protected View recordBar;
    protected View topBar;
    protected View leftControl;
    protected View rightControl;
    protected View topLeftView;
    protected View topCenterView;
    protected View topRightView;
    protected ScaleRotateImageView menuButton;
    protected RotateImageView switchCameraButton;
    protected FocusView focusView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        restoredState = savedInstanceState;
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        prefsEditor = preferences.edit();
        // Bound to the main looper so messages and posts from any thread run on the UI thread,
        // where they are forwarded to the overridable handleMessage.
        uiHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                CameraActivityBase.this.handleMessage(msg);
            }
        };
        uiScaler = UiScaler.getInstance(this);
        dimenUtil = DisplayHelper.getInstance(this);
        swipeThreshold = dimenUtil.dpToPx(50);
        fragmentManager = new FragmentSwitcher();
        // The camera id chosen last, or 0 on the first start.
        cameraManager = new CameraController(this, preferences.getInt("cameraId", 0));
        cameraFeatures = cameraManager;
        // Flash mode is stored per facing, so each camera keeps its own; it is "off" when nothing
        // is stored.
        flashMode = preferences.getString("flash_" + cameraManager.getCameraInfo().getFacing(), "off");
        // full screen pictures are for the front camera
        allowFullPicture = cameraManager.getCameraInfo().isFront();
        // The stored name must match a CaptureMode constant, since valueOf throws otherwise.
        currentMode = CaptureMode.valueOf(preferences.getString("isLastCameraMode", CaptureMode.CAMERA.name()));
        // a video capture intent starts in video, anything else in the mode last used
        startMode = getIntent().getBooleanExtra("isVideoCaptureIntent", false) ? CaptureMode.VIDEO_FROM_CAMERA : currentMode;
        // The guide calls back on uiHandler. The hint is posted once more because EventManager
        // raises the step only after this listener returns, so showing it at once would repeat the
        // hint of the step just finished.
        eventManager = new EventManager(uiHandler, new EventManager.Listener() {
            @Override
            public void onCameraEvent(CameraEvent event) {
                CameraActivityBase.this.onCameraEvent(event);
                // the next step's hint, once the guide has moved on
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        showGuideHint();
                    }
                });
            }
        });
        // The guide runs only when the screen is opened with isFilterExRetry.
        if (getIntent().getBooleanExtra("isFilterExRetry", false)) {
            eventManager.start();
        }
        // Null when the requesting app gave no output location.
        AppConfig.outputUri = getIntent().getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        billingHelper = new InAppBilling(new InAppBilling.Listener() {
            @Override
            public void onPurchased(String productId) {
                // OR-ed in, so buying any other product never clears ad-free.
                ShotResult.isAdFree |= PRODUCT_NO_AD.equals(productId);
                onPurchaseUpdate(productId);
            }
        });
        // Set before measureScreen, which sizes the ad area from it.
        ShotResult.isAdFree = billingHelper.isPurchased(PRODUCT_NO_AD);
        measureScreen();
        // Created here but enabled only between onResume and onPause.
        rotationSource = new OrientationEventListener(this) {
            @Override
            public void onOrientationChanged(int orientation) {
                onDeviceOrientation(orientation);
            }
        };
    }

    /** The screen's measures the layout code works from: a 4:3 preview on top, the bottom area below it. */
    private void measureScreen() {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        AppConfig.screenSize.set(metrics.widthPixels, metrics.heightPixels);
        AppConfig.adViewHeight = ShotResult.isAdFree ? 0 : dimenUtil.dpToPx(50);
        // Example: a 1080×1920 screen at density 3 with ads has a 1440 px preview and a 150 px ad.
        // 1920 - 1440 - 150 = 330, which is below 120 dp (360 px), so the bottom area gets 360.
        // Integer division truncates width*4/3.
        AppConfig.bottomAreaHeight = Math.max(dimenUtil.dpToPx(120), metrics.heightPixels - metrics.widthPixels * 4 / 3 - AppConfig.adViewHeight);
        AppConfig.bottomMenuHeight = dimenUtil.dpToPx(56);
        AppConfig.bottomOffset = dimenUtil.dpToPx(8);
        AppConfig.bottomAreaOffset = dimenUtil.dpToPx(16);
    }

    @Override
    public void onContentChanged() {
        super.onContentChanged();
        if (rootView != null) {
            // a notice added over the screen, not a new screen
            return;
        }
        // The content frame's first child is the layout the subclass set; the notice view added
        // later comes after it.
        rootView = ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
        recordBar = findViewById(R.id.pb_recoding);
        topBar = findViewById(R.id.layout_top);
        topLeftView = leftControl = findViewById(R.id.btn_menu);
        topCenterView = findViewById(R.id.tv_recording_infinite);
        switchCameraButton = findViewById(R.id.btn_switch);
        topRightView = rightControl = switchCameraButton;
        focusView = findViewById(R.id.view_focus);
        // Only the switch button is wired here; its click goes through onClickView.
        topRightView.setOnClickListener(this);
        // The listener removes itself after its first call, so onLayoutResized and onInitialize
        // run only on the first layout, and init is true there.
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                onLayoutResized(rootView.getWidth(), rootView.getHeight(), !initialized, AppConfig.screenSize.x, AppConfig.screenSize.y);
                if (!initialized) {
                    initialized = true;
                    onInitialize();
                }
                rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // the screen has bound its views by now
        videoRecorder = cameraView.getRecorder();
        videoRecorder.setHandler(uiHandler);
        cameraManager.setView(cameraView);
        final GestureDetector detector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true on the down keeps the detector receiving the rest of the gesture;
                // without it, onSingleTapUp and onFling would never fire.
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return handleTouch(e);
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                return handleFling(e1, e2);
            }
        });
        cameraView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return detector.onTouchEvent(event);
            }
        });
        // Themes for the current pictureRatio, which is 4:3 unless the screen changed it during
        // creation.
        applyCaptureModeTheme(pictureRatio);
        isRemoteConfigReady = true;
        // Posted so that both hooks run after creation has finished, on a later turn of the main
        // loop.
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                onRemoteConfigLoaded();
                showFirstAlert();
            }
        });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        // True from a down through moves and extra-finger events; only the final up or a cancel
        // clears it, so lifting one of two fingers still counts as touching.
        touchGate.touching = action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_CANCEL;
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
        rotationSource.enable();
        onPrepareFilters();
        // Opens only after startCamera has asked and the permission is held; otherwise the camera
        // waits for startCamera.
        if (cameraWanted && hasPermissions(new String[]{Manifest.permission.CAMERA})) {
            openCameraAndPreview();
        }
    }

    @Override
    protected void onPause() {
        resumed = false;
        rotationSource.disable();
        onStopRecordingIfIdle();
        previewController.setActive(false);
        // Cleared before the close so that nothing reads the camera as ready while it shuts down.
        cameraReady.set(false);
        cameraManager.close();
        super.onPause();
    }

    /** Opens the camera once the start permissions are there (request 10 asks for the missing ones). */
    protected void startCamera() {
        cameraWanted = true;
        // Request code 10 is matched in handlePermissionResult. When the screen is not yet
        // resumed, onResume opens the camera instead.
        if (checkPermissions(new String[]{Manifest.permission.CAMERA}, 10) == PermissionResult.ALL_GRANTED && resumed) {
            openCameraAndPreview();
        }
    }

    protected void onPermissionsGranted() {
        startCamera();
    }

    private void openCameraAndPreview() {
        try {
            cameraManager.openCamera();
        } catch (RuntimeException e) {
            showMessage(getString(R.string.camera_unavailable), 2000, false);
            return;
        }
        previewRequested = true;
        cameraManager.startPreview();
        onPreviewResume();
    }

    /** Called by the camera once its preview runs. */
    void onPreviewRunning() {
        // Marked ready before the hooks run, so any hook that checks isCameraReady sees true.
        cameraReady.set(true);
        previewController.setActive(true);
        onCameraReady(Manifest.permission.CAMERA);
        applyBeautyLevel();
        onPreviewStarted();
        onCameraResumed();
    }

    public boolean isCameraReady() {
        return cameraReady.get();
    }

    public void onCameraReady(String perm) {
        AppConfig.isCameraReady = true;
    }

    /** The first frame is on screen: the camera notice goes, the guide shows its step, the flash shows what it can. */
    public void onScreenReady() {
        // The flag is set at once, while the hint and the flash check run later on uiHandler.
        ready = true;
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                showGuideHint();
                if (cameraManager.isOpened()) {
                    // Only with an open camera, since the modes come from its settings; a stored
                    // mode it does not support becomes "off" in onFlashModesLoaded.
                    onFlashModesLoaded(cameraManager.settings().getSupportedFlashModes(), flashMode);
                }
            }
        });
    }

    private void showGuideHint() {
        if (isEventMode()) {
            // A duration of -1 keeps the hint up until another notice or a hide replaces it.
            showMessage(getString(GUIDE_HINTS[eventManager.getStep()]), -1, false);
        } else {
            // Outside the guide, any notice on screen is hidden, whatever it was.
            uiHandler.sendEmptyMessage(MSG_HIDE_MESSAGE);
        }
    }

    public boolean isEventMode() {
        return eventManager.isActive();
    }

    /** Switches between the back and the front camera, with the flash mode and picture ratio stored for it. */
    protected void switchCamera() {
        // Does nothing while video is active or on a device with fewer than two cameras.
        if (isVideoActive() || Camera.getNumberOfCameras() < 2) {
            return;
        }
        // Cycles through the ids: with two cameras, 1 becomes 0 and 0 becomes 1.
        int id = (cameraManager.getCameraInfo().getCameraId() + 1) % Camera.getNumberOfCameras();
        cameraReady.set(false);
        cameraManager.close();
        cameraManager.setCameraId(id);
        prefsEditor.putInt("cameraId", id).apply();
        flashMode = preferences.getString("flash_" + cameraManager.getCameraInfo().getFacing(), "off");
        boolean front = cameraManager.getCameraInfo().isFront();
        allowFullPicture = front;
        // the defaults of the screen's start: 4:3 in front, 1:1 at the back
        CameraConfig ratio = front ? CameraConfig.values()[preferences.getInt("frontPicMode", CameraConfig.PIC_4X3.ordinal())]
                : CameraConfig.values()[preferences.getInt("rearPicMode", CameraConfig.PIC_1X1.ordinal())];
        // A stored full ratio falls back to 1:1 on the back camera, since full pictures are
        // allowed only on the front one.
        applyConfig(ratio == CameraConfig.PIC_FULL && !allowFullPicture ? CameraConfig.PIC_1X1 : ratio);
        openCameraAndPreview();
    }

    public boolean isFrontCamera() {
        return cameraManager.getCameraInfo().isFront();
    }

    /** Chooses among the camera's sizes the one of the ratio's shape nearest to the output size. */
    protected Camera.Size getOptimalSize(List<Camera.Size> sizeList, int outputWidth, int outputHeight, CameraConfig config) {
        // Both 1:1 and 4:3 look for a 4:3 size; only full matches the output's own shape.
        float target = config == CameraConfig.PIC_FULL ? (float) outputWidth / outputHeight : 4f / 3f;
        // The list must not be empty, since get(0) throws otherwise; the first entry is kept when
        // no size scores lower.
        Camera.Size best = sizeList.get(0);
        float bestScore = Float.MAX_VALUE;
        for (Camera.Size size : sizeList) {
            float ratioError = Math.abs((float) size.width / size.height - target);
            // Shape error weighs ten times the relative area error. Example with a 1440×1080
            // output at 4:3: 1280×960 scores 0 + 326400/1555200 ≈ 0.21, while 1920×1080 scores
            // 4.44 + 0.33 ≈ 4.78, so 1280×960 wins.
            float score = ratioError * 10 + Math.abs(size.width * size.height - outputWidth * outputHeight) / (float) (outputWidth * outputHeight);
            if (score < bestScore) {
                bestScore = score;
                best = size;
            }
        }
        return best;
    }

    /** The ratio control of the filter panel: the screen picks the next ratio. */
    protected void changePictureRatio() {
    }

    /** Takes the ratio, stores it for this camera and themes the screen for it. */
    protected void applyConfig(CameraConfig config) {
        pictureRatio = config;
        // The key follows the camera open now, so switchCamera sets the new camera id before
        // calling this.
        prefsEditor.putInt(isFrontCamera() ? "frontPicMode" : "rearPicMode", config.ordinal()).apply();
        applyCaptureModeTheme(config);
    }

    /** The screen themes its views for the ratio. */
    protected void applyCaptureModeTheme(CameraConfig config) {
    }

    /** The camera's beauty level is the screen's to set. */
    protected void applyBeautyLevel() {
    }

    @Override
    public void onClick(View v) {
        onClickView(v);
    }

    public void onClickView(View v) {
        if (v == topRightView) {
            switchCamera();
        }
    }

    /** A tap on the preview: focus there. True when the tap is used up. */
    protected boolean handleTouch(MotionEvent event) {
        Camera camera = cameraManager.getCameraInfo().getCamera();
        // Autofocus is asked for only while a preview runs, and the null callback ignores its
        // result.
        if (camera != null && cameraManager.isPreviewing()) {
            camera.autoFocus(null);
        }
        if (focusView != null) {
            focusView.setFocusState(600);
        }
        // Always false, so a tap is never consumed here.
        return false;
    }

    protected abstract boolean handleFling(MotionEvent me1, MotionEvent me2);

    protected void handleMessage(Message msg) {
        // All other messages are ignored here.
        if (msg.what == MSG_HIDE_MESSAGE && messageView != null) {
            messageView.setVisibility(View.GONE);
        }
    }

    /** A notice over the preview for durationMs, or until replaced when durationMs is -1; important ones are accented. */
    public void showMessage(final String text, final int durationMs, final boolean important) {
        // the screen's background work calls it too: the views are touched on the UI thread
        if (Looper.myLooper() != Looper.getMainLooper()) {
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    showMessage(text, durationMs, important);
                }
            });
            return;
        }
        // Built on first use and added over the content. addContentView triggers onContentChanged
        // again, which ignores it once rootView is set.
        if (messageView == null) {
            messageView = new TextView(this);
            messageView.setTextColor(Color.WHITE);
            messageView.setGravity(Gravity.CENTER);
            int pad = dimenUtil.dpToPx(12);
            messageView.setPadding(pad, pad, pad, pad);
            addContentView(messageView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        }
        messageView.setBackgroundColor(important ? AppConfig.accentColor : 0xB0000000);
        messageView.setText(text);
        messageView.setVisibility(View.VISIBLE);
        // Cancels any pending hide, so the timer of an earlier notice cannot remove this text
        // early.
        uiHandler.removeMessages(MSG_HIDE_MESSAGE);
        if (durationMs >= 0) {
            // Example: 2000 hides the notice after two seconds, while -1 schedules nothing.
            uiHandler.sendEmptyMessageDelayed(MSG_HIDE_MESSAGE, durationMs);
        }
    }

    /** The first-run alert. */
    protected void showAlertDialog() {
        new AlertDialog.Builder(this).setMessage(R.string.first_alert).setPositiveButton(android.R.string.ok, null).show();
    }

    protected void showFirstAlert() {
    }

    /** The screen shows the fragment of that tag. */
    protected void showFragment(String tag, boolean add) {
    }

    /** The layout is measured for the first time. */
    protected void onInitialize() {
    }

    protected void onLayoutResized(int width, int height, boolean init, int pixelWidth, int pixelHeight) {
        previewHeight = cameraView.getHeight();
    }

    protected void onRemoteConfigLoaded() {
        // Can only switch ads off: ad-free clears the flag, and otherwise the flag is left as it
        // is.
        AppConfig.adEnabled &= !ShotResult.isAdFree;
    }

    protected void onFlashModesLoaded(List<String> supported, String value) {
        // A null list or an unsupported mode resets the field to "off"; the stored preference
        // stays as it was.
        if (supported == null || !supported.contains(value)) {
            flashMode = "off";
        }
    }

    /** The screen's filters are to be made ready for the preview. */
    protected void onPrepareFilters() {
    }

    /** The preview runs again. */
    protected void onPreviewResume() {
        previewPending = false;
    }

    protected void onPreviewStarted() {
    }

    protected void onCameraResumed() {
        setCameraPaused(false);
    }

    protected void setCameraPaused(boolean paused) {
        cameraManager.setPaused(paused);
    }

    protected boolean isVideoActive() {
        return false;
    }

    protected void onStopRecordingIfIdle() {
        cameraView.setPreviewCallback(null);
    }

    /** A capture intent ends unanswered. */
    protected void finishCapture() {
        // Only sets the result; the screen is not finished here.
        setResult(RESULT_CANCELED);
    }

    @Override
    protected void handlePermissionResult(int requestCode, ArrayList<String> grantIds, ArrayList<String> deniedIds, boolean autoDeniedVersionM) {
        // without the camera a capture intent cannot be served
        if (requestCode == 10 && deniedIds.contains(Manifest.permission.CAMERA)
                && (getIntent().getBooleanExtra("isImageCaptureIntent", false) || getIntent().getBooleanExtra("isVideoCaptureIntent", false))) {
            finishCapture();
        }
    }

    /** Back: true when the base closed something. */
    public boolean handleBackPressed() {
        // During the guide, back skips the current step and shows the next hint instead of
        // leaving; after the last step, the hint is hidden.
        if (isEventMode()) {
            eventManager.dismiss();
            showGuideHint();
            return true;
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        if (!handleBackPressed()) {
            super.onBackPressed();
        }
    }

    /** The device turned to orientation degrees; the controls turn the other way so they stay upright. */
    private void onDeviceOrientation(int orientation) {
        if (orientation == OrientationEventListener.ORIENTATION_UNKNOWN) {
            return;
        }
        // Rounds to the nearest quarter turn: 300 gives 345/90 = 3, so 270, and 350 gives 4×90 =
        // 360, so 0.
        int snapped = ((orientation + 45) / 90 * 90) % 360;
        // Ignored while video is active and whenever the quarter has not changed.
        if (snapped != deviceOrientation && !isVideoActive()) {
            int previous = deviceOrientation;
            deviceOrientation = snapped;
            // 0 gives 0, 90 gives -90, 180 gives -180 and 270 gives +90.
            rotation = snapped == 0 ? 0 : -(snapped == 270 ? -90 : snapped);
            onRotationChanged(snapped, orientation, previous, rotation, true);
        }
    }

    protected void onRotationChanged(int result, int orientation, int second, float initial, boolean animation) {
        // Example: a sensor orientation of 90 with the device at 270 gives 0.
        cameraRotation = (cameraManager.getCameraInfo().getSensorOrientation() + result) % 360;
    }

    protected void onCameraEvent(CameraEvent event) {
    }

    public boolean isSidePanelOpen() {
        return sidePanelOpen;
    }

    protected void closeFilterPanel() {
        filterPanelOpen = false;
    }

    protected void resetShotState() {
        captureRequested = false;
        waitingForFrame = false;
    }

    protected void hideOverlay() {
        overlayShown = false;
    }

    /** The filter panel is shown: the side panel gives way. */
    protected void prepareFilterPanel() {
        // The return value is not needed here.
        sidePanel.close();
    }

    /** The discard popup over the bottom area. */
    protected void setEditMode(boolean edit) {
        // The title becomes INVISIBLE and keeps its space, while the buttons become GONE and
        // release theirs.
        findViewById(R.id.layout_popup_title).setVisibility(edit ? View.VISIBLE : View.INVISIBLE);
        findViewById(R.id.layout_bottom_ox).setVisibility(edit ? View.VISIBLE : View.GONE);
    }

    protected void setMenuVisible(boolean visible) {
        topBar.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    /** While a video is being saved the shutter waits. */
    protected void setSavingState(boolean saving) {
        inputBlocked = saving;
    }

    protected void setShutterEnabled(boolean enabled) {
        isShutterBlocked = !enabled;
    }

    /** Taps wait while a picture is taken and saved. */
    public boolean isInputLocked() {
        // Taps are locked only when both flags hold; either one alone leaves taps open.
        return isCapturing && isProcessingPicture;
    }

    public boolean isAdReady() {
        return !ShotResult.isAdFree && AppConfig.adEnabled;
    }

    /** Size of the picture the camera delivered. */
    public void updatePictureSize(long width, long height, int source) {
        // Only logs the size.
        AppLog.info("picture " + width + "x" + height + " from " + source);
    }
}
