package com.cysavan.android.gpulumera.camera;

import a.b.c_2;
import a.b.d_2;
import a.b.e_2;
import a.b.g_2;
import android.Manifest;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.content.pm.ConfigurationInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Looper;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.appsflyer.adx.custom.Util;
import com.appsflyer.adx.sdk.SDK;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.cysavan.android.gpulumera.common.CameraCallbacks;
import com.cysavan.android.gpulumera.common.ShotResult;
import com.cysavan.android.gpulumera.config.AppConfig;
import com.cysavan.android.gpulumera.config.AppSettings;
import com.cysavan.android.gpulumera.helper.CaptureHelper;
import com.cysavan.android.gpulumera.manager.AdManager;
import com.cysavan.android.gpulumera.manager.FilterController;
import com.cysavan.android.gpulumera.manager.FilterPanel;
import com.cysavan.android.gpulumera.ui.ArcProgress;
import com.cysavan.android.gpulumera.ui.GuideOverlayView;
import com.cysavan.android.gpulumera.ui.RotateImageView;
import com.cysavan.android.gpulumera.ui.RotateTextView;
import com.cysavan.android.gpulumera.ui.ScaleRotateImageView;
import com.cysavan.android.gpulumera.ui.VerticalSeekBar;
import com.cysavan.android.gpulumera.ui.VideoShutterView;
import com.jpbrothers.android.engine.shader.GLShader;
import com.jpbrothers.android.engine.shader.StarShader;
import com.jpbrothers.android.engine.video.encoder.EncoderCommand;
import com.jpbrothers.android.engine.video.encoder.RecordingInfo;
import com.jpbrothers.android.engine.view.EngineView;
import com.jpbrothers.android.filter.manager.FilterManager;
import com.jpbrothers.android.filter.model.BeautyFilter;
import com.jpbrothers.android.filter.model.FilterInstance;
import com.jpbrothers.base.BaseActivity;
import com.jpbrothers.base.ui.LetterSpacingTextView;
import com.jpbrothers.base.ui.NumberSeekbar;
import com.jpbrothers.base.ui.RoundedImageView;
import com.jpbrothers.base.ui.ScaleLinearLayout;
import com.jpbrothers.base.ui.ScaleRelativeLayout;
import com.jpbrothers.base.ui.StartPointSeekBar;
import com.jpbrothers.base.util.MemoryUtil;
import com.jpbrothers.base.util.log.AppLog;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Queue;

@TargetApi(17)
public class ActivityCameraInternal extends CameraActivityBase
        implements CameraCallbacks, FilterPanel.FilterChangeListener, EngineView.ViewSizeMode {

    /**
     * Message codes for uiHandler: a pending one is removed when a drag starts and posted again
     * one second after it ends, so the two codes must stay distinct.
     */
    private static final int BEAUTY_DELAYED = 91001;
    private static final int STAR_DELAYED = 91002;

    enum SizeFitMode {
        FIT_IN_OUTSIZE,
        MULTIPLE_OF_OUTSIZE,
        MIN_SIZE
    }

    /**
     * Holds up to three bitmaps; the capture path fills only the second slot and leaves the other
     * two null.
     */
    private class BitmapSet {
        public boolean enabled = true;
        public Bitmap first;
        public Bitmap second;
        public Bitmap third;

        public BitmapSet(Bitmap first, Bitmap second, Bitmap third) {
            this.first = first;
            this.second = second;
            this.third = third;
        }
    }

    /**
     * A single tap acts like pressing the shutter, and a long press switches to video capture.
     */
    private class CameraGestureListener extends GestureDetector.SimpleOnGestureListener {

        public CameraGestureListener() {
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            // Before the views are bound, a tap does nothing.
            if (shutterButton != null) {
                onClickView(shutterButton);
            }
            return super.onSingleTapUp(e);
        }

        @Override
        public void onLongPress(MotionEvent e) {
            // The flag is raised before the mode change, so setCaptureMode already sees a long
            // press in progress.
            isLongPressing = true;
            setCaptureMode(CaptureMode.VIDEO_FROM_CAMERA);
            super.onLongPress(e);
        }
    }

    /**
     * Static, so one value is shared by every instance of this activity and outlives each of them.
     */
    private static RecordingInfo recordingInfo;
    protected TextView brightText;
    protected ScaleLinearLayout bottomBar;
    protected RotateImageView rotateImageView;
    protected TextView infoText;
    protected ScaleRelativeLayout blockingLayout;
    protected ScaleRelativeLayout bottomLayout;
    protected RelativeLayout bottomLayout2;
    protected RelativeLayout bottomPanel;
    protected ScaleRotateImageView captureModeButton;
    protected ScaleRotateImageView shutterButton;
    protected RotateTextView rotateLabel;
    protected ScaleRotateImageView captureButton;
    protected NumberSeekbar intensitySeekBar;
    protected NumberSeekbar beautySeekBar;
    protected GuideOverlayView guideOverlay;
    protected VideoShutterView videoShutterView;
    int frameCount;
    protected LetterSpacingTextView filterLabel;
    protected VerticalSeekBar exposureSeekBar;
    protected RelativeLayout bottomLayout3;
    protected ScaleLinearLayout controlLayout;
    protected RotateImageView rotateIcon;
    protected TextView timerText;
    protected ScaleLinearLayout flashButton;
    protected RotateImageView flashButton2;
    protected TextView flashText;
    protected ScaleLinearLayout bottomPanel2;
    protected RotateImageView filterButton;
    protected TextView gridText;
    protected ScaleLinearLayout bottomLayout4;
    protected RotateImageView brightIcon;
    private TextView beautyText;
    private TextView bottomLabel;
    private ProgressBar recordProgressBar;
    private TextView recordTimeText;
    private long recordStartTime;
    private long pausedDuration;
    private Date recordDate;
    private SimpleDateFormat timeFormat;
    private int statusCheckCounter;
    private int zeroFpsCount;
    private String leftMbString;
    private String usedMbString;
    private int maxRecordSizeMb;
    private Queue<EncoderCommand> collageCommandQueue;
    private ObjectAnimator blinkAnimator;
    private int animPlayTime;
    private boolean capturing;
    private boolean saving;
    private TextView debugLabel;
    private ImageView recordIndicator;
    private boolean isImageCaptureIntent;
    private boolean isVideoCaptureIntent;
    private FilterInstance currentFilter;
    private View backgroundLayout;
    private ImageView albumButton;
    private TextView filterNameLabel;
    private ImageView filterButton2;
    private TextView bottomLabel2;
    private int timerSeconds;
    private RelativeLayout dummyLayout;
    private RelativeLayout bottomBar2;
    private ImageView flashFrame;
    private int captureCount;
    private boolean filterFragmentShown;
    private RelativeLayout bottomBar3;
    private RelativeLayout seekbarWrapper;
    private RelativeLayout beautyWrapper;
    private RelativeLayout bottomLayout5;
    private ScaleRotateImageView beautyButton;
    private ImageView seriesBadge;
    private ScaleRotateImageView filterImageView;
    private FilterHolder filterHolder;
    private OverlayFragment loadingTask;
    private AnimatorSet shutterAnimatorSet;
    private ObjectAnimator scaleXUpAnimator;
    private ObjectAnimator scaleYUpAnimator;
    private ObjectAnimator scaleXDownAnimator;
    private ObjectAnimator scaleYDownAnimator;
    private ObjectAnimator fadeInAnimator;
    private ObjectAnimator fadeOutAnimator;
    private int[] rgbBuffer;
    private ImageView rgbTestView;
    private int[] rgbaOutput;
    private boolean previewReady;
    private int seekbarValue;
    private Bitmap pendingBitmap;
    private Bitmap outputBitmap;
    private Bitmap pendingFilteredBitmap;
    private Animation fadeInAnimation;
    private RoundedImageView roundedThumbnail;
    private ArcProgress arcProgress;
    private View gridView;
    private ScaleRotateImageView cancelButton;
    private ScaleRelativeLayout bottomRightPanel;
    private ImageView rotatingIconImage;
    private LetterSpacingTextView bottomText;
    private RelativeLayout filterBar;
    private RelativeLayout popupTitleLayout;
    private RelativeLayout popupBottomLayout;
    private TextView popupTitleText;
    private ScaleRelativeLayout editCancelButton;
    private ScaleRelativeLayout editOkButton;
    private View adContainer;
    private boolean isAfOn;
    private AdView adView;
    private InterstitialAd interstitialAd;
    private AnimatorSet shutterAnimatorSetMain;
    private FilterController filterManager;
    private BeautyFilter beautyFilter;
    private int messageDuration = 2000;
    protected CameraControl cameraControl = null;
    private boolean adShown = false;
    private boolean adLoaded = false;
    private CaptureHelper captureHelper = null;
    private boolean isLongPressing = false;
    private int sampleStep = 0;
    private int collageMode = 1;
    private int interstitialCount = 0;
    private boolean previewActive = true;
    private float filterValue = 0.0F;
    private boolean adEnabledFlag = true;
    private boolean adPendingFlag = false;
    /**
     * A progress of exactly zero turns the beauty filter off rather than applying level zero; any
     * other value is mapped by interpolateValue into the 0 to 1 range.
     */
    private StartPointSeekBar.OnSeekBarChangeListener beautySeekListener = new StartPointSeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(StartPointSeekBar bar, double value) {
            if (beautyFilter != null) {
                if (value == 0.0) {
                    beautyFilter.setEnabled(false);
                } else {
                    beautyFilter.setEnabled(true);
                    beautyFilter.setLevel(interpolateValue((int) value, 0.0F, 1.0F));
                }
            }
        }

        @Override
        public void onStartTrackingTouch(StartPointSeekBar bar) {
            // Dropping the pending message keeps it from firing while the user is still dragging.
            if (uiHandler != null && uiHandler.hasMessages(BEAUTY_DELAYED)) {
                uiHandler.removeMessages(BEAUTY_DELAYED);
            }
        }

        @Override
        public void onStopTrackingTouch(StartPointSeekBar bar) {
            if (uiHandler != null) {
                // Each release restarts the one second delay, so only the last release of a quick
                // series takes effect.
                uiHandler.sendEmptyMessageDelayed(BEAUTY_DELAYED, 1000L);
            }
            if (prefsEditor != null && beautySeekBar != null && prefsEditor != null) {
                try {
                    // front and back cameras keep their own beauty level
                    if (cameraManager.getCameraInfo().isFront()) {
                        prefsEditor.putInt("beautyLevel", beautySeekBar.getProgress());
                    } else {
                        prefsEditor.putInt("beautyLevelBack", beautySeekBar.getProgress());
                    }
                } catch (Exception e) {
                    prefsEditor.putInt("beautyLevel", beautySeekBar.getProgress());
                }
                prefsEditor.apply();
            }
        }
    };
    private StartPointSeekBar.OnSeekBarChangeListener starSeekListener = new StartPointSeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(StartPointSeekBar bar, double value) {
            // Changes are ignored while the intensity bar is hidden or no filter controller
            // exists.
            if (intensitySeekBar != null && intensitySeekBar.getVisibility() == View.VISIBLE
                    && filterManager != null) {
                if (value == 0.0) {
                    filterManager.setStarEnabled(false);
                    sampleStep = 0;
                } else {
                    filterManager.setStarEnabled(true);
                    int maxLevel = StarShader.maxLevel;
                    sampleStep = (int) interpolateValue((int) value, 0.0F, maxLevel);
                    // the star level is kept even
                    if (sampleStep % 2 == 1) {
                        // For example, an interpolated 7 is stored as 6, while 0 and 8 stay as
                        // they are.
                        sampleStep = sampleStep - 1;
                    }
                }
            }
        }

        @Override
        public void onStartTrackingTouch(StartPointSeekBar bar) {
            if (uiHandler != null && uiHandler.hasMessages(STAR_DELAYED)) {
                uiHandler.removeMessages(STAR_DELAYED);
            }
        }

        @Override
        public void onStopTrackingTouch(StartPointSeekBar bar) {
            if (uiHandler != null) {
                uiHandler.sendEmptyMessageDelayed(STAR_DELAYED, 1000L);
            }
            if (prefsEditor != null) {
                if (intensitySeekBar != null && prefsEditor != null) {
                    prefsEditor.putInt("starLevel", intensitySeekBar.getProgress());
                }
                prefsEditor.apply();
            }
        }
    };
    private boolean canUseRealShutter = false;
    ArrayList<PointF> touchPoints = new ArrayList<PointF>();
    private int shortDelay = 300;
    private int longDelay = 600;
    /**
     * Only the subscribe callback does work: it forwards to shutterCallback, which fades in the
     * focus indicator.
     */
    private g_2<Object> captureCallbackRx = new g_2<Object>() {

        @Override
        public void a(a.b.b.b_2 d) {
            AppLog.e("kellan capture shutter callback ");
            if (shutterCallback != null) {
                shutterCallback.onShutter();
            }
        }

        @Override
        public void a_(Object fileBitmap) {
        }

        @Override
        public void a(Throwable e) {
        }

        @Override
        public void d_() {
        }
    };
    private Camera.ShutterCallback shutterCallback = new Camera.ShutterCallback() {
        @Override
        public void onShutter() {
            fadeInFocus();
        }
    };
    /**
     * A null picture or camera skips decoding: the progress is completed, the preview restarted
     * and isCapturing cleared at once.
     */
    private Camera.PictureCallback pictureCallback = new Camera.PictureCallback() {

        @Override
        public void onPictureTaken(final byte[] data, Camera camera) {
            AppLog.e("onPictureTaken");
            if (data != null && camera != null) {
                // When configured, the preview is restarted before decoding starts, not after the
                // result arrives.
                if (AppConfig.restartPreviewAfterCapture && cameraManager != null) {
                    cameraManager.restartPreview();
                }
                // decode the picture off the main thread and hand the result back on it
                c_2.a(new e_2<byte[]>() {
                    @Override
                    public void a(d_2<byte[]> emitter) {
                        AppLog.e("kellan \uc720\uc74c create " + (Looper.getMainLooper().getThread() == Thread.currentThread()));
                        if (data == null || data.length == 0) {
                            emitter.a(null);
                        } else {
                            emitter.a(data);
                        }
                    }
                })
                        .a(new a.b.d.e<byte[], BitmapSet>() {
                            @Override
                            public BitmapSet a(byte[] bytes) throws Exception {
                                AppLog.e("kellan \uc720\uc74c change bytes -> bitmap " + (Looper.getMainLooper().getThread() == Thread.currentThread()));
                                try {
                                    InputStream is = new ByteArrayInputStream(bytes);
                                    BitmapFactory.Options options = new BitmapFactory.Options();
                                    // BitmapFactory otherwise returns an immutable bitmap; the
                                    // flag lets later steps alter the decoded pixels.
                                    options.inMutable = true;
                                    Bitmap bitmap = BitmapFactory.decodeStream(is, null, options);
                                    // BitmapFactory returns null for bytes it cannot decode; the
                                    // size call then throws, and the catch below passes that
                                    // exception on unchanged.
                                    updatePictureSize((long) bitmap.getWidth(), (long) bitmap.getHeight(), 4);
                                    if (isValidCapture(null, bitmap)) {
                                        BitmapSet set = new BitmapSet(null, bitmap, null);
                                        set.enabled = false;
                                        BitmapSet cropped = cropToSquare(set);
                                        cropped.enabled = false;
                                        return cropped;
                                    } else {
                                        // An invalid capture becomes an exception, so this step
                                        // never emits a result for it.
                                        throw new NullPointerException();
                                    }
                                } catch (Exception e) {
                                    throw e;
                                }
                            }
                        })
                        .b(((a.b.h.a_2) null).a())
                        .a(((a.b.a.b.a_2) null).a())
                        .a(createCaptureObserver());
            } else {
                showProgressComplete();
                if (cameraManager != null) {
                    cameraManager.restartPreview();
                }
                isCapturing = false;
            }
        }
    };
    /**
     * Only completion resets state: an error shows a message but leaves isCapturing and
     * isProcessingPicture as they were.
     */
    private g_2 jpegCallbackRx = new g_2() {
        @Override
        public void a_(Object fileBitmap) {
            a((Bitmap) fileBitmap);
        }

        @Override
        public void a(a.b.b.b_2 d) {
        }

        public void a(Bitmap fileBitmap) {
        }

        @Override
        public void a(Throwable e) {
            showMessage(getString(io.monsterx.R.style.Base_Widget_AppCompat_PopupMenu), messageDuration, false);
            AppLog.e("kellan onBitmapThreadJPEG onError " + (Looper.getMainLooper().getThread() == Thread.currentThread()) + " / " + e.getLocalizedMessage());
        }

        @Override
        public void d_() {
            AppLog.e("kellan onBitmapThreadJPEG onComplete " + (Looper.getMainLooper().getThread() == Thread.currentThread()));
            showProgressComplete();
            // With keepCapturingState set, isCapturing stays true after a save and must be cleared
            // elsewhere.
            if (!AppConfig.keepCapturingState) {
                isCapturing = false;
            }
            isProcessingPicture = false;
            MemoryUtil.clear();
        }
    };
    private boolean pictureSavedPending = false;
    private boolean wasCameraMode = false;
    private VideoShutterView.RecordingStateProvider recordingStateProvider = new VideoShutterView.RecordingStateProvider() {
        @Override
        public boolean isRecording() {
            // Recording counts only in a video mode and only while the view itself reports
            // recording.
            return cameraView != null && currentMode.isVideo() && cameraView.isRecording();
        }
    };
    private boolean filterLabelShown = false;
    private float lastTouchX = -1.0F;
    private float lastTouchY = -1.0F;
    private FilterManager.OnFilterChangeListener filterChangeListener = new FilterManager.OnFilterChangeListener() {
        @Override
        public void onRenderRequested() {
            if (cameraView != null) {
                cameraView.requestRender();
            }
        }

        // The shader is applied to the view on every change, silent or not; only the label and the
        // saved preferences depend on silent.
        @Override
        public void onFilterChanged(GLShader shader, FilterInstance filter, boolean silent) {
            if (cameraView != null) {
                cameraView.setShader(shader);
                if (filterManager != null) {
                    // The analytics label is "Unknown" when no mode is set yet.
                    String mode = currentMode == null ? "Unknown"
                            : currentMode.isVideo() ? "Video" : "Camera";
                    sendImpAnalytics(mode);
                }
            }
            // Changing the filter closes the overlay and recording panels if settings are visible.
            if (isSettingsVisible()) {
                if (isOverlayPanelVisible) {
                    setOverlayPanelVisible(false, true);
                }
                if (isRecordingLayoutVisible) {
                    setRecordingLayoutVisible(false, true);
                }
            }
            if (filter != null && !silent) {
                if (filterLabel != null) {
                    filterLabel.setText(filter.getDisplayName());
                    filterLabel.setAlpha(1.0F);
                    filterLabel.setVisibility(View.VISIBLE);
                    filterLabelShown = true;
                    // Cancelling and clearing first lets a quick second change restart the fade
                    // from full opacity.
                    fadeInAnimation.cancel();
                    filterLabel.clearAnimation();
                    filterLabel.startAnimation(fadeInAnimation);
                }
                // remember the last filter of each beauty category
                String key = null;
                // Categories 0 to 2 are remembered; any other category saves nothing, not even the
                // category mode.
                switch (filter.getCategory()) {
                    case 0:
                        key = "lastBeautyFilterNameClassic";
                        break;
                    case 1:
                        key = "lastBeautyFilterNameSelfie";
                        break;
                    case 2:
                        key = "lastBeautyFilterNameUnique";
                        break;
                    default:
                        break;
                }
                if (key != null && prefsEditor != null) {
                    // Both the category and the filter name are written in one apply, so they stay
                    // paired.
                    prefsEditor.putInt("BEAUTY_FILTER_CATE_MODE", filter.getCategory());
                    prefsEditor.putString(key, filter.getName());
                    prefsEditor.apply();
                }
            }
        }
    };
    /**
     * Each panel and menu animator runs for 300 ms.
     */
    private AnimatorSet panelShowAnimator = new AnimatorSet().setDuration(300L);
    private AnimatorSet panelHideAnimator = new AnimatorSet().setDuration(300L);
    private AnimatorSet menuShowAnimator = new AnimatorSet().setDuration(300L);
    private AnimatorSet menuHideAnimator = new AnimatorSet().setDuration(300L);
    private Interpolator overshootInterpolator = new OvershootInterpolator(1.7F);
    private Interpolator strongDecelerateInterpolator = new DecelerateInterpolator(3.0F);
    private Interpolator decelerateInterpolator = new DecelerateInterpolator();
    private boolean returnedFromSettings = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.kirakira.app.R.layout.activity_camera);
        SDK.init(this);
        Util.rateDialog(this);
        // full screen with translucent system bars
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        Window w = getWindow();
        w.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION, WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        w.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        w.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        AppLog.e("kellan oncratest ");
        String[] checkList = new String[]{Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.CHANGE_WIFI_STATE, Manifest.permission.WAKE_LOCK};
        // onPermissionsGranted is called here only when every listed permission is already
        // granted; otherwise this method does not call it, and 10 is the request code for this
        // check.
        if (checkPermissions(checkList, 10) == BaseActivity.PermissionResult.ALL_GRANTED) {
            onPermissionsGranted();
        }
        final android.content.Intent intent = getIntent();
        if (intent != null) {
            isImageCaptureIntent = intent.getBooleanExtra("isImageCaptureIntent", false);
            isVideoCaptureIntent = intent.getBooleanExtra("isVideoCaptureIntent", false);
        }
        final ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        final ConfigurationInfo configurationInfo = activityManager.getDeviceConfigurationInfo();
        // reqGlEsVersion keeps the major version in the upper 16 bits and the minor version in the
        // lower 16, so 0x30000 is 3.0 and 0x20000 is 2.0.
        final boolean supportsEs3 = configurationInfo.reqGlEsVersion >= 0x30000;
        AppConfig.supportsGles3 = supportsEs3;
        isPhotoMode = true;
        // A restored state forces camera mode, but a video capture intent below still overrides
        // it.
        if (restoredState != null) {
            defaultMode = currentMode = CaptureMode.CAMERA;
        }

        // A video capture intent wins over an image capture intent when both extras are set.
        if (isVideoCaptureIntent) {
            isPhotoMode = false;
            defaultMode = CaptureMode.VIDEO_FROM_CAMERA;
            currentMode = CaptureMode.VIDEO_FROM_CAMERA;
        } else if (isImageCaptureIntent) {
            currentMode = defaultMode;
        } else {
            // In a normal launch, photo mode is dropped only when the current mode is a video
            // mode.
            if (currentMode != null && currentMode.isVideo()) {
                isPhotoMode = false;
            }
        }
        appSettings = AppSettings.getInstance(this);

        // Filters and animations are set up before preferences are loaded and views are bound; the
        // capture mode is applied only after all of these and the recording setup.
        initFilterAndAnimation();
        loadPreferences();
        initViews();
        setupRecording();

        setCaptureMode(startMode);

        adView = (AdView) findViewById(com.kirakira.app.R.id.adView);
        // When ad-free, both the banner and the interstitial are skipped, and the banner is hidden
        // only if the layout contains it.
        if (!ShotResult.isAdFree) {
            initAds();
        } else {
            if (adView != null) {
                adView.setVisibility(View.GONE);
            }
        }
        AppLog.e("kellan oncratest  end");
    }

    private void initAds() {
        MobileAds.initialize(this, "ca-app-pub-0000000000000000/0000000000");
        adView.loadAd(new AdRequest.Builder().build());

        // The listener is attached after the first load request, and each close requests the next
        // interstitial.
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        interstitialAd.loadAd(new AdRequest.Builder().build());
        interstitialAd.setAdListener(new AdListener() {

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                // load the next interstitial as soon as one is closed
                interstitialAd.loadAd(new AdRequest.Builder().build());
            }
        });
        AdManager.getInstance().init(this);
    }
}
