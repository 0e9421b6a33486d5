/*
 * Runs the camera screen: it builds the capture UI, drives live filters with beauty and star
 * effects, takes still pictures, records video, then saves and registers the results. onCreate
 * must run initFilterAndAnimation, loadPreferences, initViews and setupRecording in that order,
 * because each later step uses the filter controller, beauty filter, preference values or views
 * that an earlier one creates. A still shot goes from prepareShot through takePicture to
 * pictureCallback or onCaptureBitmaps, then through cropToSquare, createCaptureObserver and
 * processBitmaps into savePictureFiles, and isCapturing and isProcessingPicture keep shots from
 * overlapping. A video starts in handleRecordTap, or after a countdown carried by message 112.
 * startCollageRecording then queues RecordCommand entries, and runNextCommand hands them to
 * videoRecorder one at a time. Panels, menus and shutters are moved by animator sets whose start,
 * end and cancel handlers disable and re-enable the buttons they cover.
 */
package com.cysavan.android.gpulumera.camera;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ConfigurationInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.location.Location;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.BounceInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.appsflyer.adx.sdk.SDK;
import com.b.a.a.k;
import com.cysavan.android.gpulumera.app.event.EventManager.CameraEvent;
import com.cysavan.android.gpulumera.billing.ShotResult;
import com.cysavan.android.gpulumera.callback.CameraCallbacks;
import com.cysavan.android.gpulumera.common.DisplayHelper;
import com.cysavan.android.gpulumera.common.FilterLoader;
import com.cysavan.android.gpulumera.common.Fonts;
import com.cysavan.android.gpulumera.common.TextSizeType;
import com.cysavan.android.gpulumera.common.fragment.BaseFragment;
import com.cysavan.android.gpulumera.common.theme.Theme.ThemeColor;
import com.cysavan.android.gpulumera.config.AppConfig;
import com.cysavan.android.gpulumera.config.AppSettings;
import com.cysavan.android.gpulumera.filter.FilterCache;
import com.cysavan.android.gpulumera.filter.FilterController;
import com.cysavan.android.gpulumera.filter.listener.FilterChangeListener;
import com.cysavan.android.gpulumera.gallery.ActivityAlbum;
import com.cysavan.android.gpulumera.helper.CameraPrefs;
import com.cysavan.android.gpulumera.helper.CaptureHelper;
import com.cysavan.android.gpulumera.manager.AdManager;
import com.cysavan.android.gpulumera.save.PictureSaver;
import com.cysavan.android.gpulumera.ui.ArcProgress;
import com.cysavan.android.gpulumera.ui.GuideOverlayView;
import com.cysavan.android.gpulumera.ui.PreviewController;
import com.cysavan.android.gpulumera.ui.RotateImageView;
import com.cysavan.android.gpulumera.ui.RotateTextView;
import com.cysavan.android.gpulumera.ui.ScaleRotateImageView;
import com.cysavan.android.gpulumera.ui.VerticalSeekBar;
import com.cysavan.android.gpulumera.ui.VideoShutterView;
import com.cysavan.android.gpulumera.util.AppUtils;
import com.cysavan.android.gpulumera.util.Util;
import com.cysavan.android.jni.ImageNativeLibrary;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.jpbrothers.android.engine.base.EngineConfig;
import com.jpbrothers.android.engine.base.common.Rotation;
import com.jpbrothers.android.engine.base.storage.FileSizeUtil;
import com.jpbrothers.android.engine.base.storage.StorageUtil;
import com.jpbrothers.android.engine.base.util.DeviceUtils;
import com.jpbrothers.android.engine.device.DevicePerformance;
import com.jpbrothers.android.engine.effect.PointEffect;
import com.jpbrothers.android.engine.filter.BasicFilter;
import com.jpbrothers.android.engine.filter.FilterGroup;
import com.jpbrothers.android.engine.fps.FpsCounter;
import com.jpbrothers.android.engine.shader.GLShader;
import com.jpbrothers.android.engine.shader.StarShader;
import com.jpbrothers.android.engine.video.VideoUtils;
import com.jpbrothers.android.engine.video.data.RecordingInfo;
import com.jpbrothers.android.engine.video.data.TexturePool;
import com.jpbrothers.android.engine.video.data.VideoSize;
import com.jpbrothers.android.engine.video.encoder.RecorderConfig;
import com.jpbrothers.android.engine.video.recorder.RecordCommand;
import com.jpbrothers.android.engine.video.recorder.VideoPaths;
import com.jpbrothers.android.engine.view.EngineView;
import com.jpbrothers.android.engine.view.GLTextureAll;
import com.jpbrothers.android.engine.view.preview.PreviewMode;
import com.jpbrothers.android.filter.beauty.BeautyFilter;
import com.jpbrothers.android.filter.core.FilterRenderer;
import com.jpbrothers.android.filter.engine.FilterEngine;
import com.jpbrothers.android.filter.manager.FilterManager;
import com.jpbrothers.android.filter.model.FilterInstance;
import com.jpbrothers.android.filter.switcher.FilterSwitcher;
import com.jpbrothers.base.BaseActivity;
import com.jpbrothers.base.PermissionActivity;
import com.jpbrothers.base.analytics.AnalyticsManager;
import com.jpbrothers.base.analytics.AnalyticsTracker;
import com.jpbrothers.base.anim.core.AnimationPlayer;
import com.jpbrothers.base.anim.core.AnimationType;
import com.jpbrothers.base.anim.effect.FadeInAnimator;
import com.jpbrothers.base.animation.interpolator.PopInterpolator;
import com.jpbrothers.base.debug.log.Logger;
import com.jpbrothers.base.scale.UiScaler;
import com.jpbrothers.base.ui.LetterSpacingTextView;
import com.jpbrothers.base.ui.NumberSeekbar;
import com.jpbrothers.base.ui.RoundedImageView;
import com.jpbrothers.base.ui.ScaleLinearLayout;
import com.jpbrothers.base.ui.ScaleRelativeLayout;
import com.jpbrothers.base.ui.StartPointSeekBar;
import com.jpbrothers.base.util.BaseHandler;
import com.jpbrothers.base.util.MemoryUtil;
import com.jpbrothers.base.util.StateUtil;
import com.jpbrothers.base.util.Stopwatch;
import com.jpbrothers.base.util.TempStore;
import com.jpbrothers.base.util.ViewUtil;
import com.jpbrothers.base.util.log.AppLog;
import com.kirakira.app.R;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Queue;

/**
 * Most of the state used here, such as cameraManager, videoRecorder, uiHandler, preferences,
 * prefsEditor, currentMode and cameraReady, is inherited from CameraActivityBase. The class
 * implements CameraCallbacks and FilterChangeListener and passes itself to
 * cameraManager.takePicture and to PictureSaver.saveBitmap. The overrides of those interfaces
 * further down are where capture and save results come back into this screen.
 */
@TargetApi(17)
public class ActivityCameraInternal extends CameraActivityBase
        implements CameraCallbacks, FilterChangeListener, EngineView.ViewSizeMode {

    /**
     * Message code on uiHandler that closes the beauty panel. setBeautyPanelVisible queues it
     * 400000 ms ahead when the panel opens, and the beauty seek bar queues it 1000 ms after a drag
     * ends. handleMessage hides the panel only if it is still open, so a stale message does
     * nothing.
     */
    private static final int BEAUTY_DELAYED = 91001;
    /**
     * Star-panel counterpart of BEAUTY_DELAYED. setStarPanelVisible queues it when the panel is
     * shown, the star seek bar queues it 1000 ms after a drag ends and removes it when a drag
     * starts, and handleMessage closes the star panel only if it is still visible.
     */
    private static final int STAR_DELAYED = 91002;

    /**
     * Chooses how buildRecordingInfo sizes the output for a recording of h by v cells.
     * MULTIPLE_OF_OUTSIZE multiplies the default size by the cell counts, MIN_SIZE uses 360 by
     * standardHeight per cell, and FIT_IN_OUTSIZE keeps the default size.
     * VideoPaths.COLLAGE_FORCE_MIN_SIZE_MODE forces FIT_IN_OUTSIZE whatever the caller asked for.
     */
    enum SizeFitMode {
        FIT_IN_OUTSIZE,
        MULTIPLE_OF_OUTSIZE,
        MIN_SIZE
    }

    /**
     * Carries the bitmaps of one capture through the pipeline. processBitmaps receives first as
     * the unfiltered bitmap, second as the filtered one and third as the thumbnail. second must be
     * non-null: isValidCapture checks it before cropToSquare uses it without a null check.
     */
    private class BitmapSet {
        /**
         * When true, processBitmaps does not call cameraView.showCapturedBitmap. onCaptureBitmaps
         * keeps the default true, the JPEG path in pictureCallback sets it false, and cropToSquare
         * copies the value into the set it returns.
         */
        public boolean skipFilter = true;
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
     * Gets the shutter button's touch events through the GestureDetector built in initViews. A tap
     * becomes a shutter click. A long press switches to video mode with isLongPressing set, so
     * when animateModeSwitch's fade ends it clicks the video shutter and recording starts without
     * a second touch.
     */
    private class CameraGestureListener extends GestureDetector.SimpleOnGestureListener {

        public CameraGestureListener() {
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            if (shutterButton != null) {
                // Goes through onClickView, so the tap passes the same input gates as a normal
                // click.
                onClickView(shutterButton);
            }
            return super.onSingleTapUp(e);
        }

        @Override
        public void onLongPress(MotionEvent e) {
            // Set before setCaptureMode so that animateModeSwitch sees it when its fade ends.
            // Message 5883 and the mode switcher button clear it again.
            isLongPressing = true;
            setCaptureMode(CaptureMode.VIDEO_FROM_CAMERA);
            super.onLongPress(e);
        }
    }

    /**
     * Static and shared by the recording code. startCollageRecording replaces it on each start,
     * and runNextCommand, message 5885, insertVideoRecord and buildDebugInfo read it later.
     */
    private static RecordingInfo recordingInfo;
    protected TextView brightText;
    protected ScaleLinearLayout tutorialButton;
    protected RotateImageView tutorialIcon;
    protected TextView tutorialText;
    protected ScaleRelativeLayout galleryButton;
    protected ScaleRelativeLayout fxButton;
    protected RelativeLayout bottomLayout;
    protected RelativeLayout bottomPanel;
    protected ScaleRotateImageView captureModeButton;
    protected ScaleRotateImageView shutterButton;
    protected RotateTextView countdownLabel;
    protected ScaleRotateImageView starButton;
    protected NumberSeekbar starSeekBar;
    protected NumberSeekbar beautySeekBar;
    protected GuideOverlayView guideOverlay;
    protected VideoShutterView videoShutterView;
    /**
     * Counts preview frames that reach the point-detection step. Frames with an odd count are
     * skipped, so only every second frame is converted.
     */
    int frameCount;
    protected LetterSpacingTextView filterLabel;
    protected VerticalSeekBar exposureSeekBar;
    protected RelativeLayout moreMenuLayout;
    protected ScaleLinearLayout timerButton;
    protected RotateImageView timerIcon;
    protected TextView timerText;
    protected ScaleLinearLayout flashButton;
    protected RotateImageView flashIcon;
    protected TextView flashText;
    protected ScaleLinearLayout gridButton;
    protected RotateImageView gridIcon;
    protected TextView gridText;
    protected ScaleLinearLayout brightButton;
    protected RotateImageView brightIcon;
    private TextView beautyText;
    private TextView starText;
    private ProgressBar recordProgressBar;
    private TextView recordTimeText;
    /**
     * Wall-clock time when the recording started, or when it last resumed if
     * RecorderConfig.usesManualTiming is true. The fps callback updates the time label only while
     * this is above 0.
     */
    private long recordStartTime;
    /**
     * Milliseconds recorded before the last pause when timing is manual. The time label shows the
     * time since recordStartTime plus this value, and startRecording resets it to 0.
     */
    private long pausedDuration;
    private Date recordDate;
    private SimpleDateFormat timeFormat;
    /**
     * Incremented on each fps callback while the camera is ready. Storage is checked when the
     * value before the increment is a multiple of 5, which is the 1st, 6th, 11th callback and so
     * on.
     */
    private int statusCheckCounter;
    /**
     * Number of fps callbacks that reported 0 while the camera was ready. It is only written to
     * the log.
     */
    private int zeroFpsCount;
    /**
     * Free megabytes in VideoPaths.storageDir as text. It is refreshed on every fifth fps callback
     * and written to the log.
     */
    private String leftMbString;
    private String usedMbString;
    /**
     * Size cap for the file being recorded. runNextCommand sets it to the smaller of
     * VideoPaths.MAX_RECORD_SIZE_MB and 90% of the free space in tempDir, and the fps callback
     * sends message 6052 once the output file reaches it.
     */
    private int maxRecordSizeMb;
    /**
     * Commands still to be recorded in the current recording. startCollageRecording fills a fresh
     * queue, runNextCommand takes one command per call, and message 5885 starts the next one while
     * any remain.
     */
    private Queue<RecordCommand> collageCommandQueue;
    /**
     * Moves recordProgressBar from 0 to 1000 when the recording length is limited. startRecording
     * creates it once and reuses it. When timing is not manual it is cancelled on pause and
     * restarted from animPlayTime on resume.
     */
    private ObjectAnimator recordProgressAnimator;
    /**
     * Position in ms of recordProgressAnimator at the moment of a pause. On resume the animator is
     * set back to this position before it starts again.
     */
    private int animPlayTime;
    /**
     * Set by the video save button. toggleVideoRecording neither starts nor pauses anything while
     * this or saving is true. finishRecording, the back key during a countdown and message 5885
     * with ads enabled clear it.
     */
    private boolean capturing;
    /**
     * True from finishRecording until message 5883 clears it. It blocks toggleVideoRecording and
     * makes any further finishRecording call do nothing.
     */
    private boolean saving;
    private TextView debugLabel;
    private ImageView recordIndicator;
    /**
     * Read from the launching intent in onCreate. For a photo request, pictures go to
     * AppConfig.outputUri, the gallery button and mode switcher are disabled, and onDestroy does
     * not call System.exit.
     */
    private boolean isImageCaptureIntent;
    /**
     * For a video request, onCreate forces video mode, and message 5885 returns the saved video's
     * uri to the caller and finishes the activity.
     */
    private boolean isVideoCaptureIntent;
    /**
     * Filter that was active when the album opened. onActivityResult for request 56 puts it back
     * into the filter controller.
     */
    private FilterInstance currentFilter;
    private View backgroundLayout;
    private ImageView albumButton;
    private TextView galleryLabel;
    private ImageView fxIcon;
    private TextView fxLabel;
    /**
     * Countdown length in seconds. cycleTimer steps it through 0, 3, 5, 10 and back to 0 and
     * stores it under "timer". prepareShot and handleRecordTap use it to choose between starting
     * at once and posting message 112.
     */
    private int timerSeconds;
    private RelativeLayout dummyLayout;
    private RelativeLayout shotWrapper;
    private ImageView flashFrame;
    private int captureCount;
    /**
     * True while the CameraControl filter sheet opened by showFragment is up. The shutter, gallery
     * and video shutter clicks close the sheet first when it is shown and settings are visible.
     */
    private boolean filterFragmentShown;
    private RelativeLayout submenuLayout;
    private RelativeLayout seekbarWrapper;
    private RelativeLayout beautyWrapper;
    private RelativeLayout starWrapper;
    private ScaleRotateImageView beautyButton;
    private ImageView seriesBadge;
    private ScaleRotateImageView seriesButton;
    private FilterTestFragment filterTestFragment;
    /**
     * Overlay fragment created by showFragment("frag_series"). isOverlayVisible checks it, and
     * back closes it and nulls the field.
     */
    private OverlayFragment seriesFragment;
    private AnimatorSet shutterAnimatorSet;
    private ObjectAnimator scaleXUpAnimator;
    private ObjectAnimator scaleYUpAnimator;
    private ObjectAnimator scaleXDownAnimator;
    private ObjectAnimator scaleYDownAnimator;
    private ObjectAnimator fadeInAnimator;
    private ObjectAnimator fadeOutAnimator;
    private int[] rgbBuffer;
    private ImageView rgbTestView;
    /**
     * Output of the native preview conversion: coordinate pairs with x at even indexes and y at
     * odd ones, and -1 in unused slots. It is resized to PointEffect.previewBufferSize when that
     * changes and refilled with -1 before each frame.
     */
    private int[] rgbaOutput;
    /**
     * Becomes true on the first preview frame handled on a capable device. Until then frames only
     * schedule the setup of the buffer size and star level.
     */
    private boolean previewReady;
    /**
     * Star level read from "starLevel" in initViews. It is applied to the star seek bar again once
     * preview frames start to arrive.
     */
    private int seekbarValue;
    /**
     * Held while the storage permission request with code 11 is pending, together with the next
     * two fields. onPermissionResult saves them and handlePermissionResult drops them.
     */
    private Bitmap pendingBitmap;
    private Bitmap pendingFilteredBitmap;
    private Bitmap pendingThumbnail;
    /**
     * Label animation built in initFilterAndAnimation. Each non-silent filter change restarts it
     * on filterLabel, and its end handler hides the label.
     */
    private Animation fadeInAnimation;
    /**
     * Thumbnail of the last capture, shown by showThumbnail inside arcProgress. animateProgressTo
     * moves the ring, and at 100 both shrink away. While the ring is visible, onClickView ignores
     * every click.
     */
    private RoundedImageView roundedThumbnail;
    private ArcProgress arcProgress;
    private View gridView;
    private ScaleRotateImageView videoCancelButton;
    private ScaleRelativeLayout videoSaveButton;
    private ImageView videoSaveIcon;
    private LetterSpacingTextView videoSaveLabel;
    private RelativeLayout popupButtonBar;
    private RelativeLayout popupLayout;
    private RelativeLayout popupTitleLayout;
    private TextView popupTitleText;
    private ScaleRelativeLayout editCancelButton;
    private ScaleRelativeLayout editOkButton;
    private View adContainer;
    private boolean isAfOn;
    private AdView adView;
    private InterstitialAd interstitialAd;
    private AnimatorSet shutterAnimatorSetMain;
    /**
     * Filter controller from FilterController.getInstance. initFilterAndAnimation creates it once,
     * and only releaseFilterManager replaces it, by nulling it first.
     */
    private FilterController filterManager;
    private BeautyFilter beautyFilter;
    /**
     * Display time in ms for the messages this class shows.
     */
    private int messageDuration = 2000;
    protected CameraControl cameraControl = null;
    private CaptureHelper captureHelper = null;
    private boolean isLongPressing = false;
    /**
     * Star level passed to the native point detector. At 0 no preview frame is processed.
     * Otherwise the value comes from interpolateValue and is rounded down to an even number.
     */
    private int sampleStep = 0;
    /**
     * Collage layout for startCollageRecording: 1 gives a single output, 2 and 3 give two cells, 4
     * a 2 by 2 grid and 16 a 4 by 4 grid. Nothing in this class changes it from 1.
     */
    private int collageMode = 1;
    private int interstitialCount = 0;
    private boolean previewActive = true;
    /**
     * Height computed for gridView in onLayoutResized. Each new CameraControl receives it through
     * setFilterValue.
     */
    private float filterValue = 0.0F;
    /**
     * Read from "isInterstitialAd", with "isInterstitialAdKr" feeding the next field. Request 56
     * checks them, and AppConfig.altAdMode decides which one applies.
     */
    private boolean interstitialAdEnabled = true;
    private boolean interstitialAdKrEnabled = false;
    /**
     * The value maps through interpolateValue to a 0 to 1 beauty level, and 0 turns the beauty
     * filter off. When a drag ends the value is stored per camera, and the panel's auto-hide is
     * queued again.
     */
    private StartPointSeekBar.OnSeekBarChangeListener beautySeekListener = new StartPointSeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(StartPointSeekBar bar, double value) {
            if (beautyFilter != null) {
                if (value == 0.0) {
                    beautyFilter.setEnabled(false);
                } else {
                    beautyFilter.setEnabled(true);
                    // For example, value 3 gives 0 + 1 × 3 / 5 = 0.6.
                    beautyFilter.setLevel(interpolateValue((int) value, 0.0F, 1.0F));
                }
            }
        }

        @Override
        public void onStartTrackingTouch(StartPointSeekBar bar) {
            // A new drag cancels the pending auto-hide so the panel cannot close under the finger.
            // The stop handler queues a fresh one.
            if (uiHandler != null && uiHandler.hasMessages(BEAUTY_DELAYED)) {
                uiHandler.removeMessages(BEAUTY_DELAYED);
            }
        }

        @Override
        public void onStopTrackingTouch(StartPointSeekBar bar) {
            if (uiHandler != null) {
                uiHandler.sendEmptyMessageDelayed(BEAUTY_DELAYED, 1000L);
            }
            if (prefsEditor != null && beautySeekBar != null && prefsEditor != null) {
                try {
                    // front and back cameras keep their own beauty level
                    if (cameraManager.getCameraInfo().isFront()) {
                        // The front camera writes "beautyLevel" and the rear camera writes
                        // "beautyLevelBack", the same keys that initViews and applyBeautyLevel
                        // read.
                        prefsEditor.putInt("beautyLevel", beautySeekBar.getProgress());
                    } else {
                        prefsEditor.putInt("beautyLevelBack", beautySeekBar.getProgress());
                    }
                } catch (Exception e) {
                    // If the camera info cannot be read, the value is stored under the front key.
                    prefsEditor.putInt("beautyLevel", beautySeekBar.getProgress());
                }
                prefsEditor.apply();
            }
        }
    };
    /**
     * Sets sampleStep, which the preview callback in onPreviewStarted passes to the native point
     * detector, and stores "starLevel" when a drag ends. Changes made while the bar is hidden are
     * ignored.
     */
    private StartPointSeekBar.OnSeekBarChangeListener starSeekListener = new StartPointSeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(StartPointSeekBar bar, double value) {
            // Changes are ignored while the star bar is hidden or no filter controller
            // exists.
            if (starSeekBar != null && starSeekBar.getVisibility() == View.VISIBLE
                    && filterManager != null) {
                if (value == 0.0) {
                    // Level 0 switches the star effect off, and the preview callback stops
                    // processing frames.
                    filterManager.setStarEnabled(false);
                    sampleStep = 0;
                } else {
                    filterManager.setStarEnabled(true);
                    int maxLevel = StarShader.maxLevel;
                    // The bar value maps to 0..StarShader.maxLevel in fifths. Value 5 gives
                    // maxLevel, and value 1 gives maxLevel / 5, truncated by the int cast.
                    sampleStep = (int) interpolateValue((int) value, 0.0F, maxLevel);
                    // the star level is kept even
                    if (sampleStep % 2 == 1) {
                        // For example, 7 becomes 6.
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
                if (starSeekBar != null && prefsEditor != null) {
                    prefsEditor.putInt("starLevel", starSeekBar.getProgress());
                }
                prefsEditor.apply();
            }
        }
    };
    private boolean canUseRealShutter = false;
    /**
     * Normalized point positions, rebuilt for each processed frame and handed to the filter's
     * PointEffect.
     */
    ArrayList<PointF> touchPoints = new ArrayList<PointF>();
    /**
     * Last argument of the native conversion for the front camera. longDelay is passed for the
     * rear camera.
     */
    private int shortDelay = 300;
    private int longDelay = 600;
    /**
     * Only the subscribe callback does work: it forwards to shutterCallback, which fades in the
     * flash frame.
     */
    private Observer<Object> captureCallbackRx = new Observer<Object>() {

        @Override
        public void onSubscribe(Disposable d) {
            AppLog.e("kellan capture shutter callback ");
            if (shutterCallback != null) {
                shutterCallback.onShutter();
            }
        }

        @Override
        public void onNext(Object fileBitmap) {
        }

        @Override
        public void onError(Throwable e) {
        }

        @Override
        public void onComplete() {
        }
    };
    /**
     * Shutter hook that captureCallbackRx calls. It flashes the white frame over the preview.
     */
    private Camera.ShutterCallback shutterCallback = new Camera.ShutterCallback() {
        @Override
        public void onShutter() {
            fadeInFlashFrame();
        }
    };
    /**
     * Receives the JPEG of a shot taken through the second branch of takePicture. With data, it
     * may restart the preview, then decodes, checks and crops the picture on a computation thread.
     * The result is a BitmapSet with skipFilter false, delivered to a fresh createCaptureObserver
     * on the main thread. Without data it ends the capture at once.
     */
    private Camera.PictureCallback pictureCallback = new Camera.PictureCallback() {

        @Override
        public void onPictureTaken(final byte[] data, Camera camera) {
            AppLog.e("onPictureTaken");
            if (data != null && camera != null) {
                // With AppConfig.restartPreviewAfterCapture, the preview restarts before decoding
                // begins, so it runs again while the picture is still being processed.
                if (AppConfig.restartPreviewAfterCapture && cameraManager != null) {
                    cameraManager.restartPreview();
                }
                // decode the picture off the main thread and hand the result back on it
                Observable.create(new ObservableOnSubscribe<byte[]>() {
                    @Override
                    public void subscribe(ObservableEmitter<byte[]> emitter) {
                        AppLog.e("kellan \uc720\uc74c create " + (Looper.getMainLooper().getThread() == Thread.currentThread()));
                        // An empty array is emitted as null. RxJava 2 turns a null emission into a
                        // NullPointerException error, so the observer's onError resets the capture
                        // state.
                        if (data == null || data.length == 0) {
                            emitter.onNext(null);
                        } else {
                            emitter.onNext(data);
                        }
                    }
                })
                        .map(new Function<byte[], BitmapSet>() {
                            @Override
                            public BitmapSet apply(byte[] bytes) throws Exception {
                                AppLog.e("kellan \uc720\uc74c change bytes -> bitmap " + (Looper.getMainLooper().getThread() == Thread.currentThread()));
                                try {
                                    InputStream is = new ByteArrayInputStream(bytes);
                                    BitmapFactory.Options options = new BitmapFactory.Options();
                                    // The bitmap is decoded as mutable, so later steps can change
                                    // it in place.
                                    options.inMutable = true;
                                    Bitmap bitmap = BitmapFactory.decodeStream(is, null, options);
                                    // Records the decoded size before any resizing or cropping.
                                    updatePictureSize((long) bitmap.getWidth(), (long) bitmap.getHeight(), 4);
                                    if (isValidCapture(null, bitmap)) {
                                        // Only second is filled, with the decoded JPEG; first and
                                        // third stay null.
                                        BitmapSet set = new BitmapSet(null, bitmap, null);
                                        set.skipFilter = false;
                                        BitmapSet cropped = cropToSquare(set);
                                        cropped.skipFilter = false;
                                        return cropped;
                                    } else {
                                        // Throwing here ends the stream in the capture observer's
                                        // onError, which clears isCapturing and
                                        // isProcessingPicture.
                                        throw new NullPointerException();
                                    }
                                } catch (Exception e) {
                                    throw e;
                                }
                            }
                        })
                        .subscribeOn(Schedulers.computation())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(createCaptureObserver());
            } else {
                // With no data, the progress ring completes, the preview restarts and isCapturing
                // is cleared so the next shot can start. isProcessingPicture is left as it is.
                showProgressComplete();
                if (cameraManager != null) {
                    cameraManager.restartPreview();
                }
                isCapturing = false;
            }
        }
    };
    /**
     * Completion and error both end the capture: an error shows a message, completes the progress
     * and clears isCapturing and isProcessingPicture, so the next shot can start.
     */
    private Observer jpegCallbackRx = new Observer() {
        @Override
        public void onNext(Object fileBitmap) {
            // Casts and forwards to the typed overload, which does nothing. Outcomes are reported
            // only through onComplete and onError.
            onNext((Bitmap) fileBitmap);
        }

        @Override
        public void onSubscribe(Disposable d) {
        }

        public void onNext(Bitmap fileBitmap) {
        }

        @Override
        public void onError(Throwable e) {
            showMessage(getString(io.monsterx.R.style.Base_Widget_AppCompat_PopupMenu), messageDuration, false);
            showProgressComplete();
            isCapturing = false;
            isProcessingPicture = false;
            AppLog.e("kellan onBitmapThreadJPEG onError " + (Looper.getMainLooper().getThread() == Thread.currentThread()) + " / " + e.getLocalizedMessage());
        }

        @Override
        public void onComplete() {
            AppLog.e("kellan onBitmapThreadJPEG onComplete " + (Looper.getMainLooper().getThread() == Thread.currentThread()));
            showProgressComplete();
            // With AppConfig.keepCapturingState, isCapturing stays set after a successful save, so
            // some other path has to clear it before the next shot.
            if (!AppConfig.keepCapturingState) {
                isCapturing = false;
            }
            isProcessingPicture = false;
            MemoryUtil.clear();
        }
    };
    /**
     * Set when a filtered bitmap arrives while the activity is not resumed. onWindowFocusChanged
     * then clears the capture flags and restarts the preview once.
     */
    private boolean pictureSavedPending = false;
    private boolean wasCameraMode = false;
    /**
     * Lets VideoShutterView ask whether a recording is running; a recording only counts in video
     * mode.
     */
    private VideoShutterView.RecordingStateProvider recordingStateProvider = new VideoShutterView.RecordingStateProvider() {
        @Override
        public boolean isRecording() {
            return cameraView != null && currentMode.isVideo() && cameraView.isRecording();
        }
    };
    /**
     * Guards the hide step of fadeInAnimation. onFilterChanged sets it before restarting the
     * animation, the animation start clears it, and the end handler hides the label only while it
     * is false.
     */
    private boolean filterLabelShown = false;
    private float lastTouchX = -1.0F;
    private float lastTouchY = -1.0F;
    /**
     * Receives render requests and filter changes from the filter controller. A change installs
     * the new shader on cameraView and sends an impression event. It closes open star and beauty
     * panels when settings are visible. Unless silent, it also shows the filter name and stores
     * the filter for its category.
     */
    private FilterManager.OnFilterChangeListener filterChangeListener = new FilterManager.OnFilterChangeListener() {
        @Override
        public void onRenderRequested() {
            if (cameraView != null) {
                cameraView.requestRender();
            }
        }

        @Override
        public void onFilterChanged(GLShader shader, FilterInstance filter, boolean silent) {
            if (cameraView != null) {
                cameraView.setShader(shader);
                if (filterManager != null) {
                    // Analytics label: "Video" or "Camera" from the current mode, or "Unknown"
                    // when no mode is set.
                    String mode = currentMode == null ? "Unknown"
                            : currentMode.isVideo() ? "Video" : "Camera";
                    sendImpAnalytics(mode);
                }
            }
            // Changing the filter closes the star and beauty panels if settings are visible.
            if (isSettingsVisible()) {
                if (isStarPanelVisible) {
                    setStarPanelVisible(false, true);
                }
                if (isBeautyPanelVisible) {
                    setBeautyPanelVisible(false, true);
                }
            }
            if (filter != null && !silent) {
                if (filterLabel != null) {
                    filterLabel.setText(filter.getDisplayName());
                    filterLabel.setAlpha(1.0F);
                    filterLabel.setVisibility(View.VISIBLE);
                    filterLabelShown = true;
                    fadeInAnimation.cancel();
                    filterLabel.clearAnimation();
                    // Cancelled and restarted, so each change shows the label for a full animation
                    // run.
                    filterLabel.startAnimation(fadeInAnimation);
                }
                // remember the last filter of each beauty category
                String key = null;
                // Only categories 0, 1 and 2 are stored; any other category leaves preferences
                // untouched.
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
                    // The category is stored beside the filter name, so both can be read back
                    // together.
                    prefsEditor.putInt("BEAUTY_FILTER_CATE_MODE", filter.getCategory());
                    prefsEditor.putString(key, filter.getName());
                    prefsEditor.apply();
                }
            }
        }
    };
    /**
     * Fade moreMenuLayout in and out; the set on the next line is the hide half. setupControlFade
     * fills them, and showControls and hideControls start one set while cancelling the other. All
     * four sets on these lines start with a 300 ms duration.
     */
    private AnimatorSet panelShowAnimator = new AnimatorSet().setDuration(300L);
    private AnimatorSet panelHideAnimator = new AnimatorSet().setDuration(300L);
    /**
     * Collect the slide animators of the more-menu buttons and recordBar, one pair per slideView
     * call, so a single start moves all of them together.
     */
    private AnimatorSet menuShowAnimator = new AnimatorSet().setDuration(300L);
    private AnimatorSet menuHideAnimator = new AnimatorSet().setDuration(300L);
    /**
     * Used for the show slide, so the buttons overshoot a little before they settle at 0.
     */
    private Interpolator overshootInterpolator = new OvershootInterpolator(1.7F);
    private Interpolator strongDecelerateInterpolator = new DecelerateInterpolator(3.0F);
    private Interpolator decelerateInterpolator = new DecelerateInterpolator();
    /**
     * Set when the settings screen, request 3848, returns RESULT_OK. onPrepareFilters then reopens
     * the camera after 200 ms and clears the flag.
     */
    private boolean returnedFromSettings = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.kirakira.app.R.layout.activity_camera);
        SDK.init(this);
        com.appsflyer.adx.custom.Util.rateDialog(this);
        // full screen with translucent system bars
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        // Translucent status and navigation bars plus full screen let the preview run behind the
        // system bars.
        Window w = getWindow();
        w.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION, WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        w.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        w.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        AppLog.e("kellan oncratest ");
        // Network and wake permissions are checked with request code 10. If all are granted now,
        // onPermissionsGranted runs here. Otherwise onPermissionResult with code 10 calls
        // startCamera once they are granted.
        String[] checkList = new String[]{Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.CHANGE_WIFI_STATE, Manifest.permission.WAKE_LOCK};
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
        // reqGlEsVersion keeps the major version in its upper 16 bits, so 0x30000 or more means
        // OpenGL ES 3.0 or later.
        final boolean supportsEs3 = configurationInfo.reqGlEsVersion >= 0x30000;
        AppConfig.supportsGles3 = supportsEs3;
        isPhotoMode = true;
        // After a state restore the screen starts in photo mode.
        if (restoredState != null) {
            defaultMode = currentMode = CaptureMode.CAMERA;
        }

        // A video request forces video mode and clears isPhotoMode. A photo request uses
        // defaultMode. Otherwise a currentMode that is a video mode also clears isPhotoMode.
        if (isVideoCaptureIntent) {
            isPhotoMode = false;
            defaultMode = CaptureMode.VIDEO_FROM_CAMERA;
            currentMode = CaptureMode.VIDEO_FROM_CAMERA;
        } else if (isImageCaptureIntent) {
            currentMode = defaultMode;
        } else {
            if (currentMode != null && currentMode.isVideo()) {
                isPhotoMode = false;
            }
        }
        appSettings = AppSettings.getInstance(this);

        // initFilterAndAnimation must come first, because initViews uses beautyFilter and
        // filterManager without null checks. loadPreferences must set the grid, timer and
        // brightness values before initViews draws them. setupRecording uses videoShutterView, so
        // it follows initViews.
        initFilterAndAnimation();
        loadPreferences();
        initViews();
        setupRecording();

        // setCaptureMode needs captureModeButton, which initViews has just found.
        setCaptureMode(startMode);

        adView = (AdView) findViewById(com.kirakira.app.R.id.adView);
        // Ads are set up only without the ad-free purchase; otherwise the banner is hidden.
        if (!ShotResult.isAdFree) {
            initAds();
        } else {
            if (adView != null) {
                adView.setVisibility(View.GONE);
            }
        }
        AppLog.e("kellan oncratest  end");
    }

    /**
     * Initializes the mobile ads SDK, loads the banner into adView and prepares an interstitial.
     * adView must already be assigned, which onCreate does just before calling this.
     */
    private void initAds() {
        MobileAds.initialize(this, "ca-app-pub-0000000000000000/0000000000");
        adView.loadAd(new AdRequest.Builder().build());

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


    /**
     * Copies stored settings into AppConfig and into fields. It calls currentMode.isVideo()
     * without a null check, so currentMode must already be set unless a video request is being
     * served.
     */
    private void loadPreferences() {
        isCameraFirst = preferences.getBoolean("isCameraFirst", true);

        // save
        AppConfig.imageSavePath = preferences.getString("imageSavePath", AppConfig.defaultImageSavePath);
        // loadSettings and applySettings run before the assignments below, so the values set
        // explicitly here are the ones left in place.
        CameraPrefs.loadSettings(this, preferences);
        CameraPrefs.applySettings(this);
        AppConfig.isCameraReady = true;
        AppConfig.isSaveEnabled = true;
        AppConfig.isSaveOrig = preferences.getBoolean("isSaveOrig", false);
        AppConfig.isGeoTag = preferences.getBoolean("isGeoTag", false);
        // The default for "isFlipLeft" follows AppConfig.flipLeftByDefault; a stored value wins
        // either way.
        if (AppConfig.flipLeftByDefault) {
            AppConfig.isFlipLeft = preferences.getBoolean("isFlipLeft", true);
        } else {
            AppConfig.isFlipLeft = preferences.getBoolean("isFlipLeft", false);
        }

        // Assigned after applySettings, so qualityLevel is NORMAL when this method returns.
        // takePicture treats NORMAL as a reason to use its first branch.
        AppConfig.qualityLevel = AppConfig.QualityLevel.NORMAL;
        // -1 is the stored default, and updateGridUi treats gridType -1 as no grid.
        AppConfig.previewBlur = preferences.getInt("isPreviewBlur", -1);
        AppConfig.gridType = preferences.getInt("mGridType", -1);
        // 0 means no countdown; cycleTimer only ever stores 0, 3, 5 or 10.
        timerSeconds = preferences.getInt("timer", 0);
        AppConfig.brightEnabled = preferences.getBoolean("bright", false);

        // Runs only while isVideoCaptureIntent is false. A non-video mode becomes CAMERA and a video mode
        // becomes VIDEO_FROM_CAMERA, and prevCaptureMode is set to CAMERA in both branches.
        if (!isVideoCaptureIntent) {
            if (!currentMode.isVideo()) {
                currentMode = CaptureMode.CAMERA;
                prevCaptureMode = CaptureMode.CAMERA;
            } else {
                currentMode = CaptureMode.VIDEO_FROM_CAMERA;
                prevCaptureMode = CaptureMode.CAMERA;
            }
        }

        interstitialAdEnabled = preferences.getBoolean("isInterstitialAd", true);
        interstitialAdKrEnabled = preferences.getBoolean("isInterstitialAdKr", false);
    }

    private void setupRecording() {
        // With internal storage, the video, audio, frame, temporary audio and music paths all live
        // under the app's private files directory.
        if (VideoPaths.useInternalStorage) {
            VideoPaths.baseDir = this.getFilesDir().getAbsolutePath();
            VideoPaths.videoPath = VideoPaths.baseDir + "/pictail.mp4";
            VideoPaths.pcmPath = VideoPaths.baseDir + "/pictail.pcm";
            VideoPaths.pngDir = VideoPaths.baseDir + "/png";
            VideoPaths.tempAudioPath = VideoPaths.baseDir + "/temp_audio.mp4";
            VideoPaths.bgmDir = VideoPaths.baseDir + "/bgm";
        }

        recordTimeText = (TextView) this.findViewById(com.kirakira.app.R.id.tv_recording_infinite);
        recordTimeText.setVisibility(View.INVISIBLE);
        uiScaler.applyFont(Fonts.defaultTypeface, io.monsterx.R.drawable.exo_controls_previous, new TextView[]{ recordTimeText });

        VideoPaths.currentMode = VideoPaths.defaultMode;
        recordProgressBar = (ProgressBar) this.findViewById(com.kirakira.app.R.id.pb_recoding);
        recordProgressBar.setProgress(0);
        // The progress bar stays hidden until startRecording shows it for a recording of limited
        // length.
        recordProgressBar.setVisibility(View.INVISIBLE);

        // without storage and audio permissions the shutter does not animate on touch
        if (!hasPermissions(new String[]{
            Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.RECORD_AUDIO})) {
            AppLog.e("viddddk 0");
            // Without storage and audio permissions, the video shutter does not animate on touch.
            videoShutterView.setTouchAnimation(false);
        }
        // The video shutter starts hidden, and animateModeSwitch shows it when video mode is
        // entered.
        videoShutterView.setVisibility(View.INVISIBLE);
    }

    private VideoShutterView.OnVideoShutterListener videoShutterListener = new VideoShutterView.OnVideoShutterListener() {
        @Override
        public boolean canRecord() {
            // cameraView is checked first because this listener is attached to the video shutter
            // before cameraView is looked up, so it can be asked while cameraView is still null. All three
            // conditions must hold for recording to start.
            return cameraView != null && cameraReady.get() && cameraView.isRecorderReady();
        }
    };

    /**
     * Finds and wires every view of the camera screen. The order matters: beautyFilter,
     * filterManager and preferences are used without null checks further down, so they must be set
     * before this runs, and cameraView is only assigned near the end.
     */
    private void initViews() {
        gridView = findViewById(R.id.ly_top);
        // The height is 4:3 of the screen width: a 1080 px wide screen gives 1440.
        UiScaler.setViewHeight((int) (AppConfig.screenSize.x * 1.33333333333333), gridView);
        backgroundLayout = findViewById(R.id.ly_background);
        UiScaler.setViewHeight(AppConfig.bottomAreaHeight, backgroundLayout);
        bottomLayout = (RelativeLayout) findViewById(R.id.layout_bottom);
        dummyLayout = (RelativeLayout) bottomLayout.findViewById(R.id.layout_dummy);
        bottomPanel = (RelativeLayout) findViewById(R.id.layout_bottom_top);
        shotWrapper = (RelativeLayout) findViewById(R.id.shot_wrapper);
        shutterButton = (ScaleRotateImageView) bottomLayout.findViewById(R.id.btn_shot);
        videoShutterView = (VideoShutterView) bottomLayout.findViewById(R.id.btn_video_shot);
        // Video shutter clicks go through onClickView, and canRecord in videoShutterListener
        // decides whether a recording may start.
        videoShutterView.setOnClickListener(this);
        videoShutterView.setOnVideoShutterListener(videoShutterListener);
        videoShutterView.setMode(VideoShutterView.Mode.SHOW);
        fxButton = (ScaleRelativeLayout) bottomLayout.findViewById(R.id.btn_fx);
        fxButton.setOnClickListener(this);
        fxIcon = (ImageView) fxButton.findViewById(R.id.ro_btn_fx);
        galleryButton = (ScaleRelativeLayout) bottomLayout.findViewById(R.id.btn_gallery);
        galleryButton.setOnClickListener(this);
        albumButton = (ImageView) galleryButton.findViewById(R.id.ro_btn_gallery);
        videoSaveButton = (ScaleRelativeLayout) bottomPanel.findViewById(R.id.btn_video_save);
        videoSaveButton.setOnClickListener(this);
        videoSaveIcon = (ImageView) videoSaveButton.findViewById(R.id.ro_btn_video_save);

        seekbarWrapper = (RelativeLayout) findViewById(R.id.ly_seekbar_wrapper);
        beautyWrapper = (RelativeLayout) seekbarWrapper.findViewById(R.id.ly_beauty_wrapper);
        starWrapper = (RelativeLayout) seekbarWrapper.findViewById(R.id.ly_star_wrapper);

        submenuLayout = (RelativeLayout) findViewById(R.id.layout_submenu);
        beautyButton = (ScaleRotateImageView) submenuLayout.findViewById(R.id.btn_beauty);
        beautyButton.setOnClickListener(this);

        starButton = (ScaleRotateImageView) submenuLayout.findViewById(R.id.btn_star);
        starButton.setOnClickListener(this);
        seriesBadge = (ImageView) submenuLayout.findViewById(R.id.view_series_update);
        seriesButton = (ScaleRotateImageView) submenuLayout.findViewById(R.id.btn_series);
        seriesButton.setOnClickListener(this);

        galleryLabel = (TextView) galleryButton.findViewById(R.id.tv_btn_gallery);
        // A true tag marks the label as upright. setPanelAlpha only fades labels tagged true, and
        // onRotationChanged updates the tag.
        galleryLabel.setTag(true);
        fxLabel = (TextView) fxButton.findViewById(R.id.tv_btn_fx);
        fxLabel.setTag(true);

        UiScaler.getInstance(this).applyFont(Fonts.defaultTypeface, R.dimen.di_11, new TextView[]{galleryLabel, fxLabel});

        shutterButton.setImageDrawable(getResources().getDrawable(R.drawable.camera_btn_shutter));

        final GestureDetector detector = new GestureDetector(this, new ActivityCameraInternal.CameraGestureListener());

        shutterButton.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                detector.onTouchEvent(event);

                // Returning false lets the button handle the event itself after the detector has
                // seen it.
                return false;
            }
        });

        captureModeButton = (ScaleRotateImageView) findViewById(R.id.btn_mode_switcher);

        // For a photo or video request, the mode switcher is hidden and never gets a click
        // listener. isImageCaptureIntent wins over isVideoCaptureIntent when both are true.
        if (isImageCaptureIntent || isVideoCaptureIntent) {
            captureModeButton.setVisibility(View.GONE);
            Logger.error("movie setupgl-111 " + isVideoCaptureIntent + " " + isImageCaptureIntent);
            if (isImageCaptureIntent) {
                saveLastCameraMode();
            } else if (isVideoCaptureIntent) {
                checkArmSupport();

            }
        } else {
            captureModeButton.setOnClickListener(this);
        }
        popupLayout = (RelativeLayout) findViewById(R.id.layout_popup_ox);
        popupLayout.getLayoutParams().height = AppConfig.bottomAreaHeight;
        popupTitleLayout = (RelativeLayout) popupLayout.findViewById(R.id.layout_popup_title);
        // The title gets the part of the bottom area above the bottom menu, for example 400 minus
        // 120 gives 280.
        popupTitleLayout.getLayoutParams().height = AppConfig.bottomAreaHeight - AppConfig.bottomMenuHeight;
        popupButtonBar = (RelativeLayout) popupLayout.findViewById(R.id.layout_bottom_ox);
        popupButtonBar.getLayoutParams().height = AppConfig.bottomMenuHeight;


        popupTitleText = (TextView) popupTitleLayout.findViewById(R.id.tv_popup_title);

        popupTitleText.setTextColor(0xFF454545);
        popupTitleText.setText(getString(io.monsterx.R.style.TextAppearance_AppCompat_Widget_ActionBar_Subtitle));

        editCancelButton = (ScaleRelativeLayout) popupButtonBar.findViewById(R.id.btn_edit_cancel);
        // Cancel and OK each take half the screen width.
        editCancelButton.getLayoutParams().width = AppConfig.screenSize.x / 2;
        editCancelButton.setOnClickListener(this);
        editOkButton = (ScaleRelativeLayout) popupButtonBar.findViewById(R.id.btn_edit_ok);
        editOkButton.getLayoutParams().width = AppConfig.screenSize.x / 2;
        editOkButton.setOnClickListener(this);

        uiScaler.applyFont(Fonts.defaultTypeface, R.dimen.di_12, new TextView[]{popupTitleText});

        videoCancelButton = (ScaleRotateImageView) findViewById(R.id.btn_video_cancel);
        videoCancelButton.setOnClickListener(this);

        videoSaveLabel = (LetterSpacingTextView) videoSaveButton.findViewById(R.id.tv_video_save);

        uiScaler.applyFont(Fonts.defaultTypeface, R.dimen.main_btn_text_size, new TextView[]{videoSaveLabel});

        menuButton = (ScaleRotateImageView) findViewById(R.id.btn_menu);
        menuButton.setOnClickListener(this);

        moreMenuLayout = (RelativeLayout) findViewById(R.id.layout_more_menu);

        timerButton = (ScaleLinearLayout) findViewById(R.id.btn_timer);
        timerButton.setOnClickListener(this);
        timerIcon = (RotateImageView) findViewById(R.id.iv_timer);
        timerText = (TextView) findViewById(R.id.tv_menu_timer);
        timerText.setTypeface(Fonts.defaultTypeface);

        flashButton = (ScaleLinearLayout) findViewById(R.id.btn_flash);
        flashButton.setOnClickListener(this);
        flashIcon = (RotateImageView) findViewById(R.id.iv_flash);
        flashText = (TextView) findViewById(R.id.tv_flash);
        flashText.setTypeface(Fonts.defaultTypeface);

        gridButton = (ScaleLinearLayout) findViewById(R.id.btn_grid);
        gridButton.setOnClickListener(this);
        gridIcon = (RotateImageView) findViewById(R.id.iv_grid);
        gridText = (TextView) findViewById(R.id.tv_grid);
        gridText.setTypeface(Fonts.defaultTypeface);

        brightButton = (ScaleLinearLayout) findViewById(R.id.btn_bright);
        brightButton.setOnClickListener(this);
        brightIcon = (RotateImageView) findViewById(R.id.iv_bright);
        brightText = (TextView) findViewById(R.id.tv_bright);
        brightText.setTypeface(Fonts.defaultTypeface);

        tutorialButton = (ScaleLinearLayout) findViewById(R.id.btn_tutorial);
        tutorialButton.setOnClickListener(this);
        tutorialIcon = (RotateImageView) findViewById(R.id.iv_tutorial);
        tutorialText = (TextView) findViewById(R.id.tv_tutorial);
        tutorialText.setTypeface(Fonts.defaultTypeface);

        guideOverlay = (GuideOverlayView) findViewById(R.id.layout_guide);

        // updateGridUi uses gridButton, gridIcon, gridText and guideOverlay, all found just above.
        updateGridUi();

        if (preferences != null) {
            // With "isTouchShot" on, a tap on the preview starts a shot or recording in
            // handleTouch.
            touchShot = preferences.getBoolean("isTouchShot", false);
        }

        countdownLabel = (RotateTextView) findViewById(R.id.tv_timer);


        uiScaler.applyFontWithStyle(Fonts.defaultTypeface, 1, io.monsterx.R.drawable.exo_controls_pause, new TextView[]{countdownLabel});

        // Needs countdownLabel, timerButton, timerIcon and the timerSeconds value loaded by
        // loadPreferences.
        resetTimerUi();
        flashFrame = (ImageView) findViewById(R.id.layout_flash_frame);

        exposureSeekBar = (VerticalSeekBar) findViewById(R.id.sb_exposure);

        exposureSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Brightness reaches the filter only while the bright option is on;
                // updateBrightnessUi also disables the bar when it is off.
                if (AppConfig.exposureEnabled && filterManager != null) {
                    filterManager.setBrightness(progress);
                }
            }

        });

        int offset = (int) uiScaler.getDimension(R.dimen.filter_exposure_thumb_offset);
        exposureSeekBar.setThumbOffset(offset);
        // Offset and horizontal padding are equal, so the thumb stays inside the bar at both ends.
        exposureSeekBar.setPadding(offset, 0, offset, 0);

        Drawable thumb = getResources().getDrawable(R.drawable.camera_ic_bright);
        exposureSeekBar.setThumb(thumb);
        // Starts at the middle position 50; no stored brightness is read.
        exposureSeekBar.setProgressAndThumb(50);

        updateBrightnessUi();

        filterLabel = (LetterSpacingTextView) findViewById(R.id.tv_filter_label);
        filterLabel.setCustomLetterSpacing(0.01f);
        updateInfoLabelMargin(false);

        int beautyLevel;

        // Camera id 1 reads the front key with default 3, and any other id reads the rear key with
        // default 0, the same keys the beauty listener writes.
        if (getCameraId() == 1) {
            beautyLevel = preferences.getInt("beautyLevel", 3);
        } else {
            beautyLevel = preferences.getInt("beautyLevelBack", 0);
        }

        if (beautyLevel == 0) {
            beautyFilter.setEnabled(false);
        } else {
            beautyFilter.setEnabled(true);
            // A stored 3 gives level 0.6 and a stored 5 gives 1.0.
            beautyFilter.setLevel(interpolateValue(beautyLevel, 0f, 1.0f));
        }

        beautySeekBar = (NumberSeekbar) findViewById(R.id.sb_beauty);
        beautySeekBar.setTypeface(Fonts.defaultTypeface);
        beautySeekBar.setFontSize(40);
        beautySeekBar.setOnSeekBarChangeListener(beautySeekListener);
        beautySeekBar.setThumb(ContextCompat.getDrawable(this, R.drawable.draw_sb_thumb));
        beautySeekBar.setPeekDrawable(ContextCompat.getDrawable(this, R.drawable.draw_sb_peek));
        beautySeekBar.setValue(beautyLevel, true);
        beautySeekBar.setFontSize(uiScaler.scale(11.0f));
        // Position 0 is labelled "OFF", which matches the listeners: they disable the effect at 0.
        beautySeekBar.setZero("OFF");
        beautySeekBar.setMagnetic(true);
        seekbarValue = preferences.getInt("starLevel", 3);
        if (seekbarValue == 0) {
            // Only on and off are set here; sampleStep itself is set only by the star listener.
            filterManager.setStarEnabled(false);
        } else {
            filterManager.setStarEnabled(true);
        }
        starSeekBar = (NumberSeekbar) findViewById(R.id.sb_star);
        starSeekBar.setTypeface(Fonts.defaultTypeface);
        starSeekBar.setFontSize(40);
        starSeekBar.setOnSeekBarChangeListener(starSeekListener);
        starSeekBar.setThumb(ContextCompat.getDrawable(this, R.drawable.draw_sb_thumb));
        starSeekBar.setPeekDrawable(ContextCompat.getDrawable(this, R.drawable.draw_sb_peek));
        starSeekBar.setValue(seekbarValue, true);
        starSeekBar.setFontSize(uiScaler.scale(11.0f));
        starSeekBar.setZero("OFF");
        starSeekBar.setMagnetic(true);

        beautyText = (TextView) findViewById(R.id.tv_beauty);
        beautyText.setText(getString(io.monsterx.R.style.Base_V7_Widget_AppCompat_AutoCompleteTextView));

        uiScaler.applyFont(Fonts.defaultTypeface, R.dimen.di_11, new TextView[]{beautyText});

        starText = (TextView) findViewById(R.id.tv_star);
        starText.setText(getString(io.monsterx.R.style.TextAppearance_AppCompat_Medium_Inverse));

        uiScaler.applyFont(Fonts.defaultTypeface, R.dimen.di_11, new TextView[]{starText});

        // Both panels start hidden without animation, which also sets the enabled state of the
        // submenu buttons.
        setStarPanelVisible(false, false);
        setBeautyPanelVisible(false, false);
        recordIndicator = (ImageView) findViewById(R.id.img_video_control_play_pause);
        recordIndicator.setVisibility(View.GONE);
        // cameraView is assigned only now, after listeners that check it for null have already
        // been attached.
        cameraView = (GLTextureAll) findViewById(R.id.surfaceView);

        debugLabel = (TextView) findViewById(R.id.tv_fps);
        debugLabel.setTypeface(Fonts.defaultTypeface);

        // The fps callback doubles as a periodic tick. It shows the fps in debug mode, counts
        // zero-fps callbacks, updates the recording time and checks storage limits.
        cameraView.setFps(new FpsCounter(new FpsCounter.OnFpsListener() {

            @Override
            public void onFps(int fps) {
                if (AppConfig.debugMode) {
                    debugLabel.setText("fps: " + fps);
                }

                if (cameraReady.get()) {
                    if (fps == 0) {
                        zeroFpsCount++;
                    }

                    if (recordTimeText != null && recordTimeText.getVisibility() == View.VISIBLE) {
                        // The time advances only while a recording runs and is not paused.
                        if (cameraView != null && cameraView.isRecording() && !cameraView.isPaused()) {
                            if (recordStartTime > 0) {
                                if (recordDate == null) {
                                    recordDate = new Date();
                                }

                                if (timeFormat == null) {
                                    timeFormat = new SimpleDateFormat("hh:mm:ss");
                                }

                                long passedMillis = System.currentTimeMillis() - recordStartTime;

                                recordDate.setTime(passedMillis + pausedDuration);
                                // The fields are counted from the elapsed milliseconds, so the
                                // device's time zone plays no part.
                                int hours = (int) (recordDate.getTime() / 3600000);
                                // A negative elapsed time shows as hour 0.
                                if (hours < 0)
                                    hours = 0;

                                // For example, 3,723,000 ms shows 01:02:03: that is 1 full hour,
                                // 62 minutes of which 2 remain after % 60, and 3723 seconds of
                                // which 3 remain after % 60.
                                String timeString = String.format("%02d:%02d:%02d", hours, recordDate.getTime() / 60000 % 60, recordDate.getTime() / 1000 % 60);
                                recordTimeText.setText(timeString);
                            }
                        }
                    }

                    Logger.verbose("mLeftMBStr:" + leftMbString + ":mFPS0Count:" + zeroFpsCount);

                    // storage is checked on every fifth callback only
                    if (statusCheckCounter++ % 5 == 0) {
                        int sdFreeSizeMb = (int) StorageUtil.getAvailableMb(new File(VideoPaths.storageDir));
                        leftMbString = "" + sdFreeSizeMb;
                        // Size limits apply only while a recording writes to an output path that
                        // is ready.
                        if (VideoPaths.isOutputReady() && cameraView.isRecording()) {
                            int recordAvailableSize = (int) (FileSizeUtil.getSize(VideoPaths.getOutputFilePath()) / 1024 / 1024);
                            usedMbString = "" + recordAvailableSize;
                            // Low free space sends 6051, and an output that reached
                            // maxRecordSizeMb sends 6052. handleMessage shows a message for either
                            // one and sends FINISH to the recorder.
                            if (sdFreeSizeMb < VideoPaths.MIN_FREE_SPACE_MB) {
                                Logger.debug("ERROR_STORAGE_INSUFFICIENT");
                                uiHandler.sendEmptyMessage(6051);
                            } else if (recordAvailableSize >= maxRecordSizeMb) {
                                Logger.debug("ERROR_STORAGE_MAXSIZE_EXCEED");
                                uiHandler.sendEmptyMessage(6052);
                            }
                        }
                        if (AppConfig.debugMode && uiHandler != null) {
                            uiHandler.sendEmptyMessage(6030);
                        }
                    }
                }
            }
        }));

        // The preview controller is built only after cameraView has been assigned, because it takes
        // the view as an argument. It is attached and then left inactive.
        previewController = new PreviewController(this, cameraView, getCameraId());

        previewController.attach(this, uiHandler);
        previewController.setActive(false);

        if (getCameraId() == 1) {
            // The ratio is stored per camera as a CameraConfig ordinal. The front camera defaults
            // to 4:3.
            pictureRatio = CameraConfig.values()[preferences.getInt("frontPicMode", CameraConfig.PIC_4X3.ordinal())];
        } else {
            // sub8 and sub10 builds default the rear camera to 1:1
            if ("sub10".equalsIgnoreCase("sub8")
                    || "sub10".equalsIgnoreCase("sub10")) {
                pictureRatio = CameraConfig.values()[preferences.getInt("rearPicMode", CameraConfig.PIC_1X1.ordinal())];
            } else {
                pictureRatio = CameraConfig.values()[preferences.getInt("rearPicMode", CameraConfig.PIC_FULL.ordinal())];
            }
        }

        // This runs after the stored mode has been loaded. A saved full-screen mode on a non-front
        // camera is therefore always replaced by 1:1, and allowFullPicture is cleared.
        if (!isFrontCamera()) {
            if (pictureRatio == CameraConfig.PIC_FULL) {
                allowFullPicture = false;
                pictureRatio = CameraConfig.PIC_1X1;
            }
        }

        roundedThumbnail = (RoundedImageView) findViewById(R.id.iv_save_status);
        arcProgress = (ArcProgress) findViewById(R.id.pb_circle);
        adContainer = findViewById(R.id.dummy_softkey);

        // checkForUpdates needs seriesBadge, found earlier in this method.
        checkForUpdates();

        if ("sub10".equalsIgnoreCase("filtertest") || "sub10".equals("filtertest2")) {
            showFragment("frag_filter_test", false);
        }
    }

	private void setCaptureMode(CaptureMode mode) {
		if (pictureRatio == CameraConfig.PIC_FULL) {
			// The icon follows the currentMode field as it stands. The mode argument only selects
			// the follow-up action.
			captureModeButton.setImageResource(currentMode == CaptureMode.CAMERA ? R.drawable.camera_btn_camera_w : R.drawable.camera_btn_video_w);
		} else {
			captureModeButton.setImageResource(currentMode == CaptureMode.CAMERA ? R.drawable.camera_btn_camera_b : R.drawable.camera_btn_video_b);
		}
		// CAMERA leads to saveLastCameraMode, which shows the still shutter and stores the mode.
		// VIDEO_FROM_CAMERA leads to checkArmSupport, which shows the video shutter only on an ARM
		// device. Any other mode changes only the icon.
		if (mode == CaptureMode.CAMERA) {
			saveLastCameraMode();
		} else if (mode == CaptureMode.VIDEO_FROM_CAMERA) {
			checkArmSupport();
		}
	}

	protected int getCameraId() {
    	// Falls back to camera 0 when preferences is absent.
    	return preferences != null ? preferences.getInt("cameraId", 0) : 0;
    }

	@Override
	protected void onInitialize() {
		// Logs an app-open event, stores a default album date in the background, builds the fade
		// and slide animators for the more menu, and starts with that menu hidden.
		super.onInitialize();

		AppLog.init();

		try {
			AnalyticsTracker tracker = AnalyticsTracker.getInstance(this);
			tracker.sendEvent("APP_OPEN", "App", "Open", "normal");
		} catch (Exception e) {
		}

		if (hasPermissions(
				new String[]{"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"})) {
			// Record the default album date in the background
			Observable.create(new ObservableOnSubscribe<Object>() {
				@Override
				public void subscribe(ObservableEmitter<Object> e) {
					if (preferences != null) {
						AppLog.e("get album new data start " + (Thread.currentThread() == Looper.getMainLooper().getThread()));
						long prevInsertTime = preferences.getLong("lastImageDate2", -1);
						long prevInsertTimeV = preferences.getLong("lastVideoDate2", -1);
						// A missing image date or a missing video date makes this write the
						// current time in seconds to "defDate2". Both checks need "defDate2" to be
						// unset, so it is written at most once.
						if (prevInsertTime == -1 && preferences.getLong("defDate2", -1) == -1) {
                            prefsEditor.putLong("defDate2", System.currentTimeMillis() / 1000L).apply();
                        }
						if (prevInsertTimeV == -1 && preferences.getLong("defDate2", -1) == -1) {
                            prefsEditor.putLong("defDate2", System.currentTimeMillis() / 1000L).apply();
                        }
					}
					e.onNext(new Object());
					return;
				}
			}).subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread()).subscribe();
		}
		setupControlFade();
		// Each button gets a slide up to the top of the root view. The pairs join menuHideAnimator
		// and menuShowAnimator, so the six views move as one.
		slideView(flashButton, rootView.getY() - flashButton.getY());
		slideView(gridButton, rootView.getY() - gridButton.getY());
		slideView(timerButton, rootView.getY() - timerButton.getY());
		slideView(brightButton, rootView.getY() - brightButton.getY());
		slideView(tutorialButton, rootView.getY() - tutorialButton.getY());
		slideView(recordBar, rootView.getY() - recordBar.getY());
		// hideControls(true) runs the hide sets with duration 0, so the menu starts hidden without
		// a visible slide. It acts only while controlsShown is true.
		hideControlsInstantly();
		setBottomTranslation(isRecordMode, false);
		updateGalleryButton();
	}

	@Override
	protected void onRemoteConfigLoaded() {
		super.onRemoteConfigLoaded();

		AppLog.log("Alex", "onFirebaseRemoteConfigLoadComplete!! " + isRemoteConfigReady + " / " + isImageCaptureIntent + " / " + isVideoCaptureIntent);

		// The filter list is reloaded once remote config has loaded.
		if (filterManager != null) {
			filterManager.reloadFilters();
		}
	}

	protected boolean isSettingsVisible() {
		return cameraControl != null && cameraControl.isVisible();
	}

	protected boolean isOverlayVisible() {
		return seriesFragment != null && seriesFragment.isVisible();
	}

	private void checkForUpdates() {
		// Asks OverlayFragment whether series content changed. On an update, the badge on
		// seriesButton appears as a tinted shape, and an open series overlay refreshes.
		OverlayFragment.checkUpdate(this, preferences, new OverlayFragment.UpdateListener() {
			@Override
			public void onUpdateChecked(boolean isUpdate) {
				AppLog.e("robin is update : " + isUpdate);

				if (isUpdate) {
					AppLog.e("robin series is Update");
					if (seriesBadge != null) {
						Drawable updateIcon = getResources().getDrawable(R.drawable.shape_update);
			            updateIcon.setColorFilter(0xFFF9E978, PorterDuff.Mode.SRC_ATOP);
			            seriesBadge.setImageDrawable(updateIcon);
			            updateIcon.invalidateSelf();
			            seriesBadge.setVisibility(View.VISIBLE);
					}
				}

				if (seriesFragment != null && seriesFragment.isVisible()) {
					seriesFragment.refresh();
				}
			}

			@Override
			public void onError(String e) {
				AppLog.e("robin series e : " + e);

			}
		});
	}

	@Override
	protected boolean handleTouch(MotionEvent event) {
		// Returning true consumes the touch and false lets it pass on. Touches are swallowed while
		// a save is pending, and in event mode they pass through.
		if (isSavePending) {
			return true;
		}

		// In tutorial event mode the tap is left to the event, and a finished event clears
		// eventConsumed.
		if (isEventMode()) {
			if (eventManager.isFinished()) eventConsumed = false;
			return false;
		}

		// Each tap closes only the first open layer, checked in this order: beauty panel,
		// star panel, other panels, settings. It then returns without capturing.
		if (isBeautyPanelVisible) {
			setBeautyPanelVisible(false, true);
			return false;
		}
		if (isStarPanelVisible) {
			setStarPanelVisible(false, true);
			return false;
		}
		
		if (filterPanelOpen) {
			closeFilterPanel();
			return false;
		}
	
		if (isSettingsVisible()) {
			if (cameraControl.consumeBack()) {
				return true;
			}

			cameraControl.close();

			// Closing settings during a paused recording brings the video overlay back.
			if (currentMode.isVideo() && videoRecorder != null && videoRecorder.isRecording() && videoRecorder.isPaused()) {
				animateOverlay(true);
			}

			return false;
		}

		// With a settings count of 1, this class handles the tap itself and returns; otherwise the
		// base class does.
		if (cameraManager.settings().getCount() == 1) {

			// With touch shot on, a tap starts a recording in video mode or a shot in photo mode,
			// and the base class still sees the event afterwards.
			if (touchShot) {
				if (currentMode.isVideo()) {
					if (videoRecorder != null && !videoRecorder.isRecording()) {
						if (videoShutterView != null) {
							videoShutterView.setMode(VideoShutterView.Mode.PAUSE);
						}
						handleRecordTap();
					}
				} else {
					prepareShot();
				}
				return super.handleTouch(event);
			}
			
			if (isSettingsVisible() && cameraControl.consumeBack()) {
				return true;
			}

			if (filterManager != null) {
				FilterInstance filterItem = filterManager.getCurrentFilter();
				// While the current filter is busy, the tap is consumed.
				if (filterItem != null && filterItem.isBusy()) {
					return true;
				}
			}

			if (!currentMode.isVideo() || videoRecorder == null || !videoRecorder.isRecording()) {
				if (isBeautyPanelVisible) {
					setBeautyPanelVisible(false, true);
				}
				
				if (isStarPanelVisible) {
					setStarPanelVisible(false, true);
				}
			}
			return false;
		}
		
		return super.handleTouch(event);
	}
	
	@Override
	protected boolean handleFling(MotionEvent me1, MotionEvent me2) {
		if (isSavePending) return false;
        
        try {
        	// A fling is classified by its larger axis. A horizontal swipe changes the filter
        	// unless a recording runs unpaused, a swipe up opens the filter sheet, and a swipe
        	// down dismisses overlays. In event mode each direction advances the tutorial event
        	// instead. Any exception gives false.
        	if (Math.abs(me2.getX() - me1.getX()) > Math.abs(me2.getY() - me1.getY())) {
        		if (videoRecorder != null && videoRecorder.isRecording() && !videoRecorder.isPaused()) {
        			return false;
        		}
        		
        		// For example, a swipe from x 600 to x 300 with a threshold of 100 covers 300 px
        		// to the left and shows the next filter.
        		if (me1.getX() - me2.getX() > swipeThreshold) { // LEFT -> next filter
        			if (isEventMode()) {
        				if (eventManager != null && eventManager.getCurrentEvent() != null) {
        					if (eventManager.getCurrentEvent() == CameraEvent.CAMERA_SWITCH_FILTER) {
        						eventManager.setEventDone(true);
        					}
        					eventManager.getCurrentEvent().proceed(CameraEvent.FILTER_NEXT);
        					if (eventManager.isFinished()) eventConsumed = false;
        				}
        			} else {
        				if (filterManager != null) {
        					filterManager.setTrigger(FilterSwitcher.Trigger.SWIPE);
        					filterManager.showNextFilter(true);
        				}
        			}
        		} else if (me2.getX() - me1.getX() > swipeThreshold) { // RIGHT -> previous filter
        			if (isEventMode()) {
        				if (eventManager != null && eventManager.getCurrentEvent() != null) {
        					if (eventManager.getCurrentEvent() == CameraEvent.CAMERA_SWITCH_FILTER) {
        						eventManager.setEventDone(true);
        					}
        					eventManager.getCurrentEvent().proceed(CameraEvent.FILTER_PREVIOUS);
        					if (eventManager.isFinished()) eventConsumed = false;
        				}
        			} else {
        				if (filterManager != null) {
        					filterManager.setTrigger(FilterSwitcher.Trigger.SWIPE);
        					filterManager.showPreviousFilter(true);
        				}
        			}
        		}
        	} else if (me1.getY() - me2.getY() > swipeThreshold) { // UP -> show filter list
    			if (videoRecorder == null || !videoRecorder.isRecording() || videoRecorder.isPaused()) {
    				if (isEventMode()) {
        				if (eventManager != null && eventManager.getCurrentEvent() != null) {
        					if (eventManager.getCurrentEvent() == CameraEvent.CAMERA_SHOW_FILTER) {
        						eventManager.setEventDone(true);
        					}
        					if (eventManager.isFinished()) eventConsumed = false;
        				}
        			} else {
        				// The sheet opens only when no countdown is pending and settings are
        				// closed.
        				if ((uiHandler == null || !uiHandler.hasMessages(112)) && !isSettingsVisible()) {
            				showFragment("frag_filter", false);
            			}
        			}
        		}
            } else if (me2.getY() - me1.getY() > swipeThreshold) { // DOWN -> dismiss overlays
            	// A downward swipe that starts within 50 px of the top edge is ignored.
            	if (me1.getY() < 50) {
            		// 너무 가까운 경우 적용 안함 ...
            		return false;
            	}
            	
            	if (isEventMode()) {
    				if (eventManager != null && eventManager.getCurrentEvent() != null) {
    					if (eventManager.getCurrentEvent() == CameraEvent.CAMERA_CHANGE_CAMERA) {
    						eventManager.setEventDone(true);
    					}
    					if (eventManager.isFinished()) eventConsumed = false;
    				}
    			} else {
    				return dismissOverlay();
    			}
            }
        } catch (Exception e) {}

		return false;
	}

	protected boolean dismissOverlay() {
		// Returns true only when the settings view consumed the action. It does nothing during a
		// countdown, a capture, finishing or event mode. Otherwise it closes the first open layer,
		// or with nothing open shows the overlays and hides the more menu.
		if (uiHandler != null && uiHandler.hasMessages(112)) {
			return false;
		}

		if (isCapturing() || isFinishing()) {
			return false;
		}
		
		if (isEventMode()) {
			if (eventManager.isFinished()) eventConsumed = false;
			return false;
		}
		
		if (isStarPanelVisible) {
			setStarPanelVisible(false, true);
			return false;
		}
		if (isBeautyPanelVisible) {
			setBeautyPanelVisible(false, true);
			return false;
		}

		if (isSettingsVisible()) {
			if (cameraControl.consumeBack()) {
				return true;
			}
			cameraControl.close();
			return false;
		}

		// An active video recording keeps the overlays as they are.
		if (currentMode.isVideo() && videoRecorder != null && videoRecorder.isRecording()) {
			return false;
		}
		
		if (!isShutterBlocked) {
			showOverlays(true);
			hideControlsAnimated();
		}
		
		return false;
	}

	private void resetTimerUi() {
		// Cancels the countdown animations and gives the timer button, icon, text and countdown
		// label the look for timerSeconds. A 10 s timer is kept only in camera mode; in any other
		// mode it is reset to 0 here but not stored.
		if (shutterAnimatorSetMain != null) {
			if (shutterAnimatorSetMain.isRunning() || shutterAnimatorSetMain.isStarted()) {
				shutterAnimatorSetMain.cancel();
			}
			shutterAnimatorSetMain.removeAllListeners();
			shutterAnimatorSetMain = null;
		}
		if (shutterAnimatorSet != null) {
			if (shutterAnimatorSet.isRunning() || shutterAnimatorSet.isStarted()) {
				shutterAnimatorSet.cancel();
			}
			shutterAnimatorSet.removeAllListeners();
			shutterAnimatorSet = null;
		}
		
        if (this.countdownLabel != null) {
        	countdownLabel.setAlpha(1.0f);
        	countdownLabel.setScaleX(1.0f);
        	countdownLabel.setScaleY(1.0f);
            
            // Any value other than 0, 3, 5 and 10 leaves the button as it is.
            switch(this.timerSeconds) {
            case 0: 
            	timerButton.setAlpha(0.5f);
            	if (timerText != null) {
            		timerText.setText(getString(io.monsterx.R.style.TextAppearance_AppCompat_Subhead));
            	}
            	timerIcon.setImageResource(R.drawable.camera_btn_timer);
            	this.countdownLabel.setVisibility(View.GONE);
            	break;
            case 3:
            	timerButton.setAlpha(1.0f);
            	if (timerText != null) {
            		timerText.setText(getString(io.monsterx.R.style.TextAppearance_AppCompat_Notification_Title));
            	}
            	timerIcon.setImageResource(R.drawable.camera_btn_timer_3s);
                this.countdownLabel.setVisibility(View.VISIBLE);
                this.countdownLabel.setText(" 3 ");
            	break;
            case 5:
            	timerButton.setAlpha(1.0f);
            	if (timerText != null) {
            		timerText.setText(getString(io.monsterx.R.style.TextAppearance_AppCompat_Notification_Title_Media));
            	}
            	timerIcon.setImageResource(R.drawable.camera_btn_timer_5s);
                this.countdownLabel.setVisibility(View.VISIBLE);
                this.countdownLabel.setText(" 5 ");
                break;
            case 10:
            	if (currentMode == CaptureMode.CAMERA) {
                	timerButton.setAlpha(1.0f);
                	if (timerText != null) {
                		timerText.setText(getString(io.monsterx.R.style.TextAppearance_AppCompat_Notification_Time_Media));
                	}
                	timerIcon.setImageResource(R.drawable.camera_btn_timer_10s);
                    this.countdownLabel.setVisibility(View.VISIBLE);
                    this.countdownLabel.setText(" 10 ");
            	} else {
            		timerSeconds = 0;
            		timerButton.setAlpha(0.5f);
            		if (timerText != null) {
                		timerText.setText(getString(io.monsterx.R.style.TextAppearance_AppCompat_Subhead));
                	}
            		timerIcon.setImageResource(R.drawable.camera_btn_timer);
                	this.countdownLabel.setVisibility(View.GONE);
            	}
            	break;
            default:
            	break;
            }
        }
    }

	/**
	 * Flash Immediate UI update
	 */
	private void updateFlashIcon() {
        // Any other flash mode leaves the button unchanged.
        if( this.flashMode != null && !this.flashMode.isEmpty() ) {
            if( this.flashMode.equals("off") ) {
            	flashButton.setAlpha(0.5f);
            	flashIcon.setImageResource(R.drawable.camera_btn_flash);
            } else if( this.flashMode.equals("auto") ) {
            	flashButton.setAlpha(1.0f);
            	flashIcon.setImageResource(R.drawable.camera_btn_flash_auto);
            } else if( this.flashMode.equals("torch") ) {
            	flashButton.setAlpha(1.0f);
            	flashIcon.setImageResource(R.drawable.camera_btn_flash_torch);
            }
        }
	}
	
	/**
	 * Apply the saved flash mode
	 */
	private void applyFlashMode() {
		if (cameraManager.settings().getParameters() == null
				|| cameraManager.settings().getParameters() == null 
				|| cameraManager.settings() == null) {
			return;
		}
		
		// A stored mode is applied only if the camera supports it; otherwise the camera keeps its
		// current mode.
		if (cameraManager.settings().getSupportedFlashModes().contains(flashMode)) {
			cameraManager.settings().setFlashMode(flashMode);
		}
	}

	@Override
	protected void onFlashModesLoaded(List<String> supported, String value) {
		super.onFlashModesLoaded(supported, value);
		
		try {
			// A camera with no flash list, or only "off", dims and disables the button. The button
			// is brightened and enabled only when the stored mode is supported and is not "off".
			if (supported == null || (supported.size() == 1 && supported.get(0).equals("off"))) {
				flashButton.animate().setDuration(300).alpha(0.5f).start();
				flashButton.setEnabled(false);
			} else {
				AppLog.e("FLASH_MODE  : " + flashMode + " - " + supported);
				if (supported.contains(flashMode)) {
					updateFlashIcon();

					if (!flashMode.equals("off")) {
						flashButton.animate().setDuration(300).alpha(1).start();
						flashButton.setEnabled(true);
					}
				}
			}
		} catch (Exception e) {
			
		}
	}

	private void saveCurrentMode() {
		// Copies the capture count and the current state into the saved slots before a shot.
		captureCount = currentCaptureCount;
		AppConfig.savedState = AppConfig.currentState;
	}

	@Override
	protected void handleMessage(Message msg) {
		super.handleMessage(msg);
		
		switch (msg.what) {
		case 112:
			// arg1 is the number of seconds left. Each tick shows the number and posts the next
			// tick with arg1 - 1 after 1000 ms, and at 0 the capture starts. A 3 s timer shows 3
			// at once, 2 after 1 s, 1 after 2 s, and shoots after 3 s.
			if (msg.arg1 == 0) {
				// Timer - and Capture!!

				try {
	                if (!currentMode.isVideo()) { // picture
	                	takePicture();
	                } else {
	                	if (videoShutterView != null) {
							videoShutterView.setTouchAnimation(true);
						}
	                	// video recording
	                	startRecording();
	                }
	            } catch(Exception e) {
	            	e.printStackTrace();
	            }
				
				// Once the capture or recording has started, the countdown UI returns to its idle
				// look.
				resetTimerUi();

			} else {
				countdownLabel.setVisibility(View.VISIBLE);
	            countdownLabel.setText(" " + msg.arg1 + " ");
	            countdownLabel.setAlpha(1.0f);
	            startCaptureAnimation();

	            Message msg2 = Message.obtain();
                msg2.what = 112;
                msg2.arg1 = msg.arg1 - 1;
                uiHandler.sendMessageDelayed(msg2, 1000);

			}
			break;
			
		case 113:
			// isSavePending is cleared only once PictureSaver has no pending saves. Returning early
			// leaves it true, so touches stay swallowed and flings ignored until 113 is handled
			// again with nothing pending.
			if (PictureSaver.peekInstance() != null && PictureSaver.peekInstance().getPendingCount() > 0) {
				AppLog.e("saveTOCONSHOT CAPTUREDPICTURE : saving is not completed " + PictureSaver.peekInstance().getPendingCount());
				return;
			}
			AppLog.e("saveTOCONSHOT CAPTUREDPICTURE " + AppConfig.capturedPicture + " " + isSavePending);
			isSavePending = false;

			break;

		case 581:
			// 581 runs the full shot path, including the countdown when a timer is set.
			prepareShot();
			break;

		case 5880:
			// 5880 and 5881, like 5890 and 5891 below, tint the debug label on and off.
			setMagentaHighlight(true);
			break;
		case 5881:
			setMagentaHighlight(false);
			break;

		case 5883:
			// 5883 marks the end of a video save. A recording started by a long press returns to
			// camera mode after 200 ms; otherwise the video shutter goes back to SHOW. The
			// progress bar, overlay, controls and saving flag are then reset.
			if (videoShutterView != null) {
				if (isLongPressing) {
					isLongPressing = false;
					uiHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							setCaptureMode(CaptureMode.CAMERA);
						}
					}, 200);
				} else {
					videoShutterView.setMode(VideoShutterView.Mode.SHOW);
				}
			}

			if (recordProgressBar != null) {
				recordProgressBar.setVisibility(View.INVISIBLE);
			}

			animateOverlay(false);

			showOverlays(true);
			
			saving = false;
			break;

		case 5885:
			// 5885 also arrives between collage parts. While commands remain, the next one starts
			// and nothing else happens.
			if(collageCommandQueue.size() > 0) {
				runNextCommand();
				return;
			} 
			
			// Ratio of the recorded video's length to the screen width: 540 over 1080 gives 0.5.
			VideoPaths.widthRatio = (float)recordingInfo.videoInfo.getLength() / AppConfig.screenSize.x;

			// First frame of the first entry; recordingInfo must hold at least one frame at this
			// point.
			VideoPaths.firstFrame = recordingInfo.frames.get(0).first;

			Uri uri = null;

			// The finished file is added to the media store with its size and, when enabled, the
			// last known location.
			File file = new File(VideoPaths.outputPath);
			if(file != null && file.exists()){
				AppLog.e("content resolve save!! : " + file.getName());
				uri = insertVideoRecord(getContentResolver(), file.getName(), file.getName(), System.currentTimeMillis(), 0, file.getPath(), file.length(), AppConfig.useLocation ? AppConfig.lastLocation : null);
			}
			

			// When isVideoCaptureIntent is set, the activity finishes at once. The caller gets the new video's
			// uri only if the file existed and was inserted; otherwise no result is set and the
			// default cancelled result applies.
			if (isVideoCaptureIntent) {
				if (uri != null) {
					Intent intent = new Intent();
					intent.setData(uri);
					setResult(RESULT_OK, intent);
				}
				finish();
				return;
			}
			
			// With ads enabled, the shutter's touch animation returns, a full-screen ad activity
			// opens, capturing is cleared and a saved message shows.
			if (AppConfig.adEnabled) {
				if (videoShutterView != null) {
					videoShutterView.setTouchAnimation(true);
			        
					com.appsflyer.adx.custom.Util.xyz_openFullscreenAdActivity(this);
				}
				capturing = false;
				
				showMessage(getString(io.monsterx.R.style.TextAppearance_AppCompat_Widget_ActionMode_Subtitle_Inverse), messageDuration, true);
			}
			
			break;

		case 5890:
			setRedHighlight(true);
			break;
		case 5891:
			setRedHighlight(false);
			break;
		
		case 6030:
			buildDebugInfo();
			break;
		case 6040:
			if (debugLabel != null) {
				debugLabel.setBackgroundColor(Color.YELLOW);
			}
			break;
			
		case 6041:
			if (debugLabel != null) {
				debugLabel.setBackgroundColor(Color.RED);
			}
			break;
			
		case 6050:	// 에러 표시
			// 6050 carries its message text in obj and sends CANCEL to an active recording. 6051,
			// 6052 and 6053 show fixed messages and send FINISH instead.
			showMessage((String)msg.obj, messageDuration, false);
			
			if (videoRecorder != null && videoRecorder.isRecording() && cameraManager != null && cameraManager.isOpened()) {
				videoRecorder.sendCommand(RecordCommand.CANCEL);
			}
			
			break;
		case 6051:
			showMessage(getString(io.monsterx.R.style.TextAppearance_AppCompat_Widget_ActionBar_Subtitle_Inverse), messageDuration, false);

			if (videoRecorder != null && videoRecorder.isRecording() && cameraManager != null && cameraManager.isOpened()) {
				videoRecorder.sendCommand(RecordCommand.FINISH);
			}
			
			break;
		case 6052:
			showMessage(getString(io.monsterx.R.style.TextAppearance_AppCompat_Widget_ActionBar_Title), messageDuration, false);
			
			if (videoRecorder != null && videoRecorder.isRecording() && cameraManager != null && cameraManager.isOpened()) {
				videoRecorder.sendCommand(RecordCommand.FINISH);
			}
			
			break;
		case 6053:
			showMessage(getString(io.monsterx.R.style.TextAppearance_AppCompat_Widget_ActionMode_Subtitle), messageDuration, false);
			
			if (videoRecorder != null && videoRecorder.isRecording() && cameraManager != null && cameraManager.isOpened()) {
				videoRecorder.sendCommand(RecordCommand.FINISH);
			}
			
			break;

		case BEAUTY_DELAYED:
			// Auto-hide messages close their panel only if it is still open.
			if (isBeautyPanelVisible) {
				setBeautyPanelVisible(false, true);
			}
			break;
		case STAR_DELAYED:
			if (isStarPanelVisible) {
				setStarPanelVisible(false, true);
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onStopRecordingIfIdle() {
		// The base class acts only when the recorder is neither starting nor recording.
		if (videoRecorder != null && !videoRecorder.isStarting() && !videoRecorder.isRecording()) {
            super.onStopRecordingIfIdle();
        }
	}
	/**
	 * Set whenever a permission request goes out, and cleared by onPermissionResult or by the code
	 * 11 cancel. While it is set, onPause leaves the preview running.
	 */
	private boolean permissionDenied;

	@Override
	protected void onPrepareFilters() {
		// Once filters are prepared, the ready listener resets a renderer that has not started to
		// NONE and refreshes it. After a return from settings, the camera is reopened once, 200 ms
		// later.
		super.onPrepareFilters();
		if (this.filterManager != null) {
			this.filterManager.setReadyListener(new FilterRenderer.ReadyListener() {
				@Override
				public void onReady() {
					if (ActivityCameraInternal.this.filterManager.getState() != FilterRenderer.RenderState.START) {
						ActivityCameraInternal.this.filterManager.setState(FilterRenderer.RenderState.NONE);
					}
					ActivityCameraInternal.this.filterManager.refresh(true, true);
				}
			});
		}
		if (this.returnedFromSettings) {
			if (this.uiHandler != null) {
				this.uiHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						try {
							ActivityCameraInternal.this.cameraManager.openCamera();
						} catch (Exception e) {
							AppLog.e("isFromVideo and open camera error : " + e.getLocalizedMessage());
							return;
						}
					}
				}, 200);
			}
			this.returnedFromSettings = false;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The beauty filter is attached to the controller again on every resume.
		if (this.filterManager != null && this.beautyFilter != null) {
			this.filterManager.setBeautyFilter(this.beautyFilter);
		}
	}

	private void clearCameraFirstFlag() {
		if (this.isCameraFirst && this.prefsEditor != null) {
			this.isCameraFirst = false;
			this.prefsEditor.putBoolean("isCameraFirst", this.isCameraFirst).apply();
		}
	}

	@Override
	protected void showFirstAlert() {
		super.showFirstAlert();
		// The first-run alert shows once; its flag is stored before the dialog opens.
		if (!this.preferences.getBoolean("isFristAlertSetting3", false)) {
			this.prefsEditor.putBoolean("isFristAlertSetting3", true).apply();
			showAlertDialog();
		}
	}

	@Override
	protected void onPreviewResume() {
		super.onPreviewResume();
		resumePreview();
	}

	@Override
	protected void onPause() {
		// Stops the preview only if no permission request is out, a recorder exists and is not
		// saving, and the camera is previewing. A running recording is cancelled through
		// finishRecording(true).
		if (!this.permissionDenied && this.videoRecorder != null && !this.videoRecorder.isSaving() && this.cameraManager != null
				&& this.cameraManager.isPreviewing()) {
			setCameraPaused(true);
			this.cameraManager.stopPreview();
		}
		if (this.videoRecorder != null && this.videoRecorder.isRecording()) {
			finishRecording(true);
		}
        AppLog.e("activity cycle : onPause");
		super.onPause();
	}

	@Override
	protected boolean isVideoActive() {
		return (this.videoRecorder != null && this.videoRecorder.isRecording()) || super.isVideoActive();
	}

	@TargetApi(Build.VERSION_CODES.M)
	protected void resumePreview() {
		// Restarts the preview only while the recorder exists and is not saving, and only when a
		// preview was requested and is not running. It also resets the countdown UI and unblocks
		// input.
		if (this.videoRecorder != null && !this.videoRecorder.isSaving()) {
            AppLog.e("comm startPreview " + previewRequested);
			if (this.previewRequested && this.cameraManager != null && !this.cameraManager.isPreviewing()) {
				try {
					this.cameraManager.restartPreview();
				} catch (Exception e) {
				}
			}
			resetTimerUi();
			this.previewPending = false;
			this.inputBlocked = false;
		}
	}

	@Override
	protected void onDestroy() {
		FilterCache.getInstance(this.getApplicationContext()).release();
		ViewUtil.unbindDrawables(getWindow().getDecorView());
		// Unless the screen serves a capture intent, System.exit ends the process here, and the
		// TempStore reset and super.onDestroy() below do not run.
		if (!this.isImageCaptureIntent && !this.isVideoCaptureIntent) {
			System.exit(0);
		}
		TempStore.set(null);
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request 3848 is the settings screen. OK reloads the timer and refreshes the grid and
		// timer UI; any other result finishes this activity.
		if (requestCode == 3848) {
			if (resultCode == RESULT_OK) {
				if (data != null) {
					timerSeconds = data.getIntExtra("timer", timerSeconds);
				}
				refreshCameraState();
				this.returnedFromSettings = true;
				if (this.overlayControl != null) {
					this.overlayControl.refresh();
				}
			} else {
				this.finish();
			}
		} else if (requestCode == 56) {
			if (!ShotResult.isAdFree) {
				// the loaded interstitial is only read here, not shown
				if (AppConfig.altAdMode && this.interstitialAdKrEnabled) {
					if (this.interstitialAd != null && this.interstitialAd.isLoaded()) {
						InterstitialAd ad = this.interstitialAd;
					}
				} else if (!AppConfig.altAdMode && this.interstitialAdEnabled) {
					if (this.interstitialAd != null && this.interstitialAd.isLoaded()) {
						InterstitialAd ad = this.interstitialAd;
					}
				}
			}
			// Request 56 is the album. Returning resets the interstitial count and pending items,
			// restores the filter state openAlbum saved, unpauses the camera and reopens it if it
			// has closed.
			this.interstitialCount = 0;
			if (AppConfig.pendingItems != null) {
				AppConfig.pendingItems.clear();
			}

			if (this.filterManager != null) {
				this.filterManager.setState(FilterRenderer.RenderState.NONE);
				// openAlbum removed this listener, so it is added back before the saved filter is
				// set.
				this.filterManager.setFilterChangeListener(this.filterChangeListener);
				if (this.currentFilter != null) {
					this.filterManager.setFilterIndex(Integer.valueOf(this.currentFilter.getIndex()));
					this.filterManager.setFilter(this.currentFilter);
				}
				this.filterManager.setPreviewEnabled(true);
				// Square mode follows the 1:1 ratio.
				this.filterManager.setSquareMode(this.pictureRatio == CameraConfig.PIC_1X1);
				this.filterManager.setBeautyFilter(this.beautyFilter);
				this.filterManager.refresh(true, true);
				if (this.exposureSeekBar != null) {
					this.filterManager.setBrightness(this.exposureSeekBar.getProgress());
				}
			}
			if (this.cameraManager != null) {
				this.cameraManager.setPaused(false);
				try {
					if (!cameraManager.isOpened()) {
                        AppLog.e("need to reopen camera and start preview");
						cameraManager.openCamera();
						cameraManager.startPreview();
					}
				} catch (Exception e) {
				}
			}
			TempStore.clear();
		} else if (requestCode == 1989) {
			// Request 1989 is the retry screen opened by openCameraRetry; only preview and square
			// mode are restored.
			if (this.filterManager != null) {
				this.filterManager.setPreviewEnabled(true);
				this.filterManager.setSquareMode(this.pictureRatio == CameraConfig.PIC_1X1);
			}
		} else if (!CameraPrefs.handleActivityResult(requestCode, resultCode, data)) {
			super.onActivityResult(requestCode, resultCode, data);
		} else {
            AppLog.e("onActivityResult handled by IABUtil.");
		}
	}

	/**
	 * The label pops in over 350 ms, scaling 0.8 to 1.1 to 1.0 while fading in. The six animators
	 * are built once and reused, so they keep the countdownLabel they were first created with. The
	 * main set is new on every call.
	 */
	private void startCaptureAnimation() {
		this.shutterAnimatorSetMain = new AnimatorSet();
		if (this.fadeInAnimator == null) {
			this.fadeInAnimator = ObjectAnimator.ofFloat(this.countdownLabel, "alpha", 0.0f, 1.0f);
		}
		if (this.fadeOutAnimator == null) {
			this.fadeOutAnimator = ObjectAnimator.ofFloat(this.countdownLabel, "alpha", 1.0f, 0.0f);
		}
		if (this.scaleXUpAnimator == null) {
			this.scaleXUpAnimator = ObjectAnimator.ofFloat(this.countdownLabel, "scaleX", 0.8f, 1.1f, 1.0f);
		}
		if (this.scaleYUpAnimator == null) {
			this.scaleYUpAnimator = ObjectAnimator.ofFloat(this.countdownLabel, "scaleY", 0.8f, 1.1f, 1.0f);
		}
		if (this.scaleXDownAnimator == null) {
			this.scaleXDownAnimator = ObjectAnimator.ofFloat(this.countdownLabel, "scaleX", 1.0f, 1.1f);
		}
		if (this.scaleYDownAnimator == null) {
			this.scaleYDownAnimator = ObjectAnimator.ofFloat(this.countdownLabel, "scaleY", 1.0f, 1.1f);
		}
		this.shutterAnimatorSetMain.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				// The fade-out plays only while another 112 message is queued. Each tick posts the
				// next one before this 350 ms animation ends, so every shown number fades out
				// after a further 300 ms.
				if (ActivityCameraInternal.this.uiHandler.hasMessages(112)) {
					ActivityCameraInternal.this.shutterAnimatorSet = new AnimatorSet();
					ActivityCameraInternal.this.shutterAnimatorSet.setDuration(350).playTogether(
							ActivityCameraInternal.this.fadeOutAnimator, ActivityCameraInternal.this.scaleXDownAnimator,
							ActivityCameraInternal.this.scaleYDownAnimator);
					ActivityCameraInternal.this.shutterAnimatorSet.setStartDelay(300);
					ActivityCameraInternal.this.shutterAnimatorSet.start();
				}
			}

			@Override
			public void onAnimationCancel(Animator animation) {
			}

			@Override
			public void onAnimationRepeat(Animator animation) {
			}
		});
		this.shutterAnimatorSetMain.setDuration(350).playTogether(this.fadeInAnimator, this.scaleXUpAnimator,
				this.scaleYUpAnimator);
		this.shutterAnimatorSetMain.start();
	}

	private void cycleTimer() {
		// Cycles 0, 3, 5, 10, 0. In video mode resetTimerUi turns 10 into 0 before it is stored,
		// so video mode cycles 0, 3, 5, 0.
		switch (this.timerSeconds) {
		case 0:
			this.timerSeconds = 3;
			break;
		case 3:
			this.timerSeconds = 5;
			break;
		case 5:
			this.timerSeconds = 10;
			break;
		case 10:
			this.timerSeconds = 0;
			break;
		}
		resetTimerUi();
		if (this.prefsEditor != null) {
			this.prefsEditor.putInt("timer", this.timerSeconds);
			this.prefsEditor.apply();
		}
	}

	private void updateGridUi() {
		// -1 hides the guide, 0 shows guideline type 1, and 1 shows type 2 with the circle icon.
		// Case 0 leaves gridText as it was.
		switch (AppConfig.gridType) {
		case -1:
			this.gridButton.setAlpha(0.5f);
			this.gridIcon.setImageResource(R.drawable.camera_btn_grid);
			if (this.gridText != null) {
				this.gridText.setText(getString(io.monsterx.R.style.TextAppearance_AppCompat_Small));
			}
			this.guideOverlay.setGuidelines(0);
			this.guideOverlay.setVisibility(View.GONE);
			break;
		case 0:
			this.gridButton.setAlpha(1f);
			this.gridIcon.setImageResource(R.drawable.camera_btn_grid);
			this.guideOverlay.setGuidelines(1);
			this.guideOverlay.setVisibility(View.VISIBLE);
			break;
		case 1:
			this.gridButton.setAlpha(1f);
			this.gridIcon.setImageResource(R.drawable.camera_btn_grid_circle);
			if (this.gridText != null) {
				this.gridText.setText(getString(io.monsterx.R.style.TextAppearance_AppCompat_SearchResult_Subtitle));
			}
			this.guideOverlay.setGuidelines(2);
			this.guideOverlay.setVisibility(View.VISIBLE);
			break;
		}
	}

	private void updateBrightnessUi() {
		// The exposure bar fades in and is enabled only while the bright option is on.
		if (AppConfig.brightEnabled) {
			this.brightButton.setAlpha(1f);
			this.exposureSeekBar.animate().setDuration(250).alpha(1f).start();
			this.exposureSeekBar.setEnabled(true);
		} else {
			this.brightButton.setAlpha(0.5f);
			this.exposureSeekBar.animate().setDuration(250).alpha(0f).start();
			this.exposureSeekBar.setEnabled(false);
		}

	}

	@Override
	public void onPurchaseUpdate(String productId) {
		// The no-ad purchase hides the banner and closes an open settings view.
		if (productId.equals("pd_no_ad")) {
			if (this.adView != null) {
				this.adView.setVisibility(View.GONE);
			}
			if (isSettingsVisible()) {
				this.cameraControl.close();
			}
		}
	}

	@Override
	protected void showFragment(String tag, boolean add) {
		super.showFragment(tag, add);
		switch (tag) {
		case "frag_series":
			// A new OverlayFragment replaces the series frame on every call.
			this.seriesFragment = new OverlayFragment();
			this.fragmentManager.replace(R.id.frame_series, this.seriesFragment, tag);
			this.fragmentManager.commitAllowingStateLoss();
			break;
		case "frag_filter":
			// The filter sheet is created only when no settings view is visible, and each opening
			// gets a new CameraControl.
			if (!isSettingsVisible()) {
				this.cameraControl = new CameraControl();
				this.cameraControl.setBeautyFilter(this.beautyFilter);
				this.cameraControl.setFilterController(this.filterManager);
				this.cameraControl.setFilterValue(this.filterValue);
				this.cameraControl.setOnCloseListener(new BaseFragment.OnCloseListener() {
					@Override
					public void onClose() {
						if (ActivityCameraInternal.this.filterManager != null) {
							// Closing the sheet tells the filter controller and shows the overlays
							// again.
							ActivityCameraInternal.this.filterManager.setFilterPanelOpen(false);
						}
						ActivityCameraInternal.this.filterFragmentShown = false;
						ActivityCameraInternal.this.showOverlays(false);
					}
				});
				this.cameraControl.setPanelListener(new BaseFragment.OnPanelListener() {
					@Override
					public void onShown() {
						ActivityCameraInternal.this.prepareFilterPanel();
						if (ActivityCameraInternal.this.pictureRatio != null && ActivityCameraInternal.this.cameraControl != null) {
							ActivityCameraInternal.this.cameraControl.setCameraConfig(ActivityCameraInternal.this.pictureRatio);
						}
						// Once the sheet is shown, both effect panels close and a visible overlay
						// hides.
						ActivityCameraInternal.this.setStarPanelVisible(false, true);
						ActivityCameraInternal.this.setBeautyPanelVisible(false, true);
						if (ActivityCameraInternal.this.overlayShown) {
							ActivityCameraInternal.this.hideOverlay();
						}
					}

					@Override
					public void onShowStarted() {
					}

					@Override
					public void onHidden() {
						ActivityCameraInternal.this.animatePanelsIn();
						ActivityCameraInternal.this.updateHintVisibility(true, true);
					}

					@Override
					public void onHideStarted() {
					}

					@Override
					public void onExpanded() {
					}

					@Override
					public void onCollapsed() {
					}
				});
				this.cameraControl.setOnFilterLoadListener(new BaseFragment.OnFilterLoadListener() {
					@Override
					public void onFilterLoaded() {
						if (ActivityCameraInternal.this.cameraControl != null) {
							// When filters finish loading, the sheet selects the filter currently
							// in use, creating the loader and controller if they are missing.
							if (ActivityCameraInternal.this.filterLoader == null) {
								ActivityCameraInternal.this.filterLoader = FilterLoader.getInstance(ActivityCameraInternal.this);
							}
							if (ActivityCameraInternal.this.filterManager == null) {
								ActivityCameraInternal.this.filterManager = FilterController.getInstance(ActivityCameraInternal.this);
							}
							if (ActivityCameraInternal.this.filterManager != null && ActivityCameraInternal.this.filterManager.getCurrentFilter() != null
									&& ActivityCameraInternal.this.cameraControl != null) {
								ActivityCameraInternal.this.cameraControl.selectFilter(ActivityCameraInternal.this.filterManager.getCurrentFilter().getFilterKey(),
										true);
							}
						}
					}
				});
				if (this.filterManager != null) {
					this.filterManager.setFilterPanelOpen(true);
				}
				this.fragmentManager.replace(R.id.ly_filter_fragment, this.cameraControl, tag);
				this.fragmentManager.commitAllowingStateLoss();
				this.filterFragmentShown = true;
			}
			break;
		case "frag_filter_test":
			this.filterTestFragment = new FilterTestFragment();
			this.filterTestFragment.setFilterController(this.filterManager);
			this.filterTestFragment.setActionListener(new FilterTestFragment.FilterTestListener() {
				@Override
				public void onTestAction(int actionId) {
					// These actions, and 999, rebuild the filter controller through
					// releaseFilterManager.
					switch (actionId) {
					case R.id.btn_filtertest_refresh:
					case R.id.btn_filtertest2_delete:
					case R.id.btn_filtertest2_delete_all:
					case 999:
						ActivityCameraInternal.this.releaseFilterManager();
						break;
					}
				}

			});
			this.fragmentManager.replace(R.id.frame_filtertest, this.filterTestFragment, tag);
			// Committed now rather than scheduled, so the fragment exists when this returns.
			this.fragmentManager.commitNowAllowingStateLoss();
			break;
		}
	}

	@TargetApi(Build.VERSION_CODES.M)
	@Override
	public void onClickView(View v) {
		super.onClickView(v);
	    AppLog.e("modek test0");
		int id;
		// Clicks are ignored while input is blocked or the save progress ring is visible. With
		// input locked, a touch in progress is marked as unhandled and the click is dropped.
		if (!this.inputBlocked && (this.arcProgress == null || this.arcProgress.getVisibility() != View.VISIBLE)) {
			if (!isInputLocked()) {
				id = v.getId();
			} else {
				if (this.touchGate.isTouching()) {
					this.touchHandled = false;
				}
				return;
			}
		} else {
			return;
		}
		switch (id) {
		case R.id.btn_shot:
			// The still shutter works only in photo mode once ready. It closes the filter sheet
			// and overlay, hides the filter label and resets the shot state, then calls
			// prepareShot unless the recorder is saving.
			if (!this.currentMode.isVideo() && this.ready) {
				if (isSettingsVisible() && this.filterFragmentShown) {
					this.cameraControl.close();
				}
				if (this.overlayShown) {
					hideOverlay();
				}
				hideInfoLabel();
				resetShotState();
				if (!this.videoRecorder.isSaving()) {
					prepareShot();
				}
			}
			break;
		case R.id.btn_menu:
			// The more menu toggles only with no countdown pending and outside an active video
			// recording.
			if (this.uiHandler == null || !this.uiHandler.hasMessages(112)) {
				if (!this.currentMode.isVideo() || this.videoRecorder == null || !this.videoRecorder.isRecording()) {
					toggleControls();
				}
			}
			break;
		case R.id.btn_gallery:
			if (isSettingsVisible() && this.filterFragmentShown) {
				this.cameraControl.close();
			}
			openAlbum(true);
			break;
		case R.id.btn_timer:
			if (!this.currentMode.isVideo() || this.videoRecorder == null || !this.videoRecorder.isRecording()) {
				if (this.uiHandler == null || !this.uiHandler.hasMessages(112)) {
					cycleTimer();
				}
			}
			break;
		case R.id.btn_video_cancel:
			// Cancels only outside video mode or while a recording runs.
			if (!this.currentMode.isVideo() || this.videoRecorder == null || this.videoRecorder.isRecording()) {
				cancelVideo();
			}
			break;
		case R.id.btn_video_save:
            AppLog.e("devuser click : " + this.videoSaveButton.isEnabled());
			// Saving needs a ready screen, an active recording and a running preview. It sends
			// FINISH and sets capturing, so the video shutter ignores taps until the save ends.
			if (this.ready && this.videoRecorder.isRecording() && this.cameraManager != null && this.cameraManager.isPreviewing()) {
				this.videoRecorder.sendCommand(RecordCommand.FINISH);
				if (this.recordTimeText != null && this.recordTimeText.getVisibility() == View.VISIBLE) {
					this.recordTimeText.setVisibility(View.INVISIBLE);
					this.recordTimeText.startAnimation(AnimationUtils.loadAnimation(this, R.anim.fade_out));
				}
                if (AppConfig.videoSaveProgress) {
                    // With AppConfig.videoSaveProgress the menu hides and the saving state shows.
                    setMenuVisible(false);
                    setSavingState(true);
                }
                if (this.videoShutterView != null) {
					this.videoShutterView.setTouchAnimation(false);
				}
				this.capturing = true;
			}
			break;
		case R.id.btn_tutorial:
			openCameraRetry();
			break;
		case R.id.btn_video_shot:
			if (isSettingsVisible() && this.filterFragmentShown) {
				this.cameraControl.close();
			}
                if (this.overlayShown) {
                hideOverlay();
            }
			// toggleVideoRecording(true) checks the storage and audio permissions before it
			// records.
			toggleVideoRecording(true);
			break;
		case R.id.btn_mode_switcher:
            if (captureModeButton != null) {
                // The switcher is disabled for 600 ms, so quick repeated taps cannot start
                // overlapping mode animations.
                captureModeButton.setEnabled(false);
                uiHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        captureModeButton.setEnabled(true);
                    }
                }, 600);
            }

            // A tap here is not a long press, so the switch does not start recording on its own.
            isLongPressing = false;
            if (currentMode == CaptureMode.CAMERA) {
				setCaptureMode(CaptureMode.VIDEO_FROM_CAMERA);
			} else if (currentMode == CaptureMode.VIDEO_FROM_CAMERA) {
                setCaptureMode(CaptureMode.CAMERA);
            }
			break;
		case R.id.btn_star:
			toggleStarPanel();
			break;
		case R.id.btn_beauty:
			toggleBeautyPanel();
			break;
		case R.id.btn_edit_cancel:
			setEditMode(false);
			break;
		case R.id.btn_edit_ok:
			setEditMode(false);
			// OK resets the countdown UI when a timer is set, then cancels the video through
			// finishRecording(true).
			if (this.timerSeconds > 0) {
				resetTimerUi();
			}
			cancelVideo();
			break;
		case R.id.btn_bright:
			// The bright, grid and flash toggles are ignored while a video is recording.
			if (this.currentMode.isVideo() && this.videoRecorder != null && this.videoRecorder.isRecording()) {
				break;
			}
			AppConfig.brightEnabled = !AppConfig.brightEnabled;
			updateBrightnessUi();
			if (this.prefsEditor != null) {
				this.prefsEditor.putBoolean("bright", AppConfig.brightEnabled);
				this.prefsEditor.apply();
			}
			break;
		case R.id.btn_grid:
			if (this.currentMode.isVideo() && this.videoRecorder != null && this.videoRecorder.isRecording()) {
				break;
			}
			// Cycles -1, 0, 1 and back to -1, and stores the result as "mGridType".
			switch (AppConfig.gridType) {
			case -1:
				AppConfig.gridType = 0;
				break;
			case 0:
				AppConfig.gridType = 1;
				break;
			case 1:
				AppConfig.gridType = -1;
				break;
			}
			updateGridUi();
			if (this.prefsEditor != null) {
				this.prefsEditor.putInt("mGridType", AppConfig.gridType);
				this.prefsEditor.apply();
			}
			break;
		case R.id.btn_flash:
			if (this.currentMode.isVideo() && this.videoRecorder != null && this.videoRecorder.isRecording()) {
				break;
			}
			if (this.cameraManager == null) {
				break;
			}
			try {
                // Facing 1 is the front camera in Camera.CameraInfo; it toggles between off and
                // torch. Other cameras cycle off, auto, torch, off. The mode is stored per facing
                // under "flash_" plus the facing value.
                if (this.cameraManager.getCameraInfo().getFacing() == 1) {
                    if (this.flashMode.equals("off")) {
                        this.flashMode = "torch";
                    } else if (this.flashMode.equals("torch")) {
                        this.flashMode = "off";
                    }
                } else {
                    if (this.flashMode.equals("off")) {
                        this.flashMode = "auto";
                    } else if (this.flashMode.equals("auto")) {
                        this.flashMode = "torch";
                    } else if (this.flashMode.equals("torch")) {
                        this.flashMode = "off";
                    }
                }
				updateFlashIcon();
				applyFlashMode();
				if (this.prefsEditor != null) {
					this.prefsEditor.putString("flash_" + this.cameraManager.getCameraInfo().getFacing(), this.flashMode);
					this.prefsEditor.apply();
				}
			} catch (Exception e) {
			}
			break;
		
		case R.id.btn_series:
			// Opening the series overlay clears the update badge, the stored "seriesUpdate" flag
			// and OverlayFragment.hasUpdate.
			if (this.seriesBadge != null) {
				if (this.seriesBadge.getVisibility() == View.VISIBLE) {
					this.seriesBadge.setVisibility(View.GONE);
				}
			}
			if (this.prefsEditor != null) {
				this.prefsEditor.putBoolean("seriesUpdate", false);
				this.prefsEditor.apply();
			}
			OverlayFragment.hasUpdate = false;
			showFragment("frag_series", false);
			break;
		case R.id.btn_fx:
			// The filter button toggles the filter sheet unless a recording runs unpaused or a
			// countdown is pending.
			if ((!this.currentMode.isVideo() || this.videoRecorder == null || !this.videoRecorder.isRecording() || this.videoRecorder.isPaused())
					&& (this.uiHandler == null || !this.uiHandler.hasMessages(112))) {
				if (!isSettingsVisible()) {
					showFragment("frag_filter", false);
				} else {
					this.cameraControl.close();
				}
			}
			break;
		}
	}

    /**
     * Set by animateOverlay to its visible argument. While it is true, toggleVideoRecording does
     * not start a new recording.
     */
    private boolean isLocked = false;
    private int shotCount;

    private void openCameraRetry() {
        // Closes the settings view and opens ActivityCamera for a retry under request 1989.
        if (isSettingsVisible()) {
            cameraControl.close();
        }
        Intent intent = new Intent(this, ActivityCamera.class);

        intent.putExtra("isFilterExRetry", true);
        startActivityForResult(intent, 1989);
    }

    private void openAlbum(boolean isPermissionCheck) {
        // During a recording the album is not opened and the popup button bar shows instead. Photo
        // and video requests never open it.
        if (currentMode.isVideo() && cameraView != null && cameraView.isRecording()) {
            animatePopupButtonBar(true);
        } else if (!isImageCaptureIntent && !isVideoCaptureIntent) {
            // Nothing happens while message 112 is pending, which is the delayed shot that
            // prepareShot posts when timerSeconds is non-zero.
            if (null == uiHandler || !uiHandler.hasMessages(112)) {

                // isPermissionCheck is false only when onPermissionResult resumes here after a
                // code 12 grant.
                if (isPermissionCheck) {
                    String[] dangerousPermissions = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
                    PermissionActivity.PermissionResult permissions = checkPermissions(dangerousPermissions, 12);
                    if (permissions != PermissionActivity.PermissionResult.ALL_GRANTED) {
                        permissionDenied = true;
                        return;
                    }
                }

                if (currentMode.isVideo()) {
                    if (videoShutterView != null) {
                        videoShutterView.setTouchAnimation(false);
                    }
                }

                // Before leaving, the camera is marked not ready, the capture flag is cleared, the
                // filter listener is removed with the current filter saved, both panels close and
                // the camera pauses. Request 56 in onActivityResult undoes these steps.
                cameraReady.set(false);
                isCapturing = false;

                if (filterManager != null) {
                    filterManager.removeListener(filterChangeListener);
                    currentFilter = filterManager.getCurrentFilter();
                }

                setStarPanelVisible(false, true);
                setBeautyPanelVisible(false, true);
                if (null != cameraManager) {
                    cameraManager.setPaused(true);
                }

                Intent intent = new Intent(ActivityCameraInternal.this, ActivityAlbum.class);
                if (currentMode == CaptureMode.CAMERA) {
                    intent.putExtra("isFromCamera", true);
                } else {
                    intent.putExtra("fromVideo", true);
                }
                startActivityForResult(intent, 56);
                ActivityCameraInternal.this.overridePendingTransition(com.kirakira.app.R.anim.slide_up_album, 0);
            }
        }
    }

    private void checkArmSupport() {
        // Switches to the video shutter only on an ARM processor; any other ABI shows a message
        // instead. Nothing happens with settings open or for a photo request, and a pending
        // countdown also blocks the switch.
        if (!isSettingsVisible() && !isImageCaptureIntent) {

            String abi = "";
            try {
                if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP) {
                    abi = Build.CPU_ABI;
                } else {
                    // The first entry of SUPPORTED_ABIS is the preferred ABI.
                    abi = Build.SUPPORTED_ABIS[0];
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (!abi.contains("arm")) {
                showMessage(getString(io.monsterx.R.style.TextAppearance_AppCompat_Widget_ActionBar_Title_Inverse), messageDuration, false);
            } else {
                if (null == uiHandler || !uiHandler.hasMessages(112)) {
                    animateModeSwitch(false, true);
                }
            }
        }
    }

    private void saveLastCameraMode() {
        // Shows the still shutter and stores the mode as "isLastCameraMode", unless a video is
        // recording, settings are open, a countdown is pending or a video request is being served.
        if ((!currentMode.isVideo() || cameraView == null || !cameraView.isRecording()) && !isSettingsVisible()) {
            if (null == uiHandler || !uiHandler.hasMessages(112)) {
                if (!isVideoCaptureIntent) {
                    animateModeSwitch(true, true);
                    if (null != prefsEditor && null != currentMode) {
                        prefsEditor.putString("isLastCameraMode", currentMode.toString()).apply();
                    }
                }
            }
        }
    }

    private void toggleVideoRecording(boolean isPermissionCheck) {

        // The gates run in this order: video enabled, shutter not animating, permissions under
        // request code 4, no save in progress, a view and a ready recorder. A running recording
        // then toggles pause; otherwise handleRecordTap starts one.
        if (!videoEnabled) {
            return;
        }

        if (videoShutterView != null && videoShutterView.isAnimating()) {
            return;
        }

        if (isPermissionCheck) {
            String[] dangerousPermissions = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.RECORD_AUDIO};
            PermissionActivity.PermissionResult permissions = checkPermissions(dangerousPermissions, 4);
            if (permissions != PermissionActivity.PermissionResult.ALL_GRANTED) {
                permissionDenied = true;
                return;
            }
        }

        if (capturing || saving) {
            return;
        }

        if (cameraView == null) {
            return;
        }

        if (!cameraView.isRecorderReady()) {
            AppLog.e("video isn't ready recording not yet");
            return;
        }

        if (cameraView.isRecording()) {

            cameraView.togglePause();
            AppLog.e("shot paused2 " + cameraView.isPaused());

            if (cameraView.isPaused()) {
                // There are two timing schemes. Without manual timing, the progress animator's
                // position is saved and restored. With it, elapsed time is added to
                // pausedDuration.
                if (!RecorderConfig.usesManualTiming()) {
                    if (recordProgressAnimator != null && recordProgressAnimator.isRunning()) {
                        animPlayTime = (int) recordProgressAnimator.getCurrentPlayTime();
                        recordProgressAnimator.cancel();
                    }
                } else {
                    // For example, a recording started at 10,000 ms and paused at 25,000 ms adds
                    // 15,000.
                    pausedDuration = pausedDuration + (System.currentTimeMillis() - recordStartTime);
                }
                showPausedControls();
                setImageWithFade(io.monsterx.R.id.shortcut, recordIndicator);
            } else {
                if (!RecorderConfig.usesManualTiming()) {
                    if (null != recordProgressAnimator) {
                        recordProgressAnimator.setCurrentPlayTime(animPlayTime);
                        recordProgressAnimator.start();
                    }
                } else {
                    // On resume the start time is reset, so the next pause adds only the new
                    // stretch.
                    recordStartTime = System.currentTimeMillis();
                }
                hideControls();
                setImageWithFade(io.monsterx.R.id.showHome, recordIndicator);
            }
        } else {
            // While the overlay is up, isLocked keeps a new recording from starting.
            if (!isLocked) {
                handleRecordTap();
            }
        }
    }

    @Override
    protected Camera.Size getOptimalSize(List<Camera.Size> sizeList, int outputWidth, int outputHeight, CameraActivityBase.CameraConfig config) {
        return super.getOptimalSize(sizeList, outputWidth, outputHeight, config);
    }

    // Switches between the still shutter and the video shutter, with or without a fade.
    private void animateModeSwitch(boolean toCamera, boolean animate) {
        if (toCamera) {
            shutterButton.clearAnimation();
            shutterButton.setVisibility(View.VISIBLE);
            if (animate) {
                videoShutterView.setAlpha(1.0f);
                videoShutterView.setVisibility(View.VISIBLE);
                // The video shutter stays visible in NORMAL mode while the still shutter fades in
                // over 500 ms, disabled until the fade ends.
                videoShutterView.setMode(VideoShutterView.Mode.NORMAL);
                shutterButton.setAlpha(0.0f);
                shutterButton.animate().setDuration(500L).alpha(1.0f).setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {
                        if (shutterButton != null) {
                            shutterButton.setEnabled(false);
                        }
                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        if (shutterButton != null) {
                            shutterButton.setVisibility(View.VISIBLE);
                            shutterButton.setEnabled(true);
                        }
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {
                    }
                }).start();
            } else {
                setViewsVisible(true, new View[]{shutterButton});
                setViewsVisible(false, new View[]{videoShutterView});
            }
            if (cameraView != null) {
                cameraView.setDisablePreview(false);
                cameraView.setPreviewMode(PreviewMode.STILL_IMAGE);
            }
            // A video mode becomes CAMERA; any other mode is kept.
            if (currentMode == CaptureMode.CAMERA || currentMode == CaptureMode.VIDEO_FROM_CAMERA) {
                currentMode = CaptureMode.CAMERA;
            }
        } else {
            if (animate) {
                if (videoShutterView != null) {
                    videoShutterView.setVisibility(View.VISIBLE);
                    videoShutterView.setAlpha(1.0f);
                    videoShutterView.setMode(VideoShutterView.Mode.SHOW);
                }
                shutterButton.setAlpha(1.0f);
                // The still shutter fades out over 500 ms and ends GONE.
                shutterButton.animate().setDuration(500L).alpha(0.0f).setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {
                        if (shutterButton != null) {
                            shutterButton.setEnabled(false);
                        }
                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        if (shutterButton != null) {
                            shutterButton.setVisibility(View.GONE);
                            shutterButton.setEnabled(true);
                        }
                        // a long press started this switch, so start recording right away
                        if (uiHandler != null && videoShutterView != null && isLongPressing) {
                            // The click comes 300 ms after the fade, so the switch is complete
                            // before recording starts.
                            uiHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    AppLog.e("morgan video click");
                                    onClickView(videoShutterView);
                                }
                            }, 300L);
                        }
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {
                    }
                }).start();
            } else {
                setViewsVisible(true, new View[]{videoShutterView});
                setViewsVisible(false, new View[]{shutterButton});
            }
            if (cameraView != null) {
                cameraView.setDisablePreview(false);
                cameraView.setPreviewMode(PreviewMode.VIDEO);
            }
            // Only CAMERA becomes VIDEO_FROM_CAMERA; any other mode is kept.
            if (currentMode == CaptureMode.CAMERA) {
                currentMode = CaptureMode.VIDEO_FROM_CAMERA;
            }
        }
    }

    private void setViewsVisible(boolean visible, View... views) {
        // Visible means alpha 1 and VISIBLE, and hidden means alpha 0 and GONE. Running animations
        // are cleared first, so they cannot override the state afterwards.
        if (visible) {
            applyViewState(1.0f, View.VISIBLE, views);
        } else {
            applyViewState(0.0f, View.GONE, views);
        }
    }

    private void applyViewState(float alpha, int visibility, View... views) {
        // Null views in the list are skipped.
        if (views != null && views.length > 0) {
            for (View view : views) {
                if (view != null) {
                    view.clearAnimation();
                    view.setAlpha(alpha);
                    view.setVisibility(visibility);
                }
            }
        }
    }

    @Override
    protected void onPreviewStarted() {
        // A camera-change tutorial event ends once the new preview is running.
        if (null != eventManager && eventManager.getCurrentEvent() == CameraEvent.CAMERA_CHANGE_CAMERA) {
            eventManager.dismiss();
        }

        if (currentMode != null && currentMode.isVideo()) {
            if (videoShutterView != null) {
                // In video mode the video shutter's touch animation is switched back on.
                videoShutterView.setTouchAnimation(true);
            }
        }

        if ("Cykik".equals("Cykik")) {
            AppLog.e("casey " + "setPreviewCallback");
            // Finds points in every second preview frame and passes them to the point effect.
            cameraView.setPreviewCallback(new Camera.PreviewCallback() {
                @Override
                public void onPreviewFrame(byte[] data, Camera camera) {

                    // Point detection runs only on devices whose performance level is above 0.
                    if (DevicePerformance.getLevel() > 0) {

                        if (!previewReady) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {

                                    if (!previewReady) {
                                        // The buffer size comes from the performance level: level
                                        // 10 gives 10 / 2 × 0.9 = 4.5, truncated to 4 ints, which
                                        // holds two coordinate pairs.
                                        PointEffect.previewBufferSize = (int) (DevicePerformance.getLevel() / 2.0f * 0.9f);

                                        if (starSeekBar != null) {
                                            // The stored star level is set on the bar again now
                                            // that frames are arriving.
                                            starSeekBar.setValue(seekbarValue, true);
                                        }
                                        previewReady = true;
                                    }
                                }
                            });
                            // The first frame only schedules the setup above and is not processed.
                            return;
                        }

                        // Frames are dropped while the star level is 0 or the camera info is
                        // missing.
                        if (sampleStep <= 0 || data == null || cameraManager == null || cameraManager.getCameraInfo() == null) {
                            return;
                        }

                        // check the number of cycles
                        frameCount++;
                        if (frameCount % 2 != 0) {
                            return;
                        }

                        // get camera size
                        Camera.Size size = cameraManager.getCameraInfo().getPreviewSize();
                        if (null == size) {
                            return;
                        }

                        try {

                            // initialize
                            boolean isFrontCamera = false;
                            int rgbBufferSize = PointEffect.previewBufferSize;

                            if (rgbaOutput == null || rgbaOutput.length != rgbBufferSize) {
                                rgbaOutput = new int[rgbBufferSize];
                            }

                            // Every slot is reset to -1 first, so points from the previous frame
                            // are never read again.
                            for (int i = 0; i < rgbaOutput.length; i++) {
                                rgbaOutput[i] = -1;
                            }

                            if (rgbTestView == null) {
                                rgbTestView = (ImageView) findViewById(com.kirakira.app.R.id.iv_rgbtest);
                            }

                            if (cameraManager != null && cameraManager.getCameraInfo() != null) {
                                isFrontCamera = cameraManager.getCameraInfo().isFront();
                            }

                            if (Build.MODEL.contains("NXT-DL00") || Build.MODEL.contains("J111F")) {
                            } else if (Build.MODEL.contains("TG-L800S")) {
                                shortDelay = 300;
                            } else if (Build.MODEL.contains("LGM-V300K")) {
                            } else if (Build.MODEL.contains("N920S")) {
                            }

                            // conversion
                            ImageNativeLibrary.nv21ToRgbaNeon(data, size.width, size.height, rgbBuffer, rgbaOutput, sampleStep, isFrontCamera ? shortDelay : longDelay);

                            touchPoints.clear();

                            for (int i = 0; i < rgbaOutput.length; i += 2) {
                                // Pairs with -1 in either slot are skipped.
                                if (rgbaOutput[i] > -1 && rgbaOutput[i + 1] > -1) {
                                    // Native coordinates are preview pixels, and dividing gives
                                    // values from 0 to 1: a point at 320, 240 in a 640 by 480
                                    // preview becomes 0.5, 0.5.
                                    float x = (float) rgbaOutput[i] / (float) size.width;
                                    float y = (float) rgbaOutput[i + 1] / (float) size.height;

                                    float k = y;
                                    // The preview frame is a quarter turn off from the view, so
                                    // the final point is (1 - y, x'), where x' is 1 - x adjusted
                                    // for the visible area.
                                    float j = 1 - x;
                                    float adjustedX = j;
                                    float previewScale = cameraView.getScaleX();

                                    if (pictureRatio == CameraConfig.PIC_1X1) {
                                        // In 1:1 the distance from the center is stretched by
                                        // preview width over view height. j 0.75 with a ratio of
                                        // 1.5 gives 0.5 + 0.25 × 1.5 = 0.875.
                                        float oneXOne = (float) size.width / cameraView.getHeight();

                                        if (oneXOne > 1.0f) {
                                            if (j > 0.5f) {
                                                adjustedX = 0.5f + (j - 0.5f) * oneXOne;
                                            } else {
                                                adjustedX = 0.5f - (0.5f - j) * oneXOne;
                                            }
                                        }

                                    } else {
                                        if (previewScale > 1.0f) {
                                            if (j > 0.5f) {
                                                // Otherwise, when the view is scaled up, the
                                                // distance from the center is divided by the scale:
                                                // j 0.75 at scale 1.25 gives 0.7.
                                                adjustedX = 0.5f + (j - 0.5f) / previewScale;
                                            } else {
                                                adjustedX = 0.5f - (0.5f - j) / previewScale;
                                            }
                                        }
                                    }

                                    // The front camera mirrors the second coordinate.
                                    touchPoints.add(new PointF(1 - k, isFrontCamera ? 1 - adjustedX : adjustedX));
                                }
                            }

                            if (filterManager != null) {
                                PointEffect pointEffect = filterManager.getPointEffect();

                                // The point effect gets the view's aspect ratio along with the
                                // points.
                                pointEffect.setAspectRatio(cameraView.getWidth() / (float) cameraView.getHeight());
                                pointEffect.setTouchPoints(touchPoints);
                            }

                        } catch (Exception e) {
                        }
                    }
                }
            });
        }
    }

    private void prepareShot() {
        // In photo mode a non-original filter sends a shot event. The filter engine is then told
        // of the shot, and the picture is taken at once or the countdown starts.
        boolean needSend = false;
        FilterInstance instance = null;

        if (!currentMode.isVideo()) {
            try {
                if (null != filterManager) {
                    // The current selection is committed first, so the shot uses the filter on
                    // screen.
                    filterManager.commitSelection();
                    instance = filterManager.getCurrentFilter();
                    if (null != instance) {
                        needSend = !instance.isOriginal();
                        if (!filterManager.containsId(Integer.valueOf(instance.getId())) && filterManager.getFilters() != null) {
                            int index = filterManager.getFilters().indexOf(instance);
                            if (index >= 0)
                                String.valueOf(index);
                        }
                    }
                }
                if (needSend) {
                    sendShotAnalytics(false);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (filterManager != null) {
            filterManager.notifyAction(FilterEngine.Action.SHOT);
            sendImpAnalytics(currentMode == null ? "Unknown" : currentMode.isVideo() ? "Video" : "Camera");
        }

        // With timerSeconds 0 the picture is taken at once. Otherwise message 112 carries the
        // count in arg1, and a request that arrives while one is already pending is dropped.
        if (timerSeconds == 0) {
            if (focusView != null) {
                // Without a timer, the focus view shows state 300 and the shot starts right away.
                focusView.setFocusState(300);
            }

            takePicture();
        } else {
            if (null != uiHandler && !uiHandler.hasMessages(112)) {
                Message message = Message.obtain();
                message.what = 112;
                message.arg1 = timerSeconds;
                uiHandler.sendMessage(message);
            }
        }
    }

    public boolean isCapturing() {
        return isCapturing;
    }

    @TargetApi(23)
    protected void takePicture() {
        // The isCapturing flag stops a second capture from starting until this one resets it. It is
        // set before the capture is handed off.
        if (!isCapturing && cameraManager != null && cameraManager.getCameraInfo() != null && cameraManager.getCameraInfo().getCamera() != null) {

            // An open settings view closes before the shot.
            if (isSettingsVisible()) {
                cameraControl.close();
            }

            waitingForFrame = false;
            isCapturing = true;

            // AppConfig.quality is set to currentQuality before capturing.
            if (AppConfig.quality != currentQuality) {
                savedQuality = currentQuality;
                AppConfig.quality = currentQuality;
            }

            AppLog.e(" !! pic go : ");

            Stopwatch.start();
            if (null != uiHandler) {
                // Pending 5861 and 5862 messages are dropped so they cannot act during this
                // capture.
                uiHandler.removeMessages(5861);
                uiHandler.removeMessages(5862);
            }

            boolean isNonSeqenceMode = false;

            // The first branch below is used when only single shots are allowed, when the capture
            // load is over its limit, or at NORMAL quality. A front camera on a device that
            // matches Util.isSolPrimeDevice uses it in any case.
            if (AppConfig.singleShotOnly) {
                isNonSeqenceMode = true;
            } else if (AppConfig.captureLoad > AppConfig.captureLoadLimit) {
                isNonSeqenceMode = true;
            } else if (AppConfig.qualityLevel == AppConfig.QualityLevel.NORMAL) {
                isNonSeqenceMode = true;
            }

            boolean isNonSeqenceModeForZoom = false;
            try {
                if (cameraManager.getCameraInfo().isFront() && Util.isSolPrimeDevice()) {
                    isNonSeqenceModeForZoom = true;
                } else {
                    isNonSeqenceModeForZoom = isNonSeqenceMode;
                }
            } catch (Exception e) {
                isNonSeqenceModeForZoom = isNonSeqenceMode;
            }

            saveCurrentMode();

            // Both branches run the camera call on a computation thread. Subscribing calls
            // captureCallbackRx.onSubscribe at once on the calling thread, so the white flash
            // starts as soon as the shot is issued.
            if (isNonSeqenceModeForZoom) {
                Observable.create(new ObservableOnSubscribe<Object>() {
                    @Override
                    public void subscribe(ObservableEmitter<Object> e) {
                        // The flag is worked out again here: front cameras pass
                        // AppConfig.frontSequenceCapture, and other cameras pass false.
                        boolean isNonSeqenceModeForZoom = false;
                        try {
                            if (cameraManager.getCameraInfo().isFront()) {
                                isNonSeqenceModeForZoom = AppConfig.frontSequenceCapture;
                            }
                        } catch (Exception e2) {
                        }

                        AppLog.e("riley capture start " + cameraManager.getCameraInfo().getCameraId() + " " + shotCount + " " + isNonSeqenceModeForZoom);

                        // This branch hands the capture to cameraManager, with this activity as
                        // the callback and the configured capture settings.
                        cameraManager.takePicture(ActivityCameraInternal.this, AppConfig.captureSetting, AppConfig.captureOption, cameraManager.getCameraInfo().isFront(), isNonSeqenceModeForZoom);
                    }
                }).subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread()).subscribe(captureCallbackRx);
            } else {
                Observable.create(new ObservableOnSubscribe<Object>() {
                    @Override
                    public void subscribe(ObservableEmitter<Object> e) {
                        // This branch uses pictureCallback, which decodes the JPEG itself.
                        cameraManager.takePicture(ActivityCameraInternal.this, pictureCallback);
                    }
                }).subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread()).subscribe(captureCallbackRx);
            }
        }
    }

    private void releaseFilterManager() {
        AppLog.e("morgan loading");

        // The old controller is released and destroyed, and the field is nulled before
        // initFilterAndAnimation, so a fresh instance is created. filterTestFragment is then given the
        // new instance. filterManager must be non-null on entry.
        filterManager.release(false, true);
        FilterController.destroy(this);
        filterManager = null;

        initFilterAndAnimation();
        if (null != filterTestFragment) {
            filterTestFragment.setFilterController(filterManager);
        }
    }

    @Override
    protected void changePictureRatio() {
        // Cycles the ratio 1:1, 4:3, full screen when allowed, and back to 1:1. Without
        // allowFullPicture, 4:3 goes straight to 1:1. Settings close first.
        super.changePictureRatio();

        if (isSettingsVisible()) {
            cameraControl.close();
        }

        switch (pictureRatio) {
            case PIC_1X1:
                applyConfig(CameraConfig.PIC_4X3);
                break;
            case PIC_4X3:
                if (allowFullPicture) {
                    applyConfig(CameraConfig.PIC_FULL);
                } else {
                    applyConfig(CameraConfig.PIC_1X1);
                }
                break;
            case PIC_FULL:
                applyConfig(CameraConfig.PIC_1X1);
                break;
            default:
                break;
        }
    }

    private void fadeInFlashFrame() {
        // Flashes flashFrame: an 80 ms fade in to full alpha, then fadeOutFlashFrame's 80 ms fade
        // out, which ends INVISIBLE.
        FadeInAnimator fadeIn = (FadeInAnimator) AnimationType.FadeIn.getAnimator();
        fadeIn.setMaxAlpha(1);

        AnimationPlayer.with(fadeIn)
                .duration(80)
                .withListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {
                        // The frame is made visible at start because fadeOutFlashFrame only runs when
                        // the frame is VISIBLE.
                        if (flashFrame != null)
                            flashFrame.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        fadeOutFlashFrame();
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {

                    }
                })
                .playOn(flashFrame);
    }

    private void fadeOutFlashFrame() {
        // Only a visible frame is faded out.
        if (flashFrame.getVisibility() == View.VISIBLE) {
            AnimationPlayer.with(AnimationType.FadeOut)
                    .duration(80)
                    .withListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animator) {
                            if (flashFrame != null)
                                flashFrame.clearAnimation();
                        }

                        @Override
                        public void onAnimationEnd(Animator animator) {
                            if (flashFrame != null)
                                flashFrame.setVisibility(View.INVISIBLE);
                        }

                        @Override
                        public void onAnimationCancel(Animator animator) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animator) {

                        }
                    })
                    .playOn(flashFrame);
        }
    }

    @Override
    protected void applyBeautyLevel() {
        // Applies the stored beauty level for the active camera and sets the seek bar to match;
        // both effect panels then close.
        super.applyBeautyLevel();

        if (cameraManager != null && cameraManager.getCameraInfo() != null && cameraManager.getCameraInfo().isBackFacing()) { //back
            // The rear camera uses "beautyLevelBack", or 0 when it is missing. The front camera
            // uses "beautyLevel" with default 3.
            int value = preferences.getInt("beautyLevelBack", 0);

            if (!preferences.contains("beautyLevelBack")) {
                value = 0;
            }

            if (value == 0) {
                beautyFilter.setEnabled(false);
            } else {
                beautyFilter.setEnabled(true);
                beautyFilter.setLevel(interpolateValue(value, 0f, 1f));
            }
            if (beautySeekBar != null) {
                beautySeekBar.setValue(value, true);
            }
        } else if (cameraManager != null && !cameraManager.getCameraInfo().isBackFacing()) { //front

            int value = preferences.getInt("beautyLevel", 3);

            if (value == 0) {
                beautyFilter.setEnabled(false);
            } else {
                beautyFilter.setEnabled(true);
                beautyFilter.setLevel(interpolateValue(value, 0f, 1f));
            }

            if (beautySeekBar != null)
                beautySeekBar.setValue(value, true);

        }

        if (isStarPanelVisible)
            setStarPanelVisible(false, true);

        if (isBeautyPanelVisible)
            setBeautyPanelVisible(false, true);
    }

    @Override
    protected void onLayoutResized(int width, int height, boolean init, int pixelWidth, int pixelHeight) {
        // Lays out the bottom area again after a resize. An exception is logged and leaves the
        // layout partly updated.
        super.onLayoutResized(width, height, init, pixelWidth, pixelHeight);

        // 레이아웃 상태 초기화
        try{
            // The bottom layout and panel are made visible first, so every resize starts from a
            // shown bottom area.
            bottomLayout.setVisibility(View.VISIBLE);
            bottomPanel.setVisibility(View.VISIBLE);

            // The ad container takes the banner's height.
            ViewUtil.setHeight(AppConfig.adViewHeight, adContainer);

            if (!AppConfig.isAdFree) {
                RelativeLayout.LayoutParams rParams = (RelativeLayout.LayoutParams) bottomLayout.getLayoutParams();
                rParams.addRule(RelativeLayout.ABOVE, com.kirakira.app.R.id.adView);
                bottomLayout.setLayoutParams(rParams);
            } else {
                RelativeLayout.LayoutParams rParams = (RelativeLayout.LayoutParams) bottomLayout.getLayoutParams();
                rParams.addRule(RelativeLayout.ABOVE, com.kirakira.app.R.id.adView);
                bottomLayout.setLayoutParams(rParams);
            }

            bottomLayout.getLayoutParams().height = AppConfig.bottomAreaHeight;

            if (galleryButton != null) {
                // When galleryButton is no taller than half the bottom area, bottomPanel is
                // forced to half height. For example, a bottomAreaHeight of 400 gives a threshold
                // of 200 and a panel height of 200.
                boolean isSmall = galleryButton.getHeight() > AppConfig.bottomAreaHeight / 2;

                AppLog.e("taylor isSmall ??? : " + isSmall);

                if (!isSmall) {
                    RelativeLayout.LayoutParams layoutparams = (RelativeLayout.LayoutParams) bottomPanel.getLayoutParams();
                    layoutparams.height = AppConfig.bottomAreaHeight / 2;
                    bottomPanel.setLayoutParams(layoutparams);
                }
            }

            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) findViewById(com.kirakira.app.R.id.ly_filter_fragment).getLayoutParams();
            // The filter sheet sits above half the bottom area plus the ad height.
            lp.bottomMargin = AppConfig.isAdFree ? (AppConfig.bottomAreaHeight / 2) + AppConfig.adViewHeight : (AppConfig.bottomAreaHeight / 2) + AppConfig.adViewHeight;
            findViewById(com.kirakira.app.R.id.ly_filter_fragment).setLayoutParams(lp);

            ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) submenuLayout.getLayoutParams();
            // submenuLayout sits above the full bottom area.
            marginParams.bottomMargin = AppConfig.bottomAreaHeight;
            submenuLayout.setLayoutParams(marginParams);

            // The shutter row takes half of the bottom area.
            shotWrapper.getLayoutParams().height = AppConfig.bottomAreaHeight / 2;

            // 셔터버튼 길이
            shutterButton.measure(0, 0);
            // measure(0, 0) asks for the unconstrained size, so the width is known before layout.
            int shutterButtonWidth = shutterButton.getMeasuredWidth();

            // The space beside the shutter is divided by four. A 1080 px screen and a 200 px
            // shutter give 220 px of padding on each side button.
            int sideMargin = (int) ((AppConfig.screenSize.x - shutterButtonWidth) / 4f);
            UiScaler.applyHorizontalPadding(sideMargin, new View[]{galleryButton, fxButton, videoSaveButton});
            uiScaler.setTextSize(TextSizeType.SCALED, com.kirakira.app.R.dimen.di_23, new TextView[]{filterLabel});

            // On screens that need resizing, the margins and paddings of the shutters, labels and
            // top buttons are set from scaled dimensions.
            if (uiScaler.isResizeNeeded()) {
                AppLog.e("taylor is need resize");

                //shutter
                ViewGroup.MarginLayoutParams shutterMP = (ViewGroup.MarginLayoutParams) shutterButton.getLayoutParams();
                int shutterMargin = (int) uiScaler.getDimension(com.kirakira.app.R.dimen.di_5);
                shutterMP.setMargins(shutterMargin, shutterMargin, shutterMargin, shutterMargin);
                shutterButton.setLayoutParams(shutterMP);

                ViewGroup.MarginLayoutParams vsMp = (ViewGroup.MarginLayoutParams) videoShutterView.getLayoutParams();
                int vsMargin = (int) uiScaler.getDimension(com.kirakira.app.R.dimen.di_5);
                vsMp.setMargins(vsMargin, vsMargin, vsMargin, vsMargin);
                videoShutterView.setLayoutParams(vsMp);

                ViewGroup.MarginLayoutParams filterLabelMP = (ViewGroup.MarginLayoutParams) galleryLabel.getLayoutParams();
                int topMargin = (int) uiScaler.getDimension(com.kirakira.app.R.dimen.di_6);
                filterLabelMP.topMargin = topMargin;
                galleryLabel.setLayoutParams(filterLabelMP);

                ViewGroup.MarginLayoutParams bottomLabelMp = (ViewGroup.MarginLayoutParams) fxLabel.getLayoutParams();
                bottomLabelMp.topMargin = topMargin;
                fxLabel.setLayoutParams(bottomLabelMp);

                ViewGroup.MarginLayoutParams bottomTextMp = (ViewGroup.MarginLayoutParams) videoSaveLabel.getLayoutParams();
                bottomTextMp.topMargin = topMargin;
                videoSaveLabel.setLayoutParams(bottomTextMp);

                //top button
                ViewGroup.MarginLayoutParams tlMP = (ViewGroup.MarginLayoutParams) topLeftView.getLayoutParams();
                tlMP.topMargin = (int) uiScaler.getDimension(com.kirakira.app.R.dimen.di_2);
                tlMP.leftMargin = (int) uiScaler.getDimension(com.kirakira.app.R.dimen.di_2);
                topLeftView.setLayoutParams(tlMP);

                int buttonPadding = (int) uiScaler.getDimension(com.kirakira.app.R.dimen.di_10);

                topLeftView.setPadding(buttonPadding, buttonPadding, buttonPadding, buttonPadding);

                ViewGroup.MarginLayoutParams tclMP = (ViewGroup.MarginLayoutParams) videoCancelButton.getLayoutParams();
                tclMP.topMargin = (int) uiScaler.getDimension(com.kirakira.app.R.dimen.di_2);
                tclMP.leftMargin = (int) uiScaler.getDimension(com.kirakira.app.R.dimen.di_2);
                videoCancelButton.setLayoutParams(tclMP);

                videoCancelButton.setPadding(buttonPadding, buttonPadding, buttonPadding, buttonPadding);

                ViewGroup.MarginLayoutParams flashButtonMp = (ViewGroup.MarginLayoutParams) flashIcon.getLayoutParams();
                int buttonMargin = (int) uiScaler.getDimension(com.kirakira.app.R.dimen.di_6);
                flashButtonMp.leftMargin = buttonMargin;
                flashIcon.setLayoutParams(flashButtonMp);

                ViewGroup.MarginLayoutParams tcMP = (ViewGroup.MarginLayoutParams) topCenterView.getLayoutParams();
                tcMP.topMargin = (int) uiScaler.getDimension(com.kirakira.app.R.dimen.di_2);
                topCenterView.setLayoutParams(tcMP);
                topCenterView.setPadding(buttonPadding, buttonPadding, buttonPadding, buttonPadding);

                ViewGroup.MarginLayoutParams trMp = (ViewGroup.MarginLayoutParams) topRightView.getLayoutParams();
                trMp.topMargin = (int) uiScaler.getDimension(com.kirakira.app.R.dimen.di_2);
                trMp.rightMargin = (int) uiScaler.getDimension(com.kirakira.app.R.dimen.di_2);
                topRightView.setLayoutParams(trMp);
                topRightView.setPadding(buttonPadding, buttonPadding, buttonPadding, buttonPadding);

                int lrPadding = (int) uiScaler.getDimension(io.monsterx.R.drawable.notification_template_icon_bg);
                int tbPadding = (int) uiScaler.getDimension(com.kirakira.app.R.dimen.di_2);

                galleryButton.setPadding(lrPadding, tbPadding, galleryButton.getPaddingRight(), galleryButton.getPaddingBottom());
                fxButton.setPadding(fxButton.getPaddingLeft(), tbPadding, lrPadding, fxButton.getPaddingBottom());
                galleryLabel.setPadding(galleryLabel.getPaddingLeft(), galleryLabel.getPaddingTop(), galleryLabel.getPaddingRight(), tbPadding);
                fxLabel.setPadding(fxLabel.getPaddingLeft(), fxLabel.getPaddingTop(), fxLabel.getPaddingRight(), tbPadding);
                videoSaveButton.setPadding(lrPadding, tbPadding, videoSaveButton.getPaddingRight(), videoSaveButton.getPaddingBottom());
                videoSaveLabel.setPadding(videoSaveLabel.getPaddingLeft(), videoSaveLabel.getPaddingTop(), videoSaveLabel.getPaddingRight(), tbPadding);
            }

            // height left above the bottom area, applied to the grid view
            int value = Math.max(sideMargin - galleryButton.getPaddingLeft() - galleryButton.getPaddingRight(), AppConfig.bottomAreaHeight - AppConfig.bottomOffset);

            // Grid height is the screen height minus the larger of the two values minus
            // bottomOffset. For example, with sideMargin 220 and no padding, bottomAreaHeight
            // 400 and offset 50, the larger value is 350 and the grid height is 1920 - 350 - 50 =
            // 1520.
            filterValue = AppConfig.screenSize.y - value - AppConfig.bottomOffset;

            // The grid view gets the height just computed.
            ViewUtil.setHeight((int)filterValue, gridView);
            ViewUtil.setHeight((int) uiScaler.getDimension(com.kirakira.app.R.dimen.fragment_filter_seekbar_exposure_height), exposureSeekBar);
        }
        catch (Exception e) {
            AppLog.e("adjust layout e : " + e.toString());
        }
    }

    @Override
    public boolean onCaptureBitmaps(Bitmap first, Bitmap second) {
        // Checks and crops the captured bitmaps on a computation thread with skipFilter true, then
        // hands them to a new capture observer on the main thread. It returns true at once, and
        // the result arrives later.
        AppLog.e("morgan capture mute - get bitmap data ");

        Observable.create(new ObservableOnSubscribe<BitmapSet>() {
            @Override
            public void subscribe(ObservableEmitter<BitmapSet> e) {
                AppLog.e("morgan create " + (Looper.getMainLooper().getThread() == Thread.currentThread()));

                // An invalid pair is emitted as null, which becomes an error and ends in the
                // observer's onError.
                if (ActivityCameraInternal.this.isValidCapture(first, second)) {
                    BitmapSet set = new BitmapSet(first, second, null);
                    set.skipFilter = true;

                    e.onNext(cropToSquare(set));
                } else {
                    e.onNext(null);
                }
            }
        }).subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(createCaptureObserver());

        return true;
    }

    private Observer<BitmapSet> createCaptureObserver() {
        // Builds the observer that finishes a capture on the main thread. It cuts full-screen
        // captures down, passes the bitmaps to processBitmaps, shows the thumbnail and completes.
        // Errors reset the capture flags.
        return new Observer<BitmapSet>() {
            @Override
            public void onSubscribe(Disposable b) {
                AppLog.e("morgan onSubscribe : " + b.isDisposed() + " " + (Looper.getMainLooper().getThread() == Thread.currentThread()));
            }

            @Override
            public void onNext(BitmapSet value) {
                AppLog.e("morgan onNext : " + (value != null) + " " + (Looper.getMainLooper().getThread() == Thread.currentThread()));

                if (value == null) {
                    onError(new Exception("No Data"));
                } else {
                    // full-screen capture: rescale both bitmaps by the screen-to-preview ratio
                    if (pictureRatio == CameraConfig.PIC_FULL) {
                        // Scale between the screen plus ad height and the preview height. With
                        // 1920 + 0 over 1600 the ratio is 1.2, and a 1920 px tall capture is cut
                        // to 1600.
                        float ratioValues = (AppConfig.screenSize.y + AppConfig.adViewHeight) / (float) previewHeight;

                        if (value.second != null && !value.second.isRecycled()) {
                            int fullHeight = (int) (value.second.getHeight() / ratioValues);
                            int fullWidth;

                            // At NORMAL capture quality the width shrinks by the ratio; otherwise
                            // it grows. For example, 1080 becomes 900 or 1296, and cropCenter
                            // clamps a target wider than the bitmap to the bitmap's own width.
                            if (AppConfig.captureQuality == AppConfig.QualityLevel.NORMAL) {
                                fullWidth = (int) (value.second.getWidth() / ratioValues);
                            } else {
                                fullWidth = (int) (value.second.getWidth() * ratioValues);
                            }

                            Bitmap newSecond = cropCenter(value.second, fullWidth, fullHeight);
                            // The source is recycled and replaced by the cropped copy.
                            value.second.recycle();
                            value.second = newSecond;
                        }

                        if (value.first != null && !value.first.isRecycled()) {
                            int fullHeight = (int) (value.first.getHeight() / ratioValues);
                            int fullWidth;

                            if (AppConfig.captureQuality == AppConfig.QualityLevel.NORMAL) {
                                fullWidth = (int) (value.first.getWidth() / ratioValues);
                            } else {
                                fullWidth = (int) (value.first.getWidth() * ratioValues);
                            }

                            Bitmap newFirst = cropCenter(value.first, fullWidth, fullHeight);
                            value.first.recycle();
                            value.first = newFirst;
                        }
                    }

                    processBitmaps(value.first, value.second, value.third, value.skipFilter);

                    // The thumbnail is drawn from the filtered bitmap.
                    showThumbnail(value.second);

                    // Calls this observer's own onComplete directly; the source never completes on
                    // its own.
                    onComplete();
                }
            }

            // This resets isProcessingPicture, isCapturing and StateUtil so the next capture can start,
            // then shows the failure message for messageDuration.
            @Override
            public void onError(Throwable e) {
                AppLog.e("morgan onError : " + (Looper.getMainLooper().getThread() == Thread.currentThread()));

                if (e != null) {
                    AppLog.e("morgan onError detail : " + e.getMessage());
                }

                showProgressComplete();

                isProcessingPicture = false;
                isCapturing = false;

                StateUtil.reset();

                showMessage(getString(io.monsterx.R.style.Base_Widget_AppCompat_ListView_Menu), messageDuration, false);
            }

            @Override
            public void onComplete() {

                AppLog.e("morgan onComplete " + (Looper.getMainLooper().getThread() == Thread.currentThread()));

                // isCapturing is cleared on completion only for mute plus quick capture. In every
                // other case this observer leaves it set.
                if (AppConfig.isMuteShutter && AppConfig.isQuickCapture) {
                    isCapturing = false;
                }
            }
        };
    }

    private BitmapSet cropToSquare(BitmapSet set) {
        // Scales both bitmaps down if needed, then in 1:1 crops each to a centered square of the
        // shorter side. A 1600 by 1200 bitmap loses 200 px on each side and becomes 1200 by 1200.
        // first is cropped with the offset computed from second, and second must be non-null.
        Bitmap first = resizeBitmapIfNeeded(set.first);
        Bitmap second = resizeBitmapIfNeeded(set.second);

        if (pictureRatio == CameraConfig.PIC_1X1) {
            // 정방향 스크린 캡쳐가 이루어지도록 그림을 앞뒤로 짤라줌
            int baseLenth;

            // A landscape bitmap is cut left and right; a portrait or square one is cut top and
            // bottom.
            if (second.getWidth() > second.getHeight()) {
                baseLenth = (int) ((second.getWidth() - second.getHeight()) / 2f);

                if (first != null && !first.isRecycled()) {
                    Bitmap newBm = Bitmap.createBitmap(first.getHeight(), first.getHeight(), Bitmap.Config.ARGB_8888);

                    Canvas canvas = new Canvas(newBm);
                    canvas.drawBitmap(first, new Rect(baseLenth, 0, first.getWidth() - baseLenth, first.getHeight())
                            , new Rect(0, 0, newBm.getWidth(), newBm.getHeight()), null);

                    // Each original is recycled once its square copy has been drawn.
                    first.recycle();
                    first = newBm;
                }

                Bitmap newBm = Bitmap.createBitmap(second.getHeight(), second.getHeight(), Bitmap.Config.ARGB_8888);

                Canvas canvas = new Canvas(newBm);
                canvas.drawBitmap(second, new Rect(baseLenth, 0, second.getWidth() - baseLenth, second.getHeight())
                        , new Rect(0, 0, newBm.getWidth(), newBm.getHeight()), null);

                second.recycle();

                second = newBm;

            } else {
                baseLenth = (int) ((second.getHeight() - second.getWidth()) / 2f);

                if (first != null && !first.isRecycled()) {
                    Bitmap newBm = Bitmap.createBitmap(first.getWidth(), first.getWidth(), Bitmap.Config.ARGB_8888);

                    Canvas canvas = new Canvas(newBm);
                    canvas.drawBitmap(first, new Rect(0, baseLenth, first.getWidth(), first.getHeight() - baseLenth)
                            , new Rect(0, 0, newBm.getWidth(), newBm.getHeight()), null);

                    first.recycle();
                    first = newBm;
                }

                Bitmap newBm = Bitmap.createBitmap(second.getWidth(), second.getWidth(), Bitmap.Config.ARGB_8888);

                Canvas canvas = new Canvas(newBm);
                canvas.drawBitmap(second, new Rect(0, baseLenth, second.getWidth(), second.getHeight() - baseLenth)
                        , new Rect(0, 0, newBm.getWidth(), newBm.getHeight()), null);

                second.recycle();
                second = newBm;
            }
        }

        // third is always null in the returned set, while skipFilter is carried over from the input
        // set.
        BitmapSet newSet = new BitmapSet(first, second, null);
        newSet.skipFilter = set.skipFilter;

        return newSet;
    }

    public boolean isValidCapture(Bitmap first, Bitmap second) {
        boolean valid = true;

        // A missing filtered bitmap makes the capture invalid, and first is recycled so it is not
        // kept.
        if (second == null) {
            valid = false;

            if (first != null && !first.isRecycled()) {
                first.recycle();
            }
        }

        return valid;
    }

    private boolean resumeFlag = false;
    /**
     * True while the thumbnail's pop-in animation runs. savePictureFiles skips its step to 60
     * then, because the end of the pop moves the ring itself.
     */
    private boolean isProgressAnimating = false;

    public void processBitmaps(final Bitmap bitmap, final Bitmap filtered, final Bitmap thumbnail, final boolean skipFilter) {

        // Saves a processed capture. Without storage permission, the bitmaps wait for request code
        // 11. With it, an io thread shows the filtered frame on the preview when filtering
        // applies, then saves, and jpegCallbackRx reports the outcome on the main thread.
        AppLog.e("roakK onBitmapThread "+(filtered != null));
        String[] permissions = new String[]{
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
        };

        // Request code 11 must match the branch in onPermissionResult that resumes this save.
        // isProcessingPicture stays true while the bitmaps wait for the grant.
        if (checkPermissions(permissions, 11) != BaseActivity.PermissionResult.ALL_GRANTED) {
            permissionDenied = true;
            AppLog.e("kang permission file all not granted");
            // The request-code-11 branch of onPermissionResult passes them back to
            // savePictureFiles(bitmap, filtered, thumbnail) in this order.
            this.pendingBitmap = bitmap;
            this.pendingFilteredBitmap = filtered;
            this.pendingThumbnail = thumbnail;
            isProcessingPicture = true;
        } else {
            Observable.create(new ObservableOnSubscribe<BitmapSet>() {
                @Override
                public void subscribe(ObservableEmitter<BitmapSet> emitter) {
                    AppLog.e("roakk onBitmapThread create "+(Looper.getMainLooper().getThread() == Thread.currentThread()));

                    if (!AppConfig.isSimpleMode) {
                        if (cameraView != null && !skipFilter) {
                            // A front shot without mirroring counts as horizontal when the device
                            // is sideways. A front shot is flagged as front when mirrored or
                            // sideways.
                            boolean isHorizontal = cameraManager.getCameraInfo().isFront() && !AppConfig.isFrontMirror && (deviceOrientation == 90 || deviceOrientation == 270);
                            boolean front = cameraManager.getCameraInfo().isFront() && (AppConfig.isFrontMirror || (deviceOrientation == 90 || deviceOrientation == 270));
                            // Rear shots add 90. Front shots add 90 when mirrored and 270
                            // otherwise. Flip models add 180, and the total is taken mod 360. A
                            // rear shot at 0 gives 90, and a mirrored front shot at 90 gives 180.
                            int rotation = deviceOrientation;
                            if (cameraManager.getCameraInfo().isFront()) {
                                if (AppConfig.isFrontMirror) {
                                    rotation += 90;
                                } else {
                                    rotation += 270;
                                }
                                if (Util.isFrontCameraFlipModel()) {
                                    rotation += 180;
                                }
                            } else {
                                rotation += 90;
                                if (Util.isBackCameraFlipModel()) {
                                    rotation += 180;
                                }

                            }
                            rotation = rotation % 360;
                            AppLog.e("유음 로테이션 " + front + " " + isHorizontal +
                                    " " + AppConfig.isFrontMirror + " " + cameraRotation + " " + deviceOrientation);
                            cameraView.showCapturedBitmap(filtered, uiHandler, Rotation.fromDegrees(rotation), front, isHorizontal);
                        }
                    }

                    // A false result is emitted as null, which ends in jpegCallbackRx.onError.
                    if(savePictureFiles(bitmap, filtered, thumbnail, ActivityCameraInternal.this)){
                        emitter.onComplete();
                    }else{
                        emitter.onNext(null);
                    }
                }
            })
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(jpegCallbackRx);
        }
    }

    private boolean savePictureFiles(Bitmap bitmap, Bitmap filtered, Bitmap thumbnail, FilterChangeListener filterChangeListener){

        // Starts the save through PictureSaver and returns whether it was handed over. It runs on
        // an io thread and reads cameraView's shader and the camera info, so both must exist.
        if (!isProgressAnimating) {
            // Moves the progress ring to 60 unless the pop animation is still running.
            animateProgressTo(60);
        }

        String title;
        long current = System.currentTimeMillis();
        title = PictureSaver.createTitle(current);
        isProcessingPicture = true;
        boolean isPermitted = false;
        FilterGroup shader = cameraView.getShader().getFilterGroup();
        try {
            // For a photo request, the picture goes to AppConfig.outputUri with an empty file name. It is
            // then not counted and not passed to onNewPictureTitle. Otherwise it is written under
            // savePath as title + ".jpg".
            if (!isImageCaptureIntent) {
                captureCount++;
                onNewPictureTitle(title);
                PictureSaver.getInstance(this, uiHandler).saveBitmap(filtered, getContentResolver(), title, current, AppConfig.useLocation ? AppConfig.location : null, AppConfig.savePath, title + ".jpg", filterChangeListener, AppConfig.saveQuality, cameraManager.getCameraInfo().isFront(), false, AppConfig.isFrontMirror, shader, cameraManager.getCameraInfo().getSensorOrientation(), AppConfig.saveOriginalPhoto, thumbnail, bitmap, isImageCaptureIntent);
            } else {
                PictureSaver.getInstance(this, uiHandler).saveBitmap(filtered, getContentResolver(), title, current, AppConfig.useLocation ? AppConfig.location : null, AppConfig.outputUri.toString(), "", filterChangeListener, AppConfig.saveQuality, cameraManager.getCameraInfo().isFront(), false, AppConfig.isFrontMirror, shader, cameraManager.getCameraInfo().getSensorOrientation(), AppConfig.saveOriginalPhoto, thumbnail, bitmap, isImageCaptureIntent);
            }
            isPermitted = true;
        } catch (NullPointerException e) {
            showMessage(getString(io.monsterx.R.style.Base_Widget_AppCompat_PopupMenu), messageDuration, false);
            showProgressComplete();
            isProcessingPicture = false;
            isCapturing = false;
        }
        return isPermitted;
    }

    // Hook called with the title of each picture saved to storage; empty here.
    public void onNewPictureTitle(String fileName) {
    }

    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();
        if (resumeFlag) {
            resumeFlag = false;
        }
    }
    private Bitmap resizeBitmapIfNeeded(Bitmap bitmap) {
        // Scales a bitmap down when either side is over EngineConfig.maxResizeSize, so the
        // oversized side ends at 0.703125 of the limit. With a limit of 4096, 4608 by 3456 scales
        // by 2880 / 4608 = 0.625 to 2880 by 2160. Width decides the factor whenever it is over the
        // limit. The input is recycled and a new bitmap returned.
        if (bitmap == null)
            return null;

        AppLog.e("GGGG checkNResizeBitmap resized bitmap before "+bitmap.getWidth()+ " "+bitmap.getHeight()
                + " MAX PIC SIZE "+ EngineConfig.maxPicSize+" MAX_RESIZE_SIZE "+ EngineConfig.maxResizeSize);
        int maxSize = EngineConfig.maxResizeSize;

        Bitmap result = bitmap;
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        if (w > maxSize || h > maxSize) {
            int outSize = (int) (maxSize * 0.703125f);
            float scale = w > maxSize ? outSize / (float) w : outSize / (float) h;

            AppLog.e("GGGG checkNResizeBitmap resized bitmap before "+w+ " "+h + " after : "+ w * scale + " " + h * scale);
            // The pixels go into the native library before the source is recycled and memory is
            // collected.
            ImageNativeLibrary library = new ImageNativeLibrary(bitmap);
            bitmap.recycle();
            MemoryUtil.gc();
            library.resize((int) (w * scale), (int) (h * scale), ImageNativeLibrary.ScaleMethod.BilinearInterpolation);
            result = library.getBitmap();
            AppLog.e("GGGG checkNResizeBitmap resized bitmap result "+(result!=null));

        }
        return result;
    }

    @Override
    public boolean handleBackPressed() {
        // Back closes layers in this order: base handling, side panel, series overlay, star panel,
        // beauty panel, filter panel, settings, the popup bar during recording, and a pending
        // countdown. With nothing open it exits: directly when ad-free, and after a confirmation
        // dialog otherwise. It returns true in every case.
        if (cameraView != null) {
            if (super.handleBackPressed())return true;
            if (isSidePanelOpen()) {
                if (sidePanel.close()) {
                    sidePanelOpen = false;
                }
                return true;
            }
            if (isOverlayVisible()) {
                seriesFragment.close();
                seriesFragment = null;
            } else if (isStarPanelVisible) {
                setStarPanelVisible(false, true);
            } else if (isBeautyPanelVisible) {
                setBeautyPanelVisible(false, true);
            } else if (filterPanelOpen) {
                closeFilterPanel();
            } else if (isSettingsVisible()) {
                // Settings close only when they are not already opening or closing.
                if (!cameraControl.isOpening() && !cameraControl.isClosing()) cameraControl.close();
            } else if (currentMode.isVideo() && cameraView != null && cameraView.isRecording()) {
                if (popupButtonBar != null && popupButtonBar.getVisibility() == View.VISIBLE) animatePopupButtonBar(false);
                else animatePopupButtonBar(true);
            } else if (uiHandler.hasMessages(112)) {
                // Back during a countdown cancels it and resets the shot state, and in video mode
                // returns the shutter to idle.
                uiHandler.removeMessages(112);
                resetShotState();
                isCapturing = false;
                if (currentMode.isVideo() && videoShutterView != null) {
                    videoShutterView.setMode(VideoShutterView.Mode.SHOW);
                    videoShutterView.setTouchAnimation(true);
                    this.capturing = false;
                    this.saving = false;
                }

            } else if (ShotResult.isAdFree) {
                // Photo and video requests report RESULT_CANCELED before finishing.
                if (isImageCaptureIntent) {
                    setResult(RESULT_CANCELED);
                    finish();
                }
                if (isVideoCaptureIntent) {
                    setResult(RESULT_CANCELED);
                    finish();
                }
                finish();
            } else {
                new CameraDialog.Builder(getString(io.monsterx.R.style.Base_V21_ThemeOverlay_AppCompat_Dialog))
                        .setButtonType(CameraDialog.ButtonType.TWO_BUTTON)
                        .setListener(new CameraDialog.OnButtonClickListener() {
                            @Override
                            public void onCancelClick(CameraDialog dialog) {
                                if (dialog != null)
                                    dialog.dismiss();
                            }

                            @Override
                            public void onExitClick(CameraDialog dialog) {
                                if (isImageCaptureIntent) {
                                    setResult(RESULT_CANCELED);
                                    finish();
                                }
                                if (isVideoCaptureIntent) {
                                    setResult(RESULT_CANCELED);
                                    finish();
                                }
                                finish();
                            }

                            @Override
                            public void onRemoveAdClick(CameraDialog dialog) {
                                if (dialog != null)
                                    dialog.dismiss();

                                com.b.a.a.a_2.c().a(new k("Click_Remove_Ad_Banner"));
                                // The purchase result comes back through onActivityResult, which
                                // passes its request code on to CameraPrefs.handleActivityResult.
                                CameraPrefs.purchase(ActivityCameraInternal.this, "pd_no_ad", "inapp", 37125, billingHelper);
                            }
                        }).build().show(getSupportFragmentManager(), "");
            }
        }
        return true;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        // The new intent's flags take effect on the gallery button.
        updateGalleryButton();
    }

    private void updateGalleryButton() {
        // The gallery button is dimmed to 0.2 alpha and made inert only for a photo or video
        // request.
        if ((isImageCaptureIntent || isVideoCaptureIntent) && galleryButton != null) {
            galleryButton.setEnabled(false);
            galleryButton.setClickable(false);
            galleryButton.setAlpha(0.2f);
            galleryButton.setBlockInterceptEvent(true);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Unless the side panel is open, the volume keys act as the shutter. During a recording
        // they press the save button, in video mode they start a recording after the permission
        // check, and in photo mode they take a picture. The camera key also shoots; its case has
        // no break, so the base class then handles it as well.
        boolean result = true;
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_DOWN:
            case KeyEvent.KEYCODE_VOLUME_UP:
                if (!isSidePanelOpen()) {
                    if (cameraView == null) {
                        result = super.onKeyDown(keyCode, event);
                    } else if (!isCapturing) {
                        if (currentMode.isVideo() && cameraView != null && cameraView.isRecording()) {
                            if (videoSaveButton != null) {
                                videoSaveButton.callOnClick();
                            }
                        } else {
                            AppLog.e("action down : " + this.isCapturing);
                            if (currentMode.isVideo()) {
                                String[] permissions = new String[]{
                                        Manifest.permission.READ_EXTERNAL_STORAGE,
                                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                        Manifest.permission.RECORD_AUDIO
                                };

                                boolean isPermissionOk;
                                // Request code 4 makes onPermissionResult call
                                // toggleVideoRecording once the permissions are granted.
                                if (checkPermissions(permissions, 4) != BaseActivity.PermissionResult.ALL_GRANTED) {
                                    AppLog.e("viddddk 2");
                                    isPermissionOk = false;
                                    permissionDenied = true;
                                } else {
                                    isPermissionOk = true;
                                }


                                if (isPermissionOk) {
                                    if (!cameraView.isRecording()) {
                                        if (videoShutterView != null) {
                                            videoShutterView.setMode(VideoShutterView.Mode.PAUSE);
                                        }
                                        handleRecordTap();
                                    } else {
                                        if (isSidePanelOpen()) {
                                            if (sidePanel.close()) {
                                                sidePanelOpen = false;
                                            }
                                        } else {
                                            onBackPressed();
                                        }
                                    }
                                }

                            } else {
                                if (!cameraView.isTakingPicture()) {
                                    prepareShot();
                                } else {
                                    if (isSidePanelOpen()) {
                                        if (sidePanel.close()) {
                                            sidePanelOpen = false;
                                        }
                                    } else {
                                        // A key press while a picture is being taken closes the
                                        // side panel or acts as back.
                                        onBackPressed();
                                    }
                                }
                            }
                        }
                    }
                }
                break;
            case KeyEvent.KEYCODE_MEDIA_RECORD:
                break;
            case KeyEvent.KEYCODE_CAMERA:
                if (isSidePanelOpen() || isCapturing)
                    break;
                if (cameraView != null) {
                    // Any pending shutter runnable is dropped before the camera key acts.
                    uiHandler.removeCallbacks(shutterRunnable);
                    if (currentMode.isVideo()) {
                        if (videoShutterView != null && !cameraView.isRecording()) {
                            onClickView(videoShutterView);
                            String[] permissions = new String[]{
                                    Manifest.permission.READ_EXTERNAL_STORAGE,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                    Manifest.permission.RECORD_AUDIO
                            };
                            if (hasPermissions(permissions)) {
                                videoShutterView.setMode(VideoShutterView.Mode.PAUSE);
                            }
                        }
                    } else {
                        if (!cameraView.isTakingPicture()) {
                            prepareShot();
                        }
                    }
                }
            default:
                result = super.onKeyDown(keyCode, event);
                break;

        }
        return result;
    }

    @Override
    protected void onCameraResumed() {
        super.onCameraResumed();

        // A pending shoot-on-resume request runs once the camera is ready. It is cleared first, so
        // it fires only once.
        if (cameraReady.get() && shootOnResume) {
            shootOnResume = false;
            if (currentMode.isVideo()) {
                if (cameraView != null && !cameraView.isRecording()) {
                    if (videoShutterView != null) {
                        videoShutterView.setMode(VideoShutterView.Mode.PAUSE);
                    }
                    handleRecordTap();

                }
            } else {
                prepareShot();
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onPictureSaved(final Uri uri, final Bitmap bitmap) {
        // The capture flags clear before the UI work, so a new shot may start at once.
        isCapturing = false;
        isProcessingPicture = false;
        captureRequested = false;
        // The UI part runs on the main thread, posted there when this is called from another
        // thread.
        if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    handleSavedPicture(uri, bitmap);
                }
            });
        } else {
            handleSavedPicture(uri, bitmap);
        }

        showProgressComplete();

    }

    @TargetApi(Build.VERSION_CODES.M)
    private void handleSavedPicture(Uri uri, Bitmap bitmap) {
        AppLog.e("ON SAVED PIC "+ pictureSavedPending );
        // Unless simple mode is on, the saved bitmap is removed from PictureSaver's pending list.
        if (bitmap != null) {
            if (!AppConfig.isSimpleMode) {
                if (PictureSaver.peekInstance() != null)
                    PictureSaver.peekInstance().getPendingBitmaps().remove(bitmap);

            }
        }
        MemoryUtil.gc();
    }

    @Override
    public void onSaveUriReceived(Uri uri) {
    }

    @Override
    public void onCallSaved(Uri uri, boolean hasPath) {
        // A finished save recycles AppConfig.capturedBitmap and then finishes the activity, after
        // setting the result for a photo request.
        File file = new File(uri.getPath());

        AppLog.e("onCallSaved uri : " + file.length() + " hasPath : " + hasPath);

        // For a photo request, the result is RESULT_OK alone when the save has a path.
        // Otherwise the uri is returned in MediaStore.EXTRA_OUTPUT.
        if (isImageCaptureIntent) {
            if (hasPath) {
                setResult(RESULT_OK);
            } else {
                Intent result = new Intent();
                result.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                setResult(RESULT_OK, result);
            }
        }

        if (AppConfig.capturedBitmap != null) {
            if (!AppConfig.capturedBitmap.isRecycled()) {
                AppConfig.capturedBitmap.recycle();
            }
        }

        MemoryUtil.gc();
        finish();
    }

    @Override
    protected void onRotationChanged(int result, int orientation, int second, float initial, boolean animation) {
        super.onRotationChanged(result, orientation, second, initial, animation);
        // Nothing rotates until cameraView exists.
        if (cameraView == null) return;

        if (animation) {
            AppLog.e("result : "+result+ " orientation : "+orientation+" second : "+second);

            // albumButton, fxIcon, videoSaveIcon, the star and beauty buttons,
            // videoShutterView and the top buttons are used without null checks. They must be
            // bound before an animated rotation arrives.
            albumButton.animate().setDuration(250).rotation(initial);

            if (galleryLabel != null){
                // Labels stay visible only upright, at 0 or 180 degrees, and never while settings
                // are open.
                galleryLabel.setTag(initial % 180f == 0f);
                galleryLabel.animate().setDuration(250).alpha((initial % 180f == 0f && !isSettingsVisible()) ? 1.0f : 0.0f).start();
            }

            fxIcon.animate().setDuration(250).rotation(initial);

            if (fxLabel != null) {
                fxLabel.setTag(initial % 180f == 0f);
                fxLabel.animate().setDuration(250).alpha((initial % 180f == 0 && !isSettingsVisible()) ? 1.0f : 0.0f).start();
            }

            videoSaveIcon.animate().setDuration(250).rotation(initial);

            if (videoSaveLabel != null){
                videoSaveLabel.setTag(initial % 180f == 0f);
                videoSaveLabel.animate().setDuration(250).alpha((initial % 180f == 0f && !isSettingsVisible()) ? 1.0f : 0.0f).start();
            }

            captureModeButton.animate().setDuration(250).rotation(initial);
            starButton.animate().setDuration(250).rotation(initial).start();
            beautyButton.animate().setDuration(250).rotation(initial).start();

            View v = findViewById(com.kirakira.app.R.id.ly_series);
            if(v != null)
                v.animate().setDuration(250).rotation(initial).start();

            videoShutterView.animate().setDuration(250).rotation(initial).start();
            topLeftView.animate().setDuration(250).rotation(initial).start();
            topCenterView.animate().setDuration(250).rotation(initial).start();
            topRightView.animate().setDuration(250).rotation(initial).start();

            if (filterLabel != null) {
                // A hidden filter label takes the new rotation at once; a visible one waits for
                // its fade to end.
                if(!(filterLabel.getVisibility() == View.VISIBLE)){
                    rotateInfoLabel();
                }
            }

            if (isSettingsVisible()) {
                // An open settings view rotates with the same 250 ms timing.
                cameraControl.rotate((int)initial,250);
            }
        }
    }

    public CaptureMode getCameraState(){
        return this.currentMode;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        AppLog.e("fijwoifjweiojfiewj "+hasFocus);
        // Runs only after a resume. If a picture arrived while paused, the flags clear and the
        // preview restarts once.
        if (resumed) {
            if (pictureSavedPending) {
                pictureSavedPending = false;
                isCapturing = false;
                isProcessingPicture = false;
                AppLog.e("resquest "+hasFocus);
                if(cameraView!=null){
                    cameraView.restartPreview();
                }
            }
        }
    }

    @Override
    public void onCapturedFilteredBitmap(Bitmap filterBitmap) {
        try {
            // A missing or recycled bitmap cancels the capture.
            if (filterBitmap == null || filterBitmap.isRecycled()) {
                cameraView.cancelCapture();
            } else {
                // Arriving while not resumed hands the preview restart over to
                // onWindowFocusChanged.
                if (!resumed)
                    pictureSavedPending = true;

                // In continuous shot mode, the capture flags stay set here.
                if (!AppConfig.continuousShot) {
                    isCapturing = false;
                    isProcessingPicture = false;
                }

                AppLog.e("SAVED CAPTUREDPICTURE onCapturedFilteredBitmap "+ captureRequested+ " "+(filterBitmap!=null && !filterBitmap.isRecycled()));

                // Kept in AppConfig so that onCallSaved can recycle it.
                AppConfig.capturedBitmap = filterBitmap;

                if (AppConfig.qualityLevel != AppConfig.QualityLevel.NORMAL) {
                    // Above NORMAL quality, the captured frame is shown on the preview through a
                    // plain filter.
                    cameraView.showFilteredBitmap(filterBitmap, null, new FilterGroup(new BasicFilter()), Rotation.NORMAL, false, false);
                }
                MemoryUtil.gc();

            }
        } catch (Exception e) {
            e.printStackTrace();
            AppLog.e("onCapturedFilteredBitmap error " + e.getLocalizedMessage());
        }
    }

    @Override
    protected void onPermissionResult(int requestCode) {
        super.onPermissionResult(requestCode);
        // Resumes the action each request code was issued for: 11 saves the held bitmaps, 12 opens
        // the album, 10 starts the camera, 3 clears the first-run flag, and 4 toggles recording
        // and puts the video shutter in PAUSE.
        permissionDenied = false;
        if (requestCode == 11) {
            AppLog.e("kang permission FILE all granted2");
            Observable.create(new ObservableOnSubscribe<Object>() {
                @Override
                public void subscribe(ObservableEmitter<Object> emitter) {
                    // The save runs on an io thread; a false result is emitted as null and ends in
                    // jpegCallbackRx.onError.
                    if(savePictureFiles(pendingBitmap, pendingFilteredBitmap, pendingThumbnail, ActivityCameraInternal.this)){
                        emitter.onComplete();
                    }else{
                        emitter.onNext(null);
                    }
                    // The held references are dropped after the save call in either case.
                    pendingBitmap = null;
                    pendingFilteredBitmap = null;
                    pendingThumbnail = null;
                }
            })
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(jpegCallbackRx);
        } else if (requestCode == 12) {
            openAlbum(false);
        } else if (requestCode == 10) {
            startCamera();
        } else if (requestCode == 3) {
            clearCameraFirstFlag();
        } else if (requestCode == 4) {
            toggleVideoRecording(false);
            if (videoShutterView != null) {
                videoShutterView.setTouchAnimation(true);
                videoShutterView.setMode(VideoShutterView.Mode.PAUSE);
            }
        }
    }

    /**
     * True from the start of a star panel fade until it ends or is cancelled.
     */
    private boolean animating = false;

    @Override
    protected void handlePermissionResult(int requestCode, final ArrayList<String> grantIds, ArrayList<String> deniedIds, boolean autoDeniedVersionM) {
        super.handlePermissionResult(requestCode, grantIds, deniedIds, autoDeniedVersionM);

        // Denying the code 11 request drops the held bitmaps without saving or recycling them, and
        // ends the capture.
        if (requestCode == 11) {
            AppLog.e("kang permission FILE cancel");
            permissionDenied = false;

            pendingBitmap = null;
            pendingFilteredBitmap = null;
            pendingThumbnail = null;
            isProcessingPicture = false;
            isCapturing = false;
            if (!AppConfig.isPro && isAdReady() && eventManager.isActive()) {
                adsShown = false;
            }

            showProgressComplete();
        }
    }

    @Override
    protected void onCameraEvent(CameraEvent event) {
        // Tutorial events: switching filters follows the event's direction, showing filters goes
        // through the fx button's click path, and changing cameras calls switchCamera.
        switch (event) {
            case CAMERA_SWITCH_FILTER:
                if (filterManager != null && eventManager != null && eventManager.getCurrentEvent() != null) {
                    if (eventManager.getCurrentEvent().getType() == CameraEvent.FILTER_PREVIOUS) {
                        filterManager.showPreviousFilter(true);
                    } else if (eventManager.getCurrentEvent().getType() == CameraEvent.FILTER_NEXT) {
                        filterManager.showNextFilter(true);
                    }
                }
                break;
            case CAMERA_SHOW_FILTER:
                // Showing filters goes through the same click handling as a tap on fxButton.
                onClickView(fxButton);
                break;
            case CAMERA_CHANGE_CAMERA:
                this.switchCamera();
                break;
        }
    }

    protected float interpolateValue(int value, float minVal, float maxVal) {
        // Maps a 0..5 step linearly onto minVal..maxVal: value 2 with 0..1 gives 0.4. Nothing
        // clamps the result, so 6 would give 1.2.
        float addScale = maxVal - minVal;
        return minVal + addScale * value / 5;
    }

    private void refreshCameraState() {
        // Refreshes the grid and timer controls from their current values.
        updateGridUi();
        resetTimerUi();
    }

    /**
     * Flips the star panel with animation. Because the flag is set at once, two quick
     * toggles reverse a fade mid-way.
     */
    private void toggleStarPanel() {
        setStarPanelVisible(!isStarPanelVisible, true);
    }

    private void toggleBeautyPanel() {
        setBeautyPanelVisible(!isBeautyPanelVisible, true);
    }

    private void animatePopupButtonBar(final boolean appear) {
        // Slides popupButtonBar by its own height over 100 ms: in from below when appearing, and
        // out and then GONE otherwise. It is disabled while moving.
        if (popupButtonBar == null)
            return;

        if (appear) {
            popupButtonBar.setVisibility(View.VISIBLE);
            // Starts the current layout height below its place, for example 120 px, and ends at 0.
            final ValueAnimator va = ValueAnimator.ofFloat(popupButtonBar.getLayoutParams().height, 0);
            va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float value = (float) animation.getAnimatedValue();
                    if (popupButtonBar != null)
                        popupButtonBar.setTranslationY(value);
                }
            });
            va.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);

                    animation.removeAllListeners();
                    popupButtonBar.setEnabled(true);
                }

                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);

                    if (popupButtonBar != null)
                        popupButtonBar.setEnabled(false);
                }
            });
            va.setDuration(100);
            va.start();
        } else {
            final ValueAnimator va = ValueAnimator.ofFloat(0, popupButtonBar.getLayoutParams().height);
            va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float value = (float) animation.getAnimatedValue();
                    if (popupButtonBar != null)
                        popupButtonBar.setTranslationY(value);
                }
            });
            va.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);

                    animation.removeAllListeners();
                    popupButtonBar.setEnabled(true);
                    popupButtonBar.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);

                    if (popupButtonBar != null)
                        popupButtonBar.setEnabled(false);
                }
            });
            va.setDuration(100);
            va.start();
        }
    }

    private void updateHintVisibility(boolean visible, boolean animate) {
        // Shows or hides the recording time label, with a fade when animate is true. Every branch
        // acts only in video mode, with video enabled and a recording running, so otherwise the
        // label is left alone. cameraView must be non-null.
        if (animate) {
            if (visible) {
                // Like every other branch, showing needs video mode and an active recording.
                if (cameraFeatures.isVideoEnabled() && currentMode != null && currentMode.isVideo() && cameraView.isRecording()) {
                    if (recordTimeText != null && recordTimeText.getVisibility() != View.VISIBLE) {
                        recordTimeText.setVisibility(View.VISIBLE);
                        recordTimeText.startAnimation(AnimationUtils.loadAnimation(this, R.anim.fade_in));
                    }
                }
            } else {
                if (cameraFeatures.isVideoEnabled() && currentMode != null && currentMode.isVideo() && cameraView.isRecording()) {
                    if (recordTimeText != null && recordTimeText.getVisibility() == View.VISIBLE) {
                        recordTimeText.setVisibility(View.INVISIBLE);
                        recordTimeText.startAnimation(AnimationUtils.loadAnimation(this, R.anim.fade_out));
                    }
                }
            }
        } else {
            if (visible) {
                if (cameraFeatures.isVideoEnabled() && currentMode != null && currentMode.isVideo() && cameraView.isRecording()) {
                    if (recordTimeText != null && recordTimeText.getVisibility() != View.VISIBLE) {
                        recordTimeText.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                if (cameraFeatures.isVideoEnabled() && currentMode != null && currentMode.isVideo() && cameraView.isRecording()) {
                    if (recordTimeText != null && recordTimeText.getVisibility() == View.VISIBLE) {
                        recordTimeText.setVisibility(View.INVISIBLE);
                    }
                }
            }
        }
    }

    private void setStarPanelVisible(boolean visible, boolean animate) {
        // The flag changes at once, before any animation runs, so callers see the new state
        // immediately.
        isStarPanelVisible = visible;

        // Whether the settings controls should show after this call; it is true whenever the panel
        // is being hidden.
        boolean show = false;
        if (visible) {
            starWrapper.setVisibility(View.VISIBLE);

            if (animate) {
                // The fades start from the current alpha, so a reversal mid-fade continues from
                // where the view is.
                ValueAnimator starFade = ValueAnimator.ofFloat(starWrapper.getAlpha(), 1.0f);
                starFade.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    public void onAnimationUpdate(ValueAnimator animation) {
                        if (starWrapper != null) {
                            float alpha = (Float) animation.getAnimatedValue();
                            starWrapper.setAlpha(alpha);
                        }
                    }
                });

                ValueAnimator submenuFade = ValueAnimator.ofFloat(submenuLayout.getAlpha(), 0.0f);
                submenuFade.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    public void onAnimationUpdate(ValueAnimator animation) {
                        if (submenuLayout != null) {
                            float alpha = (Float) animation.getAnimatedValue();
                            submenuLayout.setAlpha(alpha);
                        }
                    }
                });

                AnimatorSet s = null;
                if (starFade != null && submenuFade != null) {
                    s = new AnimatorSet();

                    s.setDuration(250);
                    // While settings are visible, only the star panel fades and submenuLayout
                    // keeps its alpha.
                    if (isSettingsVisible()) {
                        s.playTogether(starFade);
                    } else {
                        if (submenuFade != null)
                            s.playTogether(starFade, submenuFade);
                        else
                            s.playTogether(starFade);
                    }

                    s.setInterpolator(new AccelerateDecelerateInterpolator());

                    s.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationCancel(Animator animation) {
                            super.onAnimationCancel(animation);

                            if (starWrapper != null)
                                starWrapper.setEnabled(true);
                            animating = false;
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);

                            if (starWrapper != null)
                                starWrapper.setEnabled(true);
                            animating = false;
                        }

                        // The star, beauty and series buttons are disabled for the whole show
                        // fade. The show path's end and cancel handlers never re-enable them; only
                        // hiding the panel does.
                        @Override
                        public void onAnimationStart(Animator animation) {
                            super.onAnimationStart(animation);

                            animating = true;
                            if (starButton != null)
                                starButton.setEnabled(false);
                            if (beautyButton != null)
                                beautyButton.setEnabled(false);
                            if (seriesButton != null)
                                seriesButton.setEnabled(false);
                            if (beautyWrapper != null)
                                beautyWrapper.setEnabled(false);
                        }
                    });
                    s.start();
                }
            } else {
                // Without animation the end state is set directly. This also fades the beauty
                // panel to alpha 0, disables it and disables the three submenu buttons.
                if (submenuLayout != null)
                    submenuLayout.setAlpha(0);

                if (starWrapper != null)
                    starWrapper.setAlpha(1.0f);

                if (starWrapper != null)
                    starWrapper.setEnabled(true);

                if (beautyWrapper != null)
                    beautyWrapper.setAlpha(0);
                if (beautyWrapper != null)
                    beautyWrapper.setEnabled(false);

                if (starButton != null)
                    starButton.setEnabled(false);
                if (beautyButton != null)
                    beautyButton.setEnabled(false);
                if (seriesButton != null)
                    seriesButton.setEnabled(false);
            }
        } else {
            if (animate) {
                show = true;

                ValueAnimator starFade = ValueAnimator.ofFloat(starWrapper.getAlpha(), 0);
                starFade.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    public void onAnimationUpdate(ValueAnimator animation) {
                        if (starWrapper != null) {
                            float alpha = (Float) animation.getAnimatedValue();
                            starWrapper.setAlpha(alpha);
                        }
                    }
                });

                ValueAnimator submenuFade = ValueAnimator.ofFloat(submenuLayout.getAlpha(), 1.0f);
                submenuFade.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    public void onAnimationUpdate(ValueAnimator animation) {
                        if (submenuLayout != null) {
                            float alpha = (Float) animation.getAnimatedValue();
                            submenuLayout.setAlpha(alpha);
                        }
                    }
                });

                AnimatorSet s = null;
                if (starFade != null) {
                    s = new AnimatorSet();

                    s.setDuration(250);
                    if (isSettingsVisible()) {
                        s.playTogether(starFade);
                    } else {
                        if (submenuFade != null)
                            s.playTogether(starFade, submenuFade);
                        else
                            s.playTogether(starFade);
                    }

                    s.setInterpolator(new AccelerateDecelerateInterpolator());

                    s.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationCancel(Animator animation) {
                            super.onAnimationCancel(animation);

                            // With settings open, the buttons stay disabled and the wrapper stays
                            // visible at alpha 0.
                            if (!isSettingsVisible()) {
                                if (starButton != null)
                                    starButton.setEnabled(true);
                                if (beautyButton != null)
                                    beautyButton.setEnabled(true);
                                if (seriesButton != null)
                                    seriesButton.setEnabled(true);

                                if (starWrapper != null)
                                    starWrapper.setVisibility(View.GONE);
                            }
                            animating = false;
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);

                            if (!isSettingsVisible()) {
                                if (starButton != null)
                                    starButton.setEnabled(true);
                                if (beautyButton != null)
                                    beautyButton.setEnabled(true);
                                if (seriesButton != null)
                                    seriesButton.setEnabled(true);

                                if (starWrapper != null)
                                    starWrapper.setVisibility(View.GONE);
                            }
                            animating = false;
                        }

                        @Override
                        public void onAnimationStart(Animator animation) {
                            super.onAnimationStart(animation);

                            animating = true;
                            if (starWrapper != null)
                                starWrapper.setEnabled(false);
                        }
                    });
                    s.start();
                }
            } else {
                show = true;

                if (starWrapper != null)
                    starWrapper.setVisibility(View.GONE);

                if (starWrapper != null)
                    starWrapper.setEnabled(false);

                if (starButton != null)
                    starButton.setEnabled(true);
                if (beautyButton != null)
                    beautyButton.setEnabled(true);
                if (seriesButton != null)
                    seriesButton.setEnabled(true);

                if (starWrapper != null)
                    starWrapper.setAlpha(0);
                if (submenuLayout != null)
                    submenuLayout.setAlpha(1.0f);
            }
        }

        // With settings open and a non-original filter, the settings controls hide while the panel
        // shows and return when it hides.
        if (isSettingsVisible() && filterManager != null) {
            FilterInstance filter = filterManager.getCurrentFilter();

            if (filter != null && !filter.isOriginal()) {
                cameraControl.setControlsVisible(show, true);
            }
        }

        // The time label hides while the panel shows, and returns on hide unless settings are
        // open.
        if (animate) {
            if (visible) {
                updateHintVisibility(false, true);
            } else {
                if (isSettingsVisible()) {
                    updateHintVisibility(false, true);
                } else {
                    if (!isSettingsVisible())
                        updateHintVisibility(true, true);
                }
            }
        } else {
            if (visible) {
                updateHintVisibility(false, false);
            } else {
                if (isSettingsVisible())
                    updateHintVisibility(false, false);
                else {
                    if (!isSettingsVisible())
                        updateHintVisibility(true, false);
                }
            }
        }

        // Any queued STAR_DELAYED message is removed first, so hiding the panel cancels it and showing it
        // again restarts the delay instead of queuing a second message.
        if (uiHandler != null && uiHandler.hasMessages(STAR_DELAYED)) {
            uiHandler.removeMessages(STAR_DELAYED);
        }
        if (visible && uiHandler != null) {
            // Auto-hide runs 400000 ms after the panel is shown.
            uiHandler.sendEmptyMessageDelayed(STAR_DELAYED, 400000);
        }
    }

	/**
	 * Shows or hides the beauty panel (beautyWrapper) with a 250 ms crossfade against submenuLayout.
	 * While the panel is shown, the star, beauty and series buttons stay disabled. Only the
	 * hide path enables them again. The animating flag is true while either transition runs.
	 */
	private void setBeautyPanelVisible(boolean visible, boolean anim) {

		// The flag is set before any animation, so a toggle during a fade reverses it from the
		// current alpha.
		isBeautyPanelVisible = visible;

		if (visible) {
			beautyWrapper.setVisibility(View.VISIBLE);
			AnimatorSet animatorSet;
			ValueAnimator animatorBeautyFadeIn;
			ValueAnimator animatorSubmenuFadeOut;
			if (anim) {
				animatorBeautyFadeIn = ValueAnimator.ofFloat(beautyWrapper.getAlpha(), 1);
				animatorBeautyFadeIn.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
					@Override public void onAnimationUpdate(final ValueAnimator animation) {
						if (beautyWrapper != null) {
							final float progress = (float) animation.getAnimatedValue();
							beautyWrapper.setAlpha(progress);
						}
					}
				});
				animatorSubmenuFadeOut = ValueAnimator.ofFloat(submenuLayout.getAlpha(), 0.0f);
				animatorSubmenuFadeOut.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
					@Override public void onAnimationUpdate(final ValueAnimator animation) {
						if (submenuLayout != null) {
							final float progress = (float) animation.getAnimatedValue();
							submenuLayout.setAlpha(progress);
						}
					}
				});
				if (animatorBeautyFadeIn != null && animatorSubmenuFadeOut != null) {
					animatorSet = new AnimatorSet();
					animatorSet.setDuration(250);
					// When settings are open, submenuLayout is not faded and keeps its current alpha.
					if (isSettingsVisible()) {
						animatorSet.playTogether(animatorBeautyFadeIn);
					} else {
						if (animatorSubmenuFadeOut != null) {
							animatorSet.playTogether(animatorBeautyFadeIn, animatorSubmenuFadeOut);
						} else {
							animatorSet.playTogether(animatorBeautyFadeIn);
						}
					}
					animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
					animatorSet.addListener(new AnimatorListenerAdapter() {
						@Override public void onAnimationCancel(Animator animation) {
							super.onAnimationCancel(animation);
							if (beautyWrapper != null) {
								beautyWrapper.setEnabled(true);
							}
							animating = false;
						}

						@Override public void onAnimationEnd(Animator animation) {
							super.onAnimationEnd(animation);
							if (beautyWrapper != null) {
								beautyWrapper.setEnabled(true);
							}
							animating = false;
						}

						@Override public void onAnimationStart(Animator animation) {
							super.onAnimationStart(animation);
							animating = true;
							if (starButton != null) {
								starButton.setEnabled(false);
							}

							if (beautyButton != null) {
								beautyButton.setEnabled(false);
							}

							if (seriesButton != null) {
								seriesButton.setEnabled(false);
							}
							if (starWrapper != null) {
								starWrapper.setEnabled(false);
							}
						}
					});
					animatorSet.start();
				}
			} else {
				// This sets the end state of the show transition directly. It also sets
				// starWrapper to alpha 0 and disables it.
				if (submenuLayout != null) {
					submenuLayout.setAlpha(0.0f);
				}

				if (beautyWrapper != null) {
					beautyWrapper.setAlpha(1.0f);
				}

				if (beautyWrapper != null) {
					beautyWrapper.setEnabled(true);
				}

				if (starWrapper != null) {
					starWrapper.setAlpha(0.0f);
				}

				if (starWrapper != null) {
					starWrapper.setEnabled(false);
				}

				if (starButton != null) {
					starButton.setEnabled(false);
				}
				if (beautyButton != null) {
					beautyButton.setEnabled(false);
				}
				if (seriesButton != null) {
					seriesButton.setEnabled(false);
				}

			}
		} else {
			if (anim) {
				AnimatorSet animatorSet;
				ValueAnimator animatorBottomFadeIn;
				ValueAnimator animatorBeautyFadeOut;
				animatorBeautyFadeOut = ValueAnimator.ofFloat(beautyWrapper.getAlpha(), 0);
				animatorBeautyFadeOut.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
					@Override public void onAnimationUpdate(final ValueAnimator animation) {
						if (beautyWrapper != null) {
							final float progress = (float) animation.getAnimatedValue();
							beautyWrapper.setAlpha(progress);
						}
					}
				});

				animatorBottomFadeIn = ValueAnimator.ofFloat(submenuLayout.getAlpha(), 1.0f);
				animatorBottomFadeIn.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
					@Override public void onAnimationUpdate(final ValueAnimator animation) {
						if (submenuLayout != null) {
							final float progress = (float) animation.getAnimatedValue();
							submenuLayout.setAlpha(progress);
						}
					}
				});

				if (animatorBeautyFadeOut != null) {
					animatorSet = new AnimatorSet();
					animatorSet.setDuration(250);
					if (isSettingsVisible()) {
						animatorSet.playTogether(animatorBeautyFadeOut);
					} else {
						if (animatorBottomFadeIn != null) {
							animatorSet.playTogether(animatorBeautyFadeOut, animatorBottomFadeIn);
						} else {
							animatorSet.playTogether(animatorBeautyFadeOut);
						}
					}
					animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
					animatorSet.addListener(new AnimatorListenerAdapter() {
						@Override public void onAnimationCancel(Animator animation) {
							super.onAnimationCancel(animation);
							if (!isSettingsVisible()) {
								if (starButton != null) {
									starButton.setEnabled(true);
								}
								if (beautyButton != null) {
									beautyButton.setEnabled(true);
								}
								if (seriesButton != null) {
									seriesButton.setEnabled(true);
								}

								if (beautyWrapper != null) {
									beautyWrapper.setVisibility(View.GONE);
								}
							}
							animating = false;
						}

						@Override public void onAnimationEnd(Animator animation) {
							super.onAnimationEnd(animation);
							if (!isSettingsVisible()) {
								if (starButton != null) {
									starButton.setEnabled(true);
								}
								if (beautyButton != null) {
									beautyButton.setEnabled(true);
								}
								if (seriesButton != null) {
									seriesButton.setEnabled(true);
								}

								if (beautyWrapper != null) {
									beautyWrapper.setVisibility(View.GONE);
								}
							}
							animating = false;
						}

						@Override public void onAnimationStart(Animator animation) {
							super.onAnimationStart(animation);
							animating = true;
							if (beautyWrapper != null) {
								beautyWrapper.setEnabled(false);
							}
						}
					});
					animatorSet.start();
				}
			} else {
				if (beautyWrapper != null) {
					beautyWrapper.setVisibility(View.GONE);
				}

				if (beautyWrapper != null) {
					beautyWrapper.setEnabled(false);
				}

				if (starButton != null) {
					starButton.setEnabled(true);
				}

				if (beautyButton != null) {
					beautyButton.setEnabled(true);
				}

				if (seriesButton != null) {
					seriesButton.setEnabled(true);
				}

				if (beautyWrapper != null) {
					beautyWrapper.setAlpha(0.0f);
				}

				if (submenuLayout != null) {
					submenuLayout.setAlpha(1.0f);
				}
			}
		}

		if (isSettingsVisible() && filterManager != null) {
			FilterInstance filterInstance = filterManager.getCurrentFilter();
			if (filterInstance != null) {
				if (!filterInstance.isOriginal()) {
					// The settings controls take the opposite visibility of the beauty panel when
					// a non-original filter is active.
					cameraControl.setControlsVisible(!visible, true);
				}
			}
		}

		if (anim) {
			if (visible) {
				updateHintVisibility(false, true);
			} else {
				if (isSettingsVisible()) {
					updateHintVisibility(false, true);
				} else if (!isSettingsVisible()) {
					updateHintVisibility(true, true);
				}
			}
		} else {
			if (visible) {
				updateHintVisibility(false, false);
			} else {
				if (isSettingsVisible()) {
					updateHintVisibility(false, false);
				} else if (!isSettingsVisible()) {
					updateHintVisibility(true, false);
				}
			}
		}

		// restart the no-touch timeout while the layout is shown
		if (uiHandler != null && uiHandler.hasMessages(BEAUTY_DELAYED)) {
			// Removing before resending keeps at most one pending BEAUTY_DELAYED. Hiding the panel only
			// removes it. 400000 ms is 6 min 40 s.
			uiHandler.removeMessages(BEAUTY_DELAYED);
		}
		if (visible && uiHandler != null) {
			uiHandler.sendEmptyMessageDelayed(BEAUTY_DELAYED, 400000L);
		}
	}

	@Override protected void finishCapture() {
		// After the base class finishes its capture, the activity closes.
		super.finishCapture();
		finish();
	}

	void setMagentaHighlight(boolean on) {
		// Debug tint for debugLabel: magenta when on and transparent when off. debugLabel must
		// exist.
		if (on) {
			debugLabel.setBackgroundColor(0xFFFF00FF);
		} else {
			debugLabel.setBackgroundColor(0);
		}
	}

	void setRedHighlight(boolean on) {
		if (on) {
			debugLabel.setBackgroundColor(0xFFFF0000);
		} else {
			debugLabel.setBackgroundColor(0);
		}
	}

	// add video in mediastore
	private Uri insertVideoRecord(ContentResolver resolver, String title, String fileName, long dateTaken, int toNotifyInPhone, String pathToDCIM, long size, Location location) {
		// Builds a media store row for a finished video and inserts it into the external video
		// table. Duration and resolution come from the file's metadata when it can be read, and
		// width, height and location are added when available.
		Uri uri = null;
		ContentValues values = new ContentValues();
		values.put(MediaStore.Video.Media.TITLE, title);
		values.put(MediaStore.Video.Media.DISPLAY_NAME, fileName);
		// The single dateTaken value fills all three date columns: milliseconds for the taken
		// date, seconds for the added and modified dates.
		values.put(MediaStore.Video.Media.DATE_TAKEN, dateTaken);
		values.put(MediaStore.Video.Media.DATE_ADDED, dateTaken / 1000);
		values.put(MediaStore.Video.Media.DATE_MODIFIED, dateTaken / 1000);
		values.put(MediaStore.Video.Media.MIME_TYPE, "video/*");

		values.put(MediaStore.Video.VideoColumns.DATA, pathToDCIM);
		values.put(MediaStore.Video.Media.SIZE, size);

		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		try {
			retriever.setDataSource(pathToDCIM);
			// A missing duration makes parseLong throw NumberFormatException, a RuntimeException
			// caught below, so the row is inserted without duration or resolution.
			String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
			String width = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
			String height = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
			String rotation = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
			long dur = Long.parseLong(duration);
			// Duration and resolution are stored only for a positive duration; resolution also
			// needs recordingInfo.outSize.
			if (dur > 0) {
				values.put(MediaStore.Video.Media.DURATION, Long.valueOf(dur));
				if (recordingInfo != null && recordingInfo.outSize != null) {
					values.put(MediaStore.Video.Media.RESOLUTION, width + "x" + height);
				}
				AppLog.e("query video : " + dur + " " + width + " " + height + " " + rotation);
			}
		} catch (RuntimeException e) {
		} finally {
			try {
				// The retriever is released even after a failure.
				retriever.release();
			} catch (Exception e) {
			}
		}

		if (recordingInfo != null && recordingInfo.outSize != null) {
			// The output size from recordingInfo fills the raw "width" and "height" columns.
			values.put("width", recordingInfo.outSize.getWidth());
			values.put("height", recordingInfo.outSize.getHeight());
		}

		if (location != null) {
			values.put("latitude", location.getLatitude());
			values.put("longitude", location.getLongitude());
		}

		// ContentResolver.insert can return null; message 5885 then sets no result for a video
		// request.
		uri = resolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
		return uri;
	}

	private void cancelVideo() {
		// Cancelling means finishRecording with cancelled true, which sends CANCEL.
		finishRecording(true);
	}

	// 기록을 멈춘다...
	private void finishRecording(boolean cancelled) {
		// Only the first call acts until message 5883 clears saving. It sends CANCEL when
		// cancelled, hides the time label and progress bar, stops the progress animator, returns
		// the shutter to SHOW, and brings back the overlays and controls.
		if (!saving) {
			capturing = false;
			saving = true;

			if (cancelled) {
				videoRecorder.sendCommand(RecordCommand.CANCEL);
			}

			if (recordTimeText != null && recordTimeText.getVisibility() == View.VISIBLE) {
				recordTimeText.setVisibility(View.INVISIBLE);
				recordTimeText.startAnimation(AnimationUtils.loadAnimation(this, R.anim.fade_out));
			}

			if (recordProgressBar != null && recordProgressBar.getVisibility() == View.VISIBLE) {
				// The bar slides down and turns INVISIBLE when the slide ends.
				Animation slideDown = AnimationUtils.loadAnimation(this, R.anim.slide_down_record);
				// 애니메이션 시작시 애니메이션 리스너를 등록한다.
				slideDown.setAnimationListener(new Animation.AnimationListener() {
					public void onAnimationStart(Animation animation) {
					}

					public void onAnimationEnd(Animation animation) {
						if (recordProgressBar != null) {
							recordProgressBar.setVisibility(View.INVISIBLE);
						}
					}

					public void onAnimationRepeat(Animation animation) {
					}
				});
				recordProgressBar.startAnimation(slideDown);
			}

			if (recordProgressAnimator != null && recordProgressAnimator.isStarted()) {
				recordProgressAnimator.cancel();
			}
			if (videoShutterView != null) {
				videoShutterView.setMode(VideoShutterView.Mode.SHOW);
			}

			animateOverlay(false);
			showOverlays(true);
		}
	}

	private void handleRecordTap() {
		// Starts a recording now or, with a timer, posts the countdown message and turns off the
		// shutter's touch animation. A second tap during a countdown does nothing.
		if (timerSeconds == 0) {
			if (focusView != null) {
				focusView.setFocusState(300);
			}
			startRecording();
		} else {
			if (uiHandler != null && !uiHandler.hasMessages(112)) {
				Message msg = Message.obtain();
				msg.what = 112;
				msg.arg1 = timerSeconds;
				uiHandler.sendMessage(msg);

				if (videoShutterView != null) {
					videoShutterView.setTouchAnimation(false);
				}
			}

		}
	}

	/**
	 * deviceOrientation values other than 0, 90, 180 and 270 fall back to CW_0. For the second
	 * argument of startCollageRecording, the outcome is: no camera info or a front camera passes
	 * !AppConfig.isFrontMirror, and a rear camera passes false.
	 */
	private void startRecording() {    // startRecording 기록을 시작한다..
		// Start recording
		Rotation orientation = Rotation.CW_0;
		switch (deviceOrientation) {
		case 0:
			break;
		case 90:
			orientation = Rotation.CW_90;
			break;
		case 180:
			orientation = Rotation.CW_180;
			break;
		case 270:
			orientation = Rotation.CW_270;
			break;
		default:
			break;
		}

		boolean recordingStarted = false;
		if (cameraManager == null || cameraManager.getCameraInfo() == null || cameraManager.getCameraInfo().getCamera() == null) {
			// Without camera info, the front-camera rule for mirroring is used.
			recordingStarted = startCollageRecording(orientation, !AppConfig.isFrontMirror);
		} else {
			if (cameraManager.getCameraInfo().isFront()) {
				if (AppConfig.isFrontMirror && cameraManager.getCameraInfo().isFront()) {
					recordingStarted = startCollageRecording(orientation, false);
				} else {
					recordingStarted = startCollageRecording(orientation, !AppConfig.isFrontMirror);
				}
			} else {
				recordingStarted = startCollageRecording(orientation, false);
			}
		}

		if (!recordingStarted) {
			// Recording failed
			AppLog.e("not start recording!!!! - error");
		} else {
			if (recordTimeText != null) {
				recordTimeText.setVisibility(View.VISIBLE);
				recordTimeText.startAnimation(AnimationUtils.loadAnimation(this, R.anim.fade_in));
				recordTimeText.setText("00:00:00");
				// The clock starts only when the label exists; otherwise the fps callback leaves
				// the label alone.
				recordStartTime = System.currentTimeMillis();
				pausedDuration = 0;
			}

			// The bar runs from 0 to 1000 over VideoPaths.maxDuration ms. For example, 15000 ms
			// advances one unit every 15 ms. recordProgressAnimator is created once, bound to this bar, and
			// reused on later recordings.
			if (!VideoPaths.isUnlimitedDuration()) {
				if (recordProgressBar != null) {
					recordProgressBar.setVisibility(View.VISIBLE);
					Animation slideUp = AnimationUtils.loadAnimation(this, R.anim.slide_up_record);
					recordProgressBar.startAnimation(slideUp);
					recordProgressBar.setMax(1000);
					recordProgressBar.setProgress(0);
					if (recordProgressAnimator == null) {
						recordProgressAnimator = ObjectAnimator.ofInt(recordProgressBar, "progress", 0, 1000);
					}
					recordProgressAnimator.setDuration(VideoPaths.maxDuration);
					recordProgressAnimator.start();
				}
			}

			// The overlay shows and all controls hide while recording.
			animateOverlay(true);
			hideAllControls();
			// The shutter is disabled for 200 ms, so a quick second tap does not pause the new
			// recording.
			setShutterEnabled(false);
			uiHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					setShutterEnabled(true);
				}
			}, 200);
			sendShotAnalytics(true);
		}
	}

	private void sendShotAnalytics(boolean isVideo) {
		// Sends a "Shot" analytics event with the filter name, front or rear camera, star level,
		// quality as 0 for high, 1 for medium and 2 otherwise, filter index, ratio as Full, 1:1 or
		// 3:4, and Video or Camera. Any exception is logged and dropped.
		try {
			AnalyticsManager.getInstance(this).sendEvent("Shot", "Filter", "shot", filterManager != null ? filterManager.getCurrentFilter() != null ? "sub10".equalsIgnoreCase("sub6") ? !filterManager.getCurrentFilter().getName().startsWith("LimitedEdition") && !filterManager.getCurrentFilter().getName().startsWith("Original") ? filterManager.getCurrentFilter().getName() + "_LE" : filterManager.getCurrentFilter().getName() : filterManager.getCurrentFilter().getName() : "Unknown" : "Unknown", "Value1", cameraManager != null ? cameraManager.getCameraInfo().isFront() ? "front" : "rear" : "Unknown", "Value2", starSeekBar == null ? "Unknown" : "" + starSeekBar.getProgress(), "Value3", AppConfig.quality == AppConfig.QualityLevel.HIGH ? "0" : AppConfig.quality == AppConfig.QualityLevel.MEDIUM ? "1" : "2", "Value4", filterManager != null ? "" + filterManager.getFilterIndex() : "Unknown", "Value5", pictureRatio == CameraConfig.PIC_FULL ? "Full" : pictureRatio == CameraConfig.PIC_1X1 ? "1:1" : "3:4", "Value6", isVideo ? "Video" : "Camera");
		} catch (Exception e) {
			AppLog.e("sendFirebaseAnalytics error");
		}
	}

	private void sendImpAnalytics(String value6) {
		// Sends the same fields as sendShotAnalytics under "Imp", with the last value supplied by
		// the caller.
		try {
			AnalyticsManager.getInstance(this).sendEvent("Imp", "Filter", "shot", filterManager != null ? filterManager.getCurrentFilter() != null ? "sub10".equalsIgnoreCase("sub6") ? !filterManager.getCurrentFilter().getName().startsWith("LimitedEdition") && !filterManager.getCurrentFilter().getName().startsWith("Original") ? filterManager.getCurrentFilter().getName() + "_LE" : filterManager.getCurrentFilter().getName() : filterManager.getCurrentFilter().getName() : "Unknown" : "Unknown", "Value1", cameraManager != null ? cameraManager.getCameraInfo().isFront() ? "front" : "rear" : "Unknown", "Value2", starSeekBar == null ? "Unknown" : "" + starSeekBar.getProgress(), "Value3", AppConfig.quality == AppConfig.QualityLevel.HIGH ? "0" : AppConfig.quality == AppConfig.QualityLevel.MEDIUM ? "1" : "2", "Value4", filterManager != null ? "" + filterManager.getFilterIndex() : "Unknown", "Value5", pictureRatio == CameraConfig.PIC_FULL ? "Full" : pictureRatio == CameraConfig.PIC_1X1 ? "1:1" : "3:4", "Value6", value6);
		} catch (Exception e) {
			AppLog.e("sendFirebaseAnalytics error");
		}
	}

    // Animation Controller

    private AnimatorSet overlayAnimator;

    private void animateOverlay(final boolean visible) {
        // Fades the video cancel and save buttons in or out over 250 ms, and moves the mode
        // switcher the opposite way. isLocked follows the visible argument.
        isLocked = visible;
        // A fade still running from the last call is cancelled, so its end cannot undo this one.
        if (overlayAnimator != null) {
            overlayAnimator.cancel();
        }

        if (visible) {
            // The buttons only get brighter, so one that is already visible does not flicker.
            final ValueAnimator valueAnim = ValueAnimator.ofFloat(0, 1);
            valueAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    float alpha = (float) valueAnimator.getAnimatedValue();

                    if (videoCancelButton != null && videoCancelButton.getAlpha() < alpha) {
                        videoCancelButton.setAlpha(alpha);
                    }
                    if (videoSaveButton != null && videoSaveButton.getAlpha() < alpha) {
                        videoSaveButton.setAlpha(alpha);
                    }
                }
            });

            // The mode switcher fades from its current alpha to 0 and is made INVISIBLE at the
            // end, but only on normal launches.
            ValueAnimator captureModeValueAnim = ValueAnimator.ofFloat(captureModeButton != null ? captureModeButton.getAlpha() : 1, 0);
            captureModeValueAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    float alpha = (float) valueAnimator.getAnimatedValue();
                    if (captureModeButton != null) {
                        captureModeButton.setAlpha(alpha);
                    }

                }
            });
            AppLog.e("robin 0");
            AnimatorSet animatorSet = overlayAnimator = new AnimatorSet();
            animatorSet.setDuration(250);
            animatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationCancel(Animator animation) {
                    super.onAnimationCancel(animation);
                    if (videoCancelButton != null) {
                        videoCancelButton.setEnabled(true);
                    }
                    if (videoSaveButton != null) {
                        videoSaveButton.setEnabled(true);
                    }
                    if (!isVideoCaptureIntent && !isImageCaptureIntent) {
                        if (captureModeButton != null) {
                            captureModeButton.setVisibility(View.INVISIBLE);
                        }
                    }
                    animating = false;
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    if (videoCancelButton != null) {
                        videoCancelButton.setEnabled(true);
                    }
                    if (videoSaveButton != null) {
                        videoSaveButton.setEnabled(true);
                    }
                    if (!isVideoCaptureIntent && !isImageCaptureIntent) {
                        if (captureModeButton != null) {
                            captureModeButton.setVisibility(View.INVISIBLE);
                        }
                    }
                    animating = false;
                }

                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    animating = true;
                    if (videoCancelButton != null) {
                        videoCancelButton.setVisibility(View.VISIBLE);
                        videoCancelButton.setEnabled(false);
                    }
                    if (videoSaveButton != null) {
                        videoSaveButton.setVisibility(View.VISIBLE);
                        videoSaveButton.setEnabled(false);
                    }
                    if (!isVideoCaptureIntent && !isImageCaptureIntent) {
                        if (captureModeButton != null) {
                            captureModeButton.setVisibility(View.VISIBLE);
                            captureModeButton.setEnabled(false);
                        }
                    }
                }
            });

            // For a photo or video request, captureModeButton is left out of the set and only the
            // overlay fade runs.
            if (!isVideoCaptureIntent && !isImageCaptureIntent) {
                if (animatorSet != null && valueAnim != null && captureModeValueAnim != null) {

                    animatorSet.play(valueAnim).with(captureModeValueAnim);

                    animatorSet.start();
                }
            } else {
                if (animatorSet != null && valueAnim != null) {
                    animatorSet.play(valueAnim);
                    animatorSet.start();
                }
            }
        } else {
            // On hide, the buttons only get dimmer and end GONE, while the mode switcher returns
            // to alpha 1 and is enabled again.
            final ValueAnimator valueAnim = ValueAnimator.ofFloat(1, 0);
            valueAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    float alpha = (float) valueAnimator.getAnimatedValue();

                    if (videoCancelButton != null && videoCancelButton.getAlpha() > alpha) {
                        videoCancelButton.setAlpha(alpha);
                    }

                    if (videoSaveButton != null && videoSaveButton.getAlpha() > alpha) {
                        videoSaveButton.setAlpha(alpha);
                    }
                }
            });

            ValueAnimator captureModeValueAnim = null;
            if (captureModeButton != null) {
                captureModeValueAnim = ValueAnimator.ofFloat(captureModeButton.getAlpha(), 1);
                captureModeValueAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator valueAnimator) {
                        float alpha = (float) valueAnimator.getAnimatedValue();

                        captureModeButton.setAlpha(alpha);
                    }
                });
            }

            AnimatorSet animatorSet = overlayAnimator = new AnimatorSet();
            animatorSet.setDuration(250);
            animatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationCancel(Animator animation) {
                    super.onAnimationCancel(animation);
                    animating = false;
                    if (videoCancelButton != null) {
                        videoCancelButton.setVisibility(View.GONE);
                    }
                    if (videoSaveButton != null) {
                        videoSaveButton.setVisibility(View.GONE);
                    }
                    if (captureModeButton != null) {
                        captureModeButton.setEnabled(true);
                    }
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    animating = false;
                    if (videoCancelButton != null) {
                        videoCancelButton.setVisibility(View.GONE);
                    }
                    if (videoSaveButton != null) {
                        videoSaveButton.setVisibility(View.GONE);
                    }
                    if (captureModeButton != null) {
                        captureModeButton.setEnabled(true);
                    }
                }

                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    animating = true;
                    if (videoCancelButton != null) {
                        videoCancelButton.setVisibility(View.VISIBLE);
                        videoCancelButton.setEnabled(false);
                    }
                    if (videoSaveButton != null) {
                        videoSaveButton.setVisibility(View.VISIBLE);
                        videoSaveButton.setEnabled(false);
                    }
                    if (!isVideoCaptureIntent && !isImageCaptureIntent) {
                        if (captureModeButton != null) {
                            captureModeButton.setVisibility(View.VISIBLE);
                            captureModeButton.setEnabled(false);
                        }
                    }

                }
            });

            // Without a capture mode button only the overlay fade runs.
            if (!isVideoCaptureIntent && !isImageCaptureIntent && captureModeValueAnim != null) {
                if (animatorSet != null && valueAnim != null && captureModeValueAnim != null) {
                    animatorSet.play(valueAnim).with(captureModeValueAnim);
                    animatorSet.start();
                }
            } else {
                if (animatorSet != null && valueAnim != null) {
                    animatorSet.play(valueAnim);
                    animatorSet.start();
                }
            }
        }
    }

    private void setButtonsEnabled(boolean enable, boolean animate) {
        // Enables or disables the left and right controls and sets their alpha to 1 or 0, faded
        // over 200 ms when animate is true.
        if (leftControl != null) {
            leftControl.setEnabled(enable);
            if (animate) {
                leftControl.animate().alpha(enable ? 1 : 0).setDuration(200).start();
            } else {
                leftControl.setAlpha(enable ? 1 : 0);
            }
        }
        if (rightControl != null) {
            rightControl.setEnabled(enable);
            if (animate) {
                rightControl.animate().alpha(enable ? 1 : 0).setDuration(200).start();
            } else {
                rightControl.setAlpha(enable ? 1 : 0);
            }
        }
    }
    /**
     * Fades out galleryButton, topBar and submenuLayout, dims fxButton to 0.4 instead of hiding
     * it, and disables the capture controls. It then pauses the video shutter and closes the
     * star and beauty panels if they are open.
     */
    private void hideControls() {
        final ValueAnimator valueAnim = ValueAnimator.ofFloat(1, 0);
        valueAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float alpha = (float) valueAnimator.getAnimatedValue();

                // Alpha only goes down. For example, if galleryButton is already at 0.5, it stays
                // at 0.5 until the animated value drops below it.
                if (galleryButton != null && alpha < galleryButton.getAlpha()) {
                    galleryButton.setAlpha(alpha);
                }

                if (topBar != null && alpha < topBar.getAlpha()) {
                    topBar.setAlpha(alpha);
                }


                if (submenuLayout != null && alpha < submenuLayout.getAlpha()) {
                    submenuLayout.setAlpha(alpha);
                }
            }
        });

        // fxButton stops at 0.4 so it stays faintly visible behind the paused state, rather
        // than disappearing.
        final ValueAnimator dimValueAnim = ValueAnimator.ofFloat(1, 0.4f);
        dimValueAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float alpha = (float) valueAnimator.getAnimatedValue();

                if (fxButton != null && alpha < fxButton.getAlpha()) {
                    fxButton.setAlpha(alpha);
                }
            }
        });
        AnimatorSet animatorSet = new AnimatorSet();
        // At the end the gallery button is GONE; showOverlays makes it visible again.
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (galleryButton != null) {
                    galleryButton.setVisibility(View.GONE);
                }
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);


                if (galleryButton != null) {
                    galleryButton.setEnabled(false);
                }
                if (topBar != null) {
                    topBar.setEnabled(false);
                }

                if (submenuLayout != null) {
                    submenuLayout.setEnabled(false);
                }
                if (starButton != null) {
                    starButton.setEnabled(false);
                }
                if (seriesButton != null) {
                    seriesButton.setEnabled(false);
                }
                if (fxButton != null) {
                    fxButton.setEnabled(false);
                }
            }
        });
        animatorSet.setDuration(250);

        if (valueAnim != null && dimValueAnim != null) {
            animatorSet.playTogether(valueAnim, dimValueAnim);
            animatorSet.start();
        } else {
            if (galleryButton != null) {
                galleryButton.setEnabled(false);
                galleryButton.setAlpha(0);
            }
            if (topBar != null) {
                topBar.setEnabled(false);
                topBar.setAlpha(0);
            }
            if (submenuLayout != null) {
                submenuLayout.setEnabled(false);
                submenuLayout.setAlpha(0);
            }
            if (starButton != null) {
                starButton.setEnabled(false);
            }
            if (seriesButton != null) {
                seriesButton.setEnabled(false);
            }
            if (fxButton != null) {
                fxButton.setEnabled(false);
                fxButton.setAlpha(0.4f);
            }

        }
        if (videoShutterView != null) {
            videoShutterView.setState(VideoShutterView.ShutterState.PAUSE, true);
        }
        if (isStarPanelVisible) {
            setStarPanelVisible(false, true);
        }
        if (isBeautyPanelVisible) {
            setBeautyPanelVisible(false, true);
        }
    }
    /**
     * Counterpart of hideControls for submenuLayout and fxButton only. topBar, galleryButton and
     * the left and right controls are not restored here. Afterwards the video shutter is resumed.
     */
    private void showPausedControls() {
        final ValueAnimator valueAnim = ValueAnimator.ofFloat(0, 1);
        valueAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float alpha = (float) valueAnimator.getAnimatedValue();

                // Alpha only goes up. fxButton therefore rises from its dimmed 0.4 to 1, and a
                // view already brighter than the animated value is not dimmed.
                if (submenuLayout != null && alpha > submenuLayout.getAlpha()) {
                    submenuLayout.setAlpha(alpha);
                }
            }
        });


        final ValueAnimator dimValueAnim = ValueAnimator.ofFloat(0.4f, 1);
        dimValueAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float alpha = (float) valueAnimator.getAnimatedValue();

                if (fxButton != null && alpha > fxButton.getAlpha()) {
                    fxButton.setAlpha(alpha);
                }
            }
        });
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);


                if (submenuLayout != null) {
                    submenuLayout.setEnabled(true);
                }
                if (starButton != null) {
                    starButton.setEnabled(true);
                }
                if (seriesButton != null) {
                    seriesButton.setEnabled(true);
                }
                if (fxButton != null) {
                    fxButton.setEnabled(true);
                }

            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);

                // The series row hides while the paused controls come back, and showOverlays shows
                // it again.
                if (findViewById(R.id.ly_series) != null) {
                    findViewById(R.id.ly_series).setVisibility(View.GONE);
                }
            }
        });
        animatorSet.setDuration(250);

        if (valueAnim != null && dimValueAnim != null) {
            animatorSet.playTogether(valueAnim, dimValueAnim);
            animatorSet.start();
        } else {
            if (submenuLayout != null) {
                submenuLayout.setEnabled(true);
                submenuLayout.setAlpha(1);
            }
            if (starButton != null) {
                starButton.setEnabled(true);
            }
            if (seriesButton != null) {
                seriesButton.setEnabled(true);
            }
            if (fxButton != null) {
                fxButton.setEnabled(true);
                fxButton.setAlpha(1f);
            }
        }

        if (videoShutterView != null) {
            videoShutterView.setState(VideoShutterView.ShutterState.RESUME, true);
        }
    }

    private void hideAllControls() {
        // Works like hideControls, but also fades and disables the left and right controls.
        // startRecording uses it.
        final ValueAnimator valueAnim = ValueAnimator.ofFloat(1, 0);
        valueAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float alpha = (float) valueAnimator.getAnimatedValue();

                if (galleryButton != null && alpha < galleryButton.getAlpha()) {
                    galleryButton.setAlpha(alpha);
                }

                if (topBar != null && alpha < topBar.getAlpha()) {
                    topBar.setAlpha(alpha);
                }

                if (rightControl != null && alpha < rightControl.getAlpha()) {
                    rightControl.setAlpha(alpha);
                }

                if (leftControl != null && alpha < leftControl.getAlpha()) {
                    leftControl.setAlpha(alpha);
                }

                if (submenuLayout != null && alpha < submenuLayout.getAlpha()) {
                    submenuLayout.setAlpha(alpha);
                }
            }
        });

        final ValueAnimator dimValueAnim = ValueAnimator.ofFloat(1, 0.4f);
        dimValueAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float alpha = (float) valueAnimator.getAnimatedValue();

                if (fxButton != null && alpha < fxButton.getAlpha()) {
                    fxButton.setAlpha(alpha);
                }
            }
        });
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);

                if (galleryButton != null) {
                    galleryButton.setVisibility(View.GONE);
                }
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);


                if (galleryButton != null) {
                    galleryButton.setEnabled(false);
                }
                if (topBar != null) {
                    topBar.setEnabled(false);
                }

                if (rightControl != null) {
                    rightControl.setEnabled(false);
                }

                if (leftControl != null) {
                    leftControl.setEnabled(false);
                }


                if (submenuLayout != null) {
                    submenuLayout.setEnabled(false);
                }


                if (fxButton != null) {
                    fxButton.setEnabled(false);
                }

                if (starButton != null) {
                    starButton.setEnabled(false);
                }
                if (seriesButton != null) {
                    seriesButton.setEnabled(false);
                }
            }
        });
        animatorSet.setDuration(250);
        if (valueAnim != null && dimValueAnim != null) {
            animatorSet.playTogether(valueAnim, dimValueAnim);
            animatorSet.start();
        } else {
            if (galleryButton != null) {
                galleryButton.setEnabled(false);
                galleryButton.setAlpha(0);
            }
            if (topBar != null) {
                topBar.setEnabled(false);
                topBar.setAlpha(0);
            }

            if (rightControl != null) {
                rightControl.setEnabled(false);
                rightControl.setAlpha(0);
            }

            if (leftControl != null) {
                leftControl.setEnabled(false);
                leftControl.setAlpha(0);
            }


            if (submenuLayout != null) {
                submenuLayout.setEnabled(false);
                submenuLayout.setAlpha(0);
            }


            if (starButton != null) {
                starButton.setEnabled(false);
            }
            if (seriesButton != null) {
                seriesButton.setEnabled(false);
            }
            if (fxButton != null) {
                fxButton.setEnabled(false);
                fxButton.setAlpha(0.4f);
            }
        }

        if (videoShutterView != null) {
            videoShutterView.setState(VideoShutterView.ShutterState.PAUSE, true);
        }

        if (isStarPanelVisible) {
            setStarPanelVisible(false, true);
        }

        if (isBeautyPanelVisible) {
            setBeautyPanelVisible(false, true);
        }
    }
    /**
     * Read by onCameraReady: when either is true, the screen shows its message for 2 s and then
     * finishes.
     */
    private boolean cameraError;
    private boolean cameraDisabled;

    public void setControlsEnabled(boolean v) {
        // Enables or disables the main controls together; a disabled fx button is dimmed to 0.3.
        // onCameraReady disables them and onScreenReady enables them again.
        if (topBar != null) {
            topBar.setEnabled(v);

        }

        if (starSeekBar != null) {
            starSeekBar.setEnabled(v);
        }

        if (timerButton != null) {
            timerButton.setEnabled(v);
        }

        if(gridButton != null) {
            gridButton.setEnabled(v);
        }

        if(flashButton != null) {
            flashButton.setEnabled(v);
        }



        if (shutterButton != null) {
            shutterButton.setEnabled(v);
        }
        if(videoShutterView != null) {
            videoShutterView.setEnabled(v);
        }
        if (fxButton != null) {
            fxButton.setEnabled(v);
            // A disabled fxButton is dimmed to 0.3. showOverlays may raise it back.
            fxButton.setAlpha(v ? 1f : 0.3f);
        }
        if (exposureSeekBar != null) {
            exposureSeekBar.setEnabled(v);
        }
    }

    private void showOverlays(boolean forceShow) {
        // Both listeners only ever raise alpha, so a view already more opaque than the animated
        // value is never dimmed. fxButton starts from 0.4.
        ValueAnimator opacityOverlay = ValueAnimator.ofFloat(0, 1);
        opacityOverlay.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
// Use animation position to determine alpha
                float f = (float) animation.getAnimatedValue();
                if (galleryButton != null && f > galleryButton.getAlpha())
                    galleryButton.setAlpha(f);
                if (topBar != null && f > topBar.getAlpha()) topBar.setAlpha(f);
                if (submenuLayout != null && f > submenuLayout.getAlpha()) submenuLayout.setAlpha(f);

            }
        });

        ValueAnimator opacityPanel = ValueAnimator.ofFloat(0.4f, 1);
        opacityPanel.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
// Use animation position to determine alpha
                float f = (float) animation.getAnimatedValue();
                if (fxButton != null && f > fxButton.getAlpha())
                    fxButton.setAlpha(f);
            }
        });

        AnimatorSet animSet = new AnimatorSet();
        animSet.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Buttons are enabled again only when the fade ends, so taps during it are
                // ignored.
                if (galleryButton != null)
                    galleryButton.setEnabled(true);
                if (topBar != null)
                    topBar.setEnabled(true);
                if (submenuLayout != null) submenuLayout.setEnabled(true);
                if (starButton != null)
                    starButton.setEnabled(true);
                if (seriesButton != null)
                    seriesButton.setEnabled(true);
                if (fxButton != null)
                    fxButton.setEnabled(true);


            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                if (findViewById(com.kirakira.app.R.id.ly_series) != null)
                    findViewById(com.kirakira.app.R.id.ly_series).setVisibility(View.VISIBLE);
                if (galleryButton != null)
                    galleryButton.setVisibility(View.VISIBLE);


            }

        });
        animSet.setDuration(250);
        if (opacityOverlay != null && opacityPanel != null) {
            animSet.playTogether(opacityOverlay, opacityPanel);
            animSet.start();
        } else {
            if (submenuLayout != null) {
                submenuLayout.setEnabled(true);
                submenuLayout.setAlpha(1f);
            }
            if (starButton != null) starButton.setEnabled(true);
            if (seriesButton != null) seriesButton.setEnabled(true);
            if (fxButton != null) {
                fxButton.setEnabled(true);
                fxButton.setAlpha(1f);
            }
        }
        // forceShow selects an animated restore of the left and right controls.
        setButtonsEnabled(true, forceShow);

    }

    RecordingInfo buildRecordingInfo(Rotation rotation, int h, int v, boolean isBlackBarRecording,
                                 SizeFitMode resizeMode) {
        // Builds the output size, collage rectangles and record commands for a recording of h by v
        // cells. A single output goes to a timestamped mp4 in the public Movies folder; otherwise
        // each cell writes its own mp4 and pcm in tempDir.
        RecordingInfo info = new RecordingInfo();
        float ratio = 1.0f;
        info.outSize = VideoUtils.getDefaultOutSize(Rotation.CW_0, pictureRatio == CameraConfig.PIC_FULL);
        if (pictureRatio == CameraConfig.PIC_FULL) { //full screen
            // Full screen uses the screen width over its height plus the navigation bar, 4:3 uses
            // 0.75, and 1:1 keeps 1.
            ratio = (float) AppConfig.screenSize.x / (AppConfig.screenSize.y + AppConfig.navBarHeight);

        }
        if (pictureRatio == CameraConfig.PIC_4X3) {
            ratio = 3.0f / 4;
        }
        boolean minSDK = android.os.Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN;
        // A total of h + v above 2 counts as a collage, so only 1 by 1 does not.
        boolean collagePicture = (h + v) > 2;
        boolean isPortraitCollage = Rotation.isPortrait(rotation);
        // The base cell height is 640 in full screen and 480 otherwise.
        int standardHeight = pictureRatio == CameraConfig.PIC_FULL ? 640 : 480;
        if (VideoPaths.COLLAGE_FORCE_MIN_SIZE_MODE) {
            AppLog.info("Coll:change collage mode to FIT_IN_OUTSIZE due to VideoGlobal.COLLAGE_FORCE_MIN_SIZE_MODE:true");
            resizeMode = SizeFitMode.FIT_IN_OUTSIZE;
        }

        if (!isPortraitCollage) {
            // Landscape rotations swap width and height.
            int tmp = info.outSize.width;
            info.outSize.width = info.outSize.height;
            info.outSize.height = tmp;
        }


        if (minSDK && collagePicture && !VideoPaths.COLLAGE_FORCE_MIN_SIZE_MODE) {
            // collages on old devices are recorded at a small fixed size
            AppLog.info("Coll:this is minDevice, change to small size");
            // On Jelly Bean or older, collages use 360 by standardHeight.
            info.outSize = new VideoSize(360, standardHeight);
        } else {
            if (resizeMode == SizeFitMode.MULTIPLE_OF_OUTSIZE) {
                if (VideoPaths.RESTRICT_COLLAGE_SIZE)
                    if (info.outSize.width > standardHeight && collagePicture) {
                        AppLog.info("Coll:restrict too large size due to irregular media player error");
                        float tmpRatio = (float) info.outSize.height / (float) info.outSize.width;
                        info.outSize.width = 480;
                        info.outSize.height = Math.round(tmpRatio * info.outSize.width);
                    }
                // Without the restriction, a 2 by 1 grid doubles the width, so 720 by 1280 becomes
                // 1440 by 1280.
                info.outSize.width *= h;
                info.outSize.height *= v;
            } else if (resizeMode == SizeFitMode.MIN_SIZE) {
                // A 2 by 2 grid at MIN_SIZE gives 720 by 960 outside full screen.
                info.outSize.width = h * 360;
                info.outSize.height = standardHeight * v;

            }
        }

        Rect[] rects = VideoUtils
                .getCollageRects(info.outSize, h, v, ratio, rotation);
        // A first cell 360 px wide or narrower turns MediaCodec off for the recording.
        boolean forceUseFFmpeg = rects[0].width() <= 360;
        if (forceUseFFmpeg) {
            AppLog.warn("forceUseFFmpeg = true");
            info.useMediaCodec = false;
        } else {
            info.useMediaCodec = VideoPaths.USE_MEDIA_CODEC;
        }

        AppLog.info("Coll:outSize:" + info.outSize + " collX:" + h + " collY:" + v
                + " sizeMode:" + resizeMode
                + " mCollageSquare:"
                + " USE_MEDIA_CODEC:" + VideoPaths.USE_MEDIA_CODEC);

        if (VideoPaths.isSingleOutput()) {
            long timestamp = System.currentTimeMillis();

            String videoDirPath = Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_MOVIES).getAbsolutePath() + "/Kirakira";
            File vDir = new File(videoDirPath);
            if (vDir != null && !vDir.exists()) {
                vDir.mkdirs();
            }
            // The file name comes from the current timestamp through AppUtils.getFileName.
            VideoPaths.outputPath = videoDirPath + "/" + AppUtils.getFileName(timestamp) + ".mp4";
            info.commands.add(new RecordCommand(VideoPaths.outputPath, null,
                    rects[0], rotation, isBlackBarRecording));
        } else {

            for (int idx = 0; idx < rects.length; idx++) {
                info.commands.add(new RecordCommand(VideoPaths.tempDir
                        + "/coll" + idx + ".mp4", VideoPaths.tempDir
                        + "/coll" + idx + ".pcm", rects[idx], rotation, isBlackBarRecording));
            }


        }

        return info;

    }

    /**
     * Maps collageMode to a grid. Modes 2 and 3 mirror each other: mode 2 is 2 across at CW_0 and
     * CW_180 and 2 down at CW_90 and CW_270, and mode 3 is the reverse. Returns true only when the
     * first command actually starts.
     */
    private boolean startCollageRecording(Rotation rotation, boolean isBlackBarRecording) {
        boolean startRecording = false;
        // Any other collageMode leaves the previous recordingInfo in place.
        if (collageMode == 1) {

            recordingInfo = buildRecordingInfo(rotation, 1, 1, isBlackBarRecording, SizeFitMode.MULTIPLE_OF_OUTSIZE);

        } else if (collageMode == 2) {
            if (rotation == Rotation.CW_0 || rotation == Rotation.CW_180) {
                recordingInfo = buildRecordingInfo(rotation, 2, 1, isBlackBarRecording, SizeFitMode.MULTIPLE_OF_OUTSIZE);
            } else {
                recordingInfo = buildRecordingInfo(rotation, 1, 2, isBlackBarRecording, SizeFitMode.MULTIPLE_OF_OUTSIZE);
            }
        } else if (collageMode == 3) {
            if (rotation == Rotation.CW_0 || rotation == Rotation.CW_180) {
                recordingInfo = buildRecordingInfo(rotation, 1, 2, isBlackBarRecording, SizeFitMode.MULTIPLE_OF_OUTSIZE);
            } else {
                recordingInfo = buildRecordingInfo(rotation, 2, 1, isBlackBarRecording, SizeFitMode.MULTIPLE_OF_OUTSIZE);
            }
        } else if (collageMode == 4) {
            recordingInfo = buildRecordingInfo(rotation, 2, 2, isBlackBarRecording, SizeFitMode.MIN_SIZE);
        } else if (collageMode == 16) {
            recordingInfo = buildRecordingInfo(rotation, 4, 4, isBlackBarRecording, SizeFitMode.FIT_IN_OUTSIZE);
        }
        // An inconsistent layout shows a toast and starts nothing.
        if (!recordingInfo.checkCoordinateIntegrity()) {
            AppLog
                    .error("mRecInfo.checkCoordinateIntegrity() failed");
            Toast.makeText(
                    ActivityCameraInternal.this,
                    "콜라주 좌표가 잘못 설정되었습니다. 녹화를 중지합니다",
                    Toast.LENGTH_SHORT).show();
        } else {
            // A fresh queue on every start. runNextCommand consumes it in the order of
            // recordingInfo.commands.
            collageCommandQueue = new ArrayDeque<>();
            for (int i = 0; i < recordingInfo.commands.size(); i++) {
                AppLog.debug("command:add:videoPath:"
                        + recordingInfo.commands.get(i).videoPath);
                collageCommandQueue.add(recordingInfo.commands.get(i));

            }

            buildDebugInfo();

            startRecording = runNextCommand();
        }
        return startRecording;


    }

    /**
     * Free space in tempDir is checked before every command. Below the minimum, message 6051 goes
     * to uiHandler, nothing is polled and false is returned.
     */
    private boolean runNextCommand() {
        boolean run = false;
        int freeSize = (int) DeviceUtils.getFreeSpaceMb(new File(VideoPaths.tempDir));
        if (freeSize < VideoPaths.MIN_FREE_SPACE_MB) {
            uiHandler.sendEmptyMessage(6051);
        } else {
            // For example, 2000 MB free gives 1800 MB unless MAX_RECORD_SIZE_MB is lower.
            maxRecordSizeMb = Math.min(VideoPaths.MAX_RECORD_SIZE_MB, (int) (freeSize * 0.9));  //keep only limited MB
            AppLog.info("mTargetMaxSizeMB:" + maxRecordSizeMb);

            VideoUtils.prepare();
            if (collageCommandQueue.peek() != null) {
                RecordCommand command = collageCommandQueue.poll();
                AppLog.debug("command:consume:videoPath:" + command.videoPath + " mUseMediaCodec:" + recordingInfo.useMediaCodec);
                // The recorder starts with the command just taken from the queue, using MediaCodec
                // as buildRecordingInfo decided.
                run = videoRecorder.start(command, recordingInfo.useMediaCodec);
            } else {
                AppLog.warn("mCollageCommandQueue is empty");
            }
        }
        return run;
    }

    private String buildDebugInfo() {
        // Builds a debug summary. Texture memory in MB is width × height × 4 bytes per texture
        // times the pool's texture count: 720 by 1280 with 10 textures gives 36,864,000 bytes,
        // shown as 35.
        int texWidth = 0, texHeight = 0;
        if (recordingInfo != null && recordingInfo.outSize != null) {
            texWidth = recordingInfo.outSize.getWidth();
            texHeight = recordingInfo.outSize.getHeight();
        }
        int bytesPerTexture = texWidth * texHeight * 4;
        int numTexture = TexturePool.getInstance().getTextureCount();
        int mem = bytesPerTexture * numTexture / 1024 / 1024;
        // FRAME_LOSS holds two counts, its last three digits and its thousands, so 12034 shows as
        // 34/12.
        return "numTex:" + numTexture + " Mem:" + mem
                + "\nColNum:" + (collageMode == 3 ? "2V" : "" + collageMode)
                + " GL_THD:" + VideoPaths.GL_THREAD
                + " FPS:" + VideoPaths.FPS
                + " MediaCodec:" + VideoPaths.USE_MEDIA_CODEC
                + "\n DLev:" + DeviceUtils.getDeviceLevel()
                + "\nFLoss:In/Gap(" + (VideoPaths.FRAME_LOSS % 1000) + "/" + (VideoPaths.FRAME_LOSS / 1000) + ")"
                + " Enc TX" + VideoPaths.ENC_TX + " TS" + VideoPaths.ENC_TS
                ;

    }

    @Override
    public void onCameraReady(String perm) {

        // Without the CAMERA permission nothing happens.
        if (hasPermissions(new String[]{"android.permission.CAMERA"})) {
            super.onCameraReady(perm);

            // Both branches show the same message and disable the controls. The error branch shows
            // it for 2000 ms and finishes the activity after the same delay; the other passes -1
            // as the duration.
            if (!cameraError && !cameraDisabled) {

                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        showMessage(getString(io.monsterx.R.style.Base_V21_Theme_AppCompat_Light_Dialog), -1, false);

                        setControlsEnabled(false);
                    }
                });
            } else {

                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        showMessage(getString(io.monsterx.R.style.Base_V21_Theme_AppCompat_Light_Dialog), 2000, false);

                        setControlsEnabled(false);
                        new BaseHandler().postDelayed(
                                new Runnable() {

                                    @Override
                                    public void run() {
                                        finish();
                                    }
                                }, 2000L);
                    }
                });
            }
        }
    }

    @Override
    public void onScreenReady() {
        super.onScreenReady();
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // The controls are enabled on the main thread once the screen is ready.
                setControlsEnabled(true);
            }
        });

    }

    private void setImageWithFade(final int drawableId, final ImageView view) {
        // Sets the drawable on the view, shows it and fades it out over 300 ms, ending GONE.
        Animation current = new AlphaAnimation(1, 0);
        current.setDuration(300);
        current.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

                if (view != null) {

                    view.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (view != null) {

                    view.setVisibility(View.GONE);
                }
            }
        });
        if (view != null) {
            view.setImageDrawable(getResources().getDrawable(drawableId));
            view.clearAnimation();
            view.startAnimation(current);
        }
    }

	/**
	 * Apply the selected theme for the currently active camera configuration
	 * 
	 * @param cc
	 *            the current camera configuration
	 */
	@Override
	protected void applyCaptureModeTheme(CameraConfig cc) {
		// Picks icons and text colors for the ratio. Full screen uses the white set over the
		// preview. 4:3 mixes dark and light icons depending on AppConfig.darkIconsIn4x3. 1:1 uses
		// the dark set unless AppConfig.lightIconsIn1x1.
		super.applyCaptureModeTheme(cc);

		if (cc == CameraConfig.PIC_FULL) {

			if (albumButton != null) {
				albumButton.setImageResource(R.drawable.camera_btn_album_w);
			}

			if (switchCameraButton != null) {
				switchCameraButton.setImageResource(R.drawable.camera_btn_switch_w);
			}

			if (starButton != null) {
				starButton.setImageResource(R.drawable.camera_btn_twinkle_w);
			}

			if (beautyButton != null) {
				beautyButton.setImageResource(R.drawable.camera_btn_beauty_w);
			}
			if (seriesButton != null) {
				seriesButton.setImageResource(R.drawable.camera_btn_pictail_w);
			}
			if (fxIcon != null) {
				fxIcon.setImageResource(R.drawable.camera_btn_filter_w);
			}
			if (menuButton != null) {
				menuButton.setImageResource(R.drawable.camera_btn_more_w);
			}

			if (backgroundLayout != null) {
				backgroundLayout.setBackgroundColor(Color.TRANSPARENT);
			}
			if (recordTimeText != null) {
				recordTimeText.setTextColor(Color.WHITE); // 0xffffffff
			}
			if (fxLabel != null) {
				fxLabel.setTextColor(Color.WHITE);
			}
			if (galleryLabel != null) {
				galleryLabel.setTextColor(Color.WHITE);
			}
			// In camera mode the switcher gets the video icon; in other modes it gets the camera
			// icon.
			if (captureModeButton != null) {
				if (currentMode == CaptureMode.CAMERA) {
					captureModeButton
							.setImageResource(R.drawable.camera_btn_video_w);
				} else {
					captureModeButton
							.setImageResource(R.drawable.camera_btn_camera_w);
				}
			}
			
			if(videoSaveIcon!=null){
				videoSaveIcon.setImageResource(R.drawable.video_btn_save_w);
			}
			if(videoCancelButton !=null){
				videoCancelButton.setImageResource(R.drawable.video_btn_cancel_w);
			}
			if(videoSaveLabel != null){
				videoSaveLabel.setTextColor(Color.WHITE);
			}

			if (beautyText != null) {
				beautyText.setTextColor(Color.WHITE); // 0xffffffff
			}

			if (starText != null) {
				starText.setTextColor(Color.WHITE);
			}

			applySeekbarTheme(ThemeColor.WHITE);

		} else if (cc == CameraConfig.PIC_4X3) {
			if (albumButton != null) {
				albumButton.setImageResource(R.drawable.camera_btn_album_b);
			}

			if (switchCameraButton != null) {
				switchCameraButton.setImageResource(R.drawable.camera_btn_switch_w);
			}

			if (starButton != null) {
				starButton.setImageResource((AppConfig.darkIconsIn4x3 ? R.drawable.camera_btn_twinkle_b
						: R.drawable.camera_btn_twinkle_w));
			}
			if (beautyButton != null) {
				beautyButton.setImageResource((AppConfig.darkIconsIn4x3 ? R.drawable.camera_btn_beauty_b
						: R.drawable.camera_btn_beauty_w));
			}
			if (seriesButton != null) {
				seriesButton.setImageResource((AppConfig.darkIconsIn4x3 ? R.drawable.camera_btn_pictail_b
						: R.drawable.camera_btn_pictail_w));
			}
			if (fxIcon != null) {
				fxIcon.setImageResource(R.drawable.camera_btn_filter_b);
			}
			if (menuButton != null) {
				menuButton.setImageResource(R.drawable.camera_btn_more_w);
			}
			if (backgroundLayout != null) {
				backgroundLayout.setBackgroundColor(Color.WHITE); // 0xffffffff
			}
			if (recordTimeText != null) {
				recordTimeText.setTextColor(Color.WHITE); // 0xffffffff
			}
			if (fxLabel != null) {
				fxLabel.setTextColor(AppConfig.accentColor);
			}
			if (galleryLabel != null) {
				galleryLabel.setTextColor(Color.BLACK); // 0xff000000
			}

			if (captureModeButton != null) {
				if (currentMode == CaptureMode.CAMERA) {
					captureModeButton
							.setImageResource(R.drawable.camera_btn_video_b);
				} else {
					captureModeButton
							.setImageResource(R.drawable.camera_btn_camera_b);
				}
			}
			
			if(videoSaveIcon!=null){
				videoSaveIcon.setImageResource(R.drawable.video_btn_save_b);
			}
			if(videoCancelButton !=null){
				videoCancelButton.setImageResource(R.drawable.video_btn_cancel_w);
			}
			if(videoSaveLabel != null){
				videoSaveLabel.setTextColor(AppConfig.accentColor);
			}

			if (beautyText != null) {
				beautyText.setTextColor(AppConfig.darkIconsIn4x3 ? Color.BLACK : Color.WHITE); // 0xff000000
																					// 0xffffffff
			}

			if (starText != null) {
				starText.setTextColor(AppConfig.darkIconsIn4x3 ? Color.BLACK : Color.WHITE);
			}

			applySeekbarTheme(AppConfig.darkIconsIn4x3 ? ThemeColor.GRAY
					: ThemeColor.WHITE);

		} else if (cc == CameraConfig.PIC_1X1) {
			if (albumButton != null) {
				albumButton.setImageResource(R.drawable.camera_btn_album_b);
			}

			if (switchCameraButton != null) {
				switchCameraButton.setImageResource(R.drawable.camera_btn_switch_b);
			}

			if (starButton != null) {
				starButton.setImageResource((AppConfig.lightIconsIn1x1 ? R.drawable.camera_btn_twinkle_w
						: R.drawable.camera_btn_twinkle_b));

			}
			if (beautyButton != null) {
				beautyButton.setImageResource((AppConfig.lightIconsIn1x1 ? R.drawable.camera_btn_beauty_w
						: R.drawable.camera_btn_beauty_b));
			}

			if (seriesButton != null) {
				seriesButton.setImageResource((AppConfig.lightIconsIn1x1 ? R.drawable.camera_btn_pictail_w : R.drawable.camera_btn_pictail_b));
																														
			}
			if (fxIcon != null) {
				fxIcon.setImageResource(R.drawable.camera_btn_filter_b);
			}
			if (menuButton != null) {
				menuButton.setImageResource(R.drawable.camera_btn_more_b);
			}
			if (backgroundLayout != null) {
				backgroundLayout.setBackgroundColor(Color.WHITE);
			}
			if (recordTimeText != null) {
				recordTimeText.setTextColor(AppConfig.accentColor);
			}

			if (fxLabel != null) {
				fxLabel.setTextColor(AppConfig.accentColor);
			}

			if (galleryLabel != null) {
				galleryLabel.setTextColor(AppConfig.accentColor);
			}

			if (captureModeButton != null) {
				if (currentMode == CaptureMode.CAMERA) {
					captureModeButton
							.setImageResource(R.drawable.camera_btn_video_b);
				} else {
					captureModeButton
							.setImageResource(R.drawable.camera_btn_camera_b);
				}
			}
			
			if(videoSaveIcon!=null){
				videoSaveIcon.setImageResource(R.drawable.video_btn_save_b);
			}
			if(videoCancelButton !=null){
				videoCancelButton.setImageResource(R.drawable.video_btn_cancel_b);
			}
			if(videoSaveLabel != null){
				videoSaveLabel.setTextColor(AppConfig.accentColor);
			}

			if (beautyText != null) {
				beautyText.setTextColor(AppConfig.lightIconsIn1x1 ? Color.WHITE : AppConfig.accentColor);
			}

			if (starText != null) {
				starText.setTextColor(AppConfig.lightIconsIn1x1 ? Color.WHITE : AppConfig.accentColor);
			}

			applySeekbarTheme(AppConfig.lightIconsIn1x1 ? ThemeColor.WHITE
					: ThemeColor.GRAY);
		}

		if (bottomLayout != null) {
			// 0xffffff has zero alpha, so the bottom area is transparent in full screen and opaque
			// white otherwise.
			bottomLayout.setBackgroundColor(pictureRatio == CameraConfig.PIC_FULL ? 0xffffff : 0xffffffff);
		}

		if (guideOverlay != null) {
			// The guide overlay is told whether the full-screen layout applies.
			guideOverlay.setIs16x9(cc == CameraConfig.PIC_FULL);
		}

		if (filterManager != null) {
			// Square rendering follows the 1:1 ratio.
			filterManager.setSquareMode((cc == CameraConfig.PIC_1X1));
		}
	}

	// 필터와 애니메이션 초기화 및 설정
	private void initFilterAndAnimation() {
		// Runs only while no filter controller exists, and creates the beauty filter, the
		// controller and the label animation together. releaseFilterManager nulls the controller
		// so that this builds all of them again.
		if (filterManager == null) {
			beautyFilter = new BeautyFilter();

			filterManager = FilterController.getInstance(this);
			filterManager.setBeautyFilter(beautyFilter);
			filterManager.setStarEnabled(true);
			filterManager.setFilterChangeListener(filterChangeListener);

			fadeInAnimation = AnimationUtils.loadAnimation(this,
					R.anim.fade_in_label);
			fadeInAnimation.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
					filterLabelShown = false;
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					if ((filterLabel != null) && !filterLabelShown) {
						filterLabel.setVisibility(View.INVISIBLE);
						rotateInfoLabel();
					}
				}
			});
		}
	}

	// 정보 레이블 회전 처리
	private void rotateInfoLabel() {
		// Applies the current rotation to the filter label. A sideways label is centered
		// vertically, and an upright one sits at the bottom with its margin recomputed.
		if ((filterLabel != null) && (filterLabel.getRotation() != rotation)) {
			filterLabel.setRotation(rotation);

			// Only multiples of 180 count as upright.
			boolean isHorizontal = (Math.abs(rotation) % 180) != 0;
			RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) filterLabel
					.getLayoutParams();
			if (isHorizontal) {
				param.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
				param.addRule(RelativeLayout.CENTER_VERTICAL);
				filterLabel.setLayoutParams(param);
			} else {
				param.addRule(RelativeLayout.CENTER_VERTICAL, 0);
				param.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				filterLabel.setLayoutParams(param);

				updateInfoLabelMargin(false);
			}
		}
	}

	// Updates the info label's bottom margin
	private void updateInfoLabelMargin(boolean isClose) {
		// Sets bottomMargin from the screen height in integer pixels. When ShotResult.isAdFree is
		// false, an extra 50 converted by DisplayHelper is added.
		if (filterLabel != null) {
			RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) filterLabel.getLayoutParams();
			final int basicMargin = dimenUtil.dpToPx(30);

			int adMargin = 0;
			if (!ShotResult.isAdFree) {
				DisplayHelper displayHelper = DisplayHelper.getInstance(this);
				adMargin = (int) displayHelper.toPixels(50.0f);
			}

			if (isClose) {
				// The close case uses half the screen: 30 dp as 90 px plus 1920 - 960 - 60 gives
				// 990 px.
				param.bottomMargin = adMargin
						+ (basicMargin + (AppConfig.screenSize.y
								- (AppConfig.screenSize.y / 2) - param.height));
			} else {
				// A screen height of 1920, bottom area 400 and label height 60 give 1520 / 7 - 60
				// = 157 px, plus the ad margin.
				param.bottomMargin = adMargin
						+ ((AppConfig.screenSize.y - AppConfig.bottomAreaHeight)
								/ 7 - param.height);
			}

			filterLabel.setLayoutParams(param);
		}
	}

	// 스크롤 바의 테마 구성
	private void applySeekbarTheme(ThemeColor theme) {
		// Tints both seek bars. WHITE uses a translucent white track and untinted thumb and peek.
		// GRAY uses a translucent dark track and tints thumb and peek the same dark gray.
		if (starSeekBar != null) {
			Drawable thumb = starSeekBar.getThumb();
			Drawable peek = starSeekBar.getPeekDrawable();

			switch (theme) {
			case WHITE:
				starSeekBar
						.setBackgroundColor(0x77ffffff);
				starSeekBar.setRangeColor(Color.WHITE);
				if (thumb != null) {
					thumb.clearColorFilter();
				}
				if (peek != null) {
					peek.clearColorFilter();
				}
				break;
			case GRAY:
				starSeekBar
						.setBackgroundColor(0x4d454545);
				starSeekBar.setRangeColor(0xff454545);
				if (thumb != null) {
					thumb.setColorFilter(0xff454545,
							PorterDuff.Mode.SRC_ATOP);
				}
				if (peek != null) {
					peek.setColorFilter(0xff454545,
							PorterDuff.Mode.SRC_ATOP);
				}
				break;
			default:
				break;
			}

			starSeekBar.invalidate();

		}

		if (beautySeekBar != null) {
			Drawable thumb = beautySeekBar.getThumb();
			Drawable peek = beautySeekBar.getPeekDrawable();

			switch (theme) {
			case WHITE:
				beautySeekBar
						.setBackgroundColor(0x77ffffff);
				beautySeekBar.setRangeColor(Color.WHITE);
				if (thumb != null) {
					thumb.clearColorFilter();
				}
				if (peek != null) {
					peek.clearColorFilter();
				}
				break;
			case GRAY:
				beautySeekBar
						.setBackgroundColor(0x4d454545);
				beautySeekBar.setRangeColor(0xff454545);
				if (thumb != null) {
					thumb.setColorFilter(0xff454545,
							PorterDuff.Mode.SRC_ATOP);
				}
				if (peek != null) {
					peek.setColorFilter(0xff454545,
							PorterDuff.Mode.SRC_ATOP);
				}
				break;
			default:
				break;
			}

			beautySeekBar.invalidate();

		}

		// Every theme change also passes the current pictureRatio to cameraControl, but only once
		// the camera is ready.
		if (isCameraReady()) {
			cameraControl.setCameraConfig(pictureRatio);
		}
	}

	protected void hideInfoLabel() {
		// Only the visibility changes, so any running label animation keeps going.
		if (filterLabel != null) {
			filterLabel.setVisibility(View.INVISIBLE);
		}
	}

	// Animate the panels sliding
	private void animatePanelSlide() {
		// Shrinks the bottom buttons to 0.8, fades the labels and switcher out, and slides the top
		// row down by the gallery label's height and the shutter row toward the bottom, all over
		// 250 ms. The reverse flags let values move only toward these targets.
		ValueAnimator scale = null;
		ValueAnimator transparency = null;
		ValueAnimator topTrans = null;
		ValueAnimator bottomTrans = null;

		// 크기 조정
		scale = ValueAnimator.ofFloat(1f, 0.8f);
		scale.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				float scale = (Float) animation.getAnimatedValue();
				setPanelScale(scale, true);
			}
		});

		// 애니메이션 알파 값 설정
		transparency = ValueAnimator.ofFloat(1f, 0f);
		transparency.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				float alpha = (Float) animation.getAnimatedValue();
				setPanelAlpha(alpha, true);
			}
		});

		if (galleryLabel != null) {
			// 애니메이션 상단 이동 설정
			float toTrans = galleryLabel.getHeight();

			topTrans = ValueAnimator.ofFloat(0f, toTrans);
			topTrans.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					float height = (Float) animation.getAnimatedValue();
					setTopTranslation(height, true);
				}
			});
		}

		// 애니메이션 하단 이동 설정
		if ((shotWrapper != null) && (captureModeButton != null)) {
			int marginHgt = 0;
			if (AppConfig.darkIconsIn4x3) {
				// Example: bottomAreaHeight 400, shotWrapper 100, captureModeButton 80, dpToPx(2) =
				// 6 gives (400 - 100 - 80) / 2 - 6 = 104. With darkIconsIn4x3, bottomAreaOffset /
				// 2 is added on top.
				marginHgt = ((AppConfig.bottomAreaHeight - shotWrapper
						.getHeight() - captureModeButton.getHeight()) / 2 - dimenUtil
						.dpToPx(2)) + (AppConfig.bottomAreaOffset / 2);
			} else {
				marginHgt = ((AppConfig.bottomAreaHeight - shotWrapper
						.getHeight() - captureModeButton.getHeight()) / 2 - dimenUtil
						.dpToPx(2));
			}

			float toTrans = (AppConfig.bottomAreaHeight / 2)
					- marginHgt;

			bottomTrans = ValueAnimator.ofFloat(0f, toTrans);
			bottomTrans.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					float height = (Float) animation.getAnimatedValue();
					setBottomTranslation(height, true);
				}
			});
		}

		// scale and transparency are created above, so only a missing bottom slide, from a missing
		// shotWrapper or captureModeButton, leads here. This branch sets the end state directly.
		if ((scale == null) || (transparency == null) || (bottomTrans == null)) {
			if (seriesButton != null) {
				seriesButton.setEnabled(false);
			}
			if (starButton != null) {
				starButton.setEnabled(false);
			}
			if (captureModeButton != null) {
				captureModeButton.setEnabled(false);
			}

			setPanelScale(0.8f, true);
			setPanelAlpha(0f, true);
			if (galleryLabel != null) {
				setTopTranslation(galleryLabel.getHeight(), true);
			}
			if ((shotWrapper == null) || (captureModeButton == null)) {
				return;
			}
			int marginHgt = 0;
			if (AppConfig.darkIconsIn4x3) {
				marginHgt = ((AppConfig.bottomAreaHeight - shotWrapper
						.getHeight() - captureModeButton.getHeight()) / 2 - dimenUtil
						.dpToPx(2)) + (AppConfig.bottomAreaOffset / 2);
			} else {
				marginHgt = ((AppConfig.bottomAreaHeight - shotWrapper
						.getHeight() - captureModeButton.getHeight()) / 2 - dimenUtil
						.dpToPx(2));
			}
			float toTrans = (AppConfig.bottomAreaHeight / 2)
					- marginHgt;
			setBottomTranslation(toTrans, true);

			return;
		}

		final AnimatorSet animatorSet = new AnimatorSet();
		animatorSet.setDuration(250);
		// On start, the three panels are disabled so input is blocked during the slide. End and
		// cancel both re-enable the same three panels. shotWrapper, seriesButton, starButton
		// and captureModeButton are disabled at start and are not re-enabled by this listener.
		animatorSet.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationCancel(Animator animation) {
				super.onAnimationCancel(animation);

				if (videoSaveButton != null) {
					videoSaveButton.setEnabled(true);
				}
				if (galleryButton != null) {
					galleryButton.setEnabled(true);
				}
				if (fxButton != null) {
					fxButton.setEnabled(true);
				}
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				super.onAnimationEnd(animation);

				if (videoSaveButton != null) {
					videoSaveButton.setEnabled(true);
				}
				if (galleryButton != null) {
					galleryButton.setEnabled(true);
				}
				if (fxButton != null) {
					fxButton.setEnabled(true);
				}
			}

			@Override
			public void onAnimationStart(Animator animation) {
				super.onAnimationStart(animation);

				if (videoSaveButton != null) {
					videoSaveButton.setEnabled(false);
				}
				if (galleryButton != null) {
					galleryButton.setEnabled(false);
				}
				if (fxButton != null) {
					fxButton.setEnabled(false);
				}

				if (shotWrapper != null) {
					shotWrapper.setEnabled(false);
				}
				if (seriesButton != null) {
					seriesButton.setEnabled(false);
				}
				if (starButton != null) {
					starButton.setEnabled(false);
				}
				if (captureModeButton != null) {
					captureModeButton.setEnabled(false);
				}
			}
		});

		// All four animators share the set's 250 ms duration and run at the same time. topTrans is
		// left out when there is no filter name label.
		AnimatorSet.Builder together = animatorSet.play(bottomTrans).with(scale).with(transparency);
		if (topTrans != null) {
			together.with(topTrans);
		}
		// The slide starts at once; the listener above handles the enabled states.
		animatorSet.start();
	}

    @Override
    protected void applyConfig(CameraConfig cameraConfig) {
        super.applyConfig(cameraConfig);
    }

    /**
     * panelHideAnimator fades moreMenuLayout out and panelShowAnimator fades it back in. hideControls and
     * showControls start one set and cancel the other.
     */
    private void setupControlFade() {
        // Both animators target moreMenuLayout, so hiding and showing the menu fade the same view.
        ObjectAnimator animDown = new ObjectAnimator();
        ObjectAnimator animUp = new ObjectAnimator();
        animUp.setInterpolator(decelerateInterpolator);
        animDown.setInterpolator(strongDecelerateInterpolator);
        animDown.setProperty(View.ALPHA);
        animDown.setFloatValues(1, 0);
        animUp.setProperty(View.ALPHA);
        animUp.setFloatValues(0, 1);
        animDown.setTarget(moreMenuLayout);
        animUp.setTarget(moreMenuLayout);
        panelHideAnimator.play(animDown);
        panelShowAnimator.play(animUp);
    }

    /**
     * menuHideAnimator slides the view down to destY, which is the hide step. menuShowAnimator
     * brings it back to 0 with an overshoot, which is the show step.
     */
    private void slideView(View toSlide, float destY) {

        ObjectAnimator animDown = new ObjectAnimator();
        ObjectAnimator animUp = new ObjectAnimator();
        animUp.setInterpolator(overshootInterpolator);
        animDown.setInterpolator(strongDecelerateInterpolator);
        animDown.setProperty(View.TRANSLATION_Y);
        animUp.setProperty(View.TRANSLATION_Y);
        animDown.setTarget(toSlide);
        animUp.setTarget(toSlide);
        animDown.setFloatValues(0, destY);
        animUp.setFloatValues(destY, 0);
        // Both directions use a hardware layer while they run.
        withHardwareLayer(animUp, toSlide);
        withHardwareLayer(animDown, toSlide);
        menuHideAnimator.play(animDown);
        menuShowAnimator.play(animUp);
    }

    private void withHardwareLayer(Animator anim, final View view) {
        // Gives the view a hardware layer while the animation runs and removes it at the end.
        anim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                view.setLayerType(View.LAYER_TYPE_HARDWARE, null);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                view.setLayerType(View.LAYER_TYPE_NONE, null);
            }


        });
    }

    public void hideControlsAnimated() {
        // Animated hide of the more menu, through hideControls(false).
        hideControls(false);
    }

    public void hideControlsInstantly() {

        // Instant hide of the more menu, through hideControls(true), with duration 0.
        hideControls(true);
    }

    private void hideControls(boolean immediate) {
        // Hides the more menu once for each shown state: the slide and fade run for 300 ms, or 0
        // when immediate, and the show sets are cancelled. A one-shot end listener sets
        // moreMenuLayout and its children GONE.
        if (controlsShown) {
            controlsShown = false;

            menuHideAnimator.setDuration(immediate ? 0 : 300);
            menuHideAnimator.addListener(new AnimatorListenerAdapter() {
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    if (moreMenuLayout != null) {
                        for (int i = 0; i < moreMenuLayout.getChildCount(); i++) {
                            View v = moreMenuLayout.getChildAt(i);
                            if (v != null)
                                v.setVisibility(View.GONE);
                        }
                        moreMenuLayout.setVisibility(View.GONE);
                    }
                    // The listener removes itself, so repeated hides do not pile up handlers.
                    animation.removeAllListeners();
                }
            });
            menuHideAnimator.start();
            menuShowAnimator.cancel();
            panelHideAnimator.setDuration(immediate ? 0 : 300);
            panelHideAnimator.start();
            panelShowAnimator.cancel();

            if (moreMenuLayout != null) {
                moreMenuLayout.setEnabled(false);
            }
        }
    }

    public void toggleControls() {
        // Chooses hide or show from controlsShown.
        if (controlsShown) {
            hideControlsAnimated();
        } else {
            showControls();
        }
    }

    public void showControls() {
        // Mirrors hideControls: it marks the menu shown, cancels the hide sets, makes the menu and
        // its children visible when the slide starts, and runs the show sets.
        if (!controlsShown) {
            controlsShown = true;
            menuHideAnimator.cancel();
            menuShowAnimator.addListener(new AnimatorListenerAdapter() {
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    if (moreMenuLayout != null) {
                        moreMenuLayout.setVisibility(View.VISIBLE);
                        for (int i = 0; i < moreMenuLayout.getChildCount(); i++) {
                            View v = moreMenuLayout.getChildAt(i);
                            if (v != null)
                                v.setVisibility(View.VISIBLE);
                        }
                    }
                    // Drops this one-shot listener so later showControls calls do not accumulate
                    // copies on menuShowAnimator.
                    animation.removeAllListeners();
                }
            });
            menuShowAnimator.start();
            panelHideAnimator.cancel();
            panelShowAnimator.start();

            if (moreMenuLayout != null) {
                moreMenuLayout.setEnabled(true);
            }
        }
    }

    private void animatePanelsIn() {
        // Reverses animatePanelSlide over 250 ms: scale and alpha back to 1, and both rows slid
        // back to 0. The reverse flags are false, so values only grow or move up. All bottom
        // buttons are disabled during the run and enabled again on end or cancel.
        ValueAnimator scaleAnimator = ValueAnimator.ofFloat(0.8f, 1f);
        scaleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                setPanelScale(value, false);
            }
        });

        ValueAnimator alphaAnimator = ValueAnimator.ofFloat(0f, 1f);
        alphaAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                setPanelAlpha(value, false);
            }
        });

        // galleryButton and shotWrapper are read here without a null check, so they must be set
        // before this runs. Each slide starts from the view's current offset and ends at 0.
        ValueAnimator topAnimator = ValueAnimator.ofFloat(galleryButton.getTranslationY(), 0f);
        topAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                setTopTranslation(value, false);
            }
        });

        ValueAnimator bottomAnimator = ValueAnimator.ofFloat(shotWrapper.getTranslationY(), 0f);
        bottomAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                setBottomTranslation(value, false);
            }
        });

        if (scaleAnimator != null && alphaAnimator != null && bottomAnimator != null
                && topAnimator != null) {
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.setDuration(250);
            animatorSet.addListener(new AnimatorListenerAdapter() {
                public void onAnimationCancel(Animator animation) {
                    super.onAnimationCancel(animation);
                    if (videoSaveButton != null) {
                        videoSaveButton.setEnabled(true);
                    }
                    if (galleryButton != null) {
                        galleryButton.setEnabled(true);
                    }
                    if (fxButton != null) {
                        fxButton.setEnabled(true);
                    }
                    if (shotWrapper != null) {
                        shotWrapper.setEnabled(true);
                    }
                    if (seriesButton != null) {
                        seriesButton.setEnabled(true);
                    }
                    if (starButton != null) {
                        starButton.setEnabled(true);
                    }
                    if (captureModeButton != null) {
                        captureModeButton.setEnabled(true);
                    }
                }

                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    if (videoSaveButton != null) {
                        videoSaveButton.setEnabled(true);
                    }
                    if (galleryButton != null) {
                        galleryButton.setEnabled(true);
                    }
                    if (fxButton != null) {
                        fxButton.setEnabled(true);
                    }
                    if (shotWrapper != null) {
                        shotWrapper.setEnabled(true);
                    }
                    if (seriesButton != null) {
                        seriesButton.setEnabled(true);
                    }
                    if (starButton != null) {
                        starButton.setEnabled(true);
                    }
                    if (captureModeButton != null) {
                        captureModeButton.setEnabled(true);
                    }
                }

                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    if (videoSaveButton != null) {
                        videoSaveButton.setEnabled(false);
                    }
                    if (galleryButton != null) {
                        galleryButton.setEnabled(false);
                    }
                    if (fxButton != null) {
                        fxButton.setEnabled(false);
                    }
                    if (shotWrapper != null) {
                        shotWrapper.setEnabled(false);
                    }
                    if (seriesButton != null) {
                        seriesButton.setEnabled(false);
                    }
                    if (starButton != null) {
                        starButton.setEnabled(false);
                    }
                    if (captureModeButton != null) {
                        captureModeButton.setEnabled(false);
                    }
                }
            });
            animatorSet.playTogether(bottomAnimator, scaleAnimator, alphaAnimator, topAnimator);
            animatorSet.start();
        } else {
            setPanelScale(1f, false);
            setPanelAlpha(1f, false);
            setTopTranslation(0f, false);
            setBottomTranslation(0f, false);
            if (videoSaveButton != null) {
                videoSaveButton.setEnabled(true);
            }
            if (galleryButton != null) {
                galleryButton.setEnabled(true);
            }
            if (fxButton != null) {
                fxButton.setEnabled(true);
            }
            if (shotWrapper != null) {
                shotWrapper.setEnabled(true);
            }
            if (seriesButton != null) {
                seriesButton.setEnabled(true);
            }
            if (starButton != null) {
                starButton.setEnabled(true);
            }
            if (captureModeButton != null) {
                captureModeButton.setEnabled(true);
            }
        }
    }

    private void setPanelScale(float scale, boolean reverse) {
        // Applies one scale to the bottom buttons. With reverse true a view only shrinks to the
        // value, and with false it only grows to it. During a shrink to 0.8, a button already at
        // 0.7 stays at 0.7.
        if (videoSaveButton != null && (reverse ? videoSaveButton.getScaleX() > scale : videoSaveButton.getScaleX() < scale)) {
            videoSaveButton.setScaleX(scale);
            videoSaveButton.setScaleY(scale);
        }

        if (galleryButton != null && (reverse ? galleryButton.getScaleX() > scale : galleryButton.getScaleX() < scale)) {
            galleryButton.setScaleX(scale);
            galleryButton.setScaleY(scale);
        }

        if (fxButton != null && (reverse ? fxButton.getScaleX() > scale : fxButton.getScaleX() < scale)) {
            fxButton.setScaleX(scale);
            fxButton.setScaleY(scale);
        }

        if (shotWrapper != null && (reverse ? shotWrapper.getScaleX() > scale : shotWrapper.getScaleX() < scale)) {
            shotWrapper.setScaleX(scale);
            shotWrapper.setScaleY(scale);
        }

    }

    private void setPanelAlpha(float alpha, boolean reverse) {
        // The same one-way rule applies to alpha for the submenu, labels and mode switcher. Labels
        // whose tag is not true, the sideways ones, are never touched.
        if (submenuLayout != null && (reverse ? submenuLayout.getAlpha() > alpha : submenuLayout.getAlpha() < alpha))
            submenuLayout.setAlpha(alpha);

        boolean labelEnabled = galleryLabel != null && galleryLabel.getTag() != null && (boolean) galleryLabel.getTag();
        if (labelEnabled && (reverse ? galleryLabel.getAlpha() > alpha : galleryLabel.getAlpha() < alpha))
            galleryLabel.setAlpha(alpha);

        if (videoSaveLabel != null && (reverse ? videoSaveLabel.getAlpha() > alpha : videoSaveLabel.getAlpha() < alpha))
            videoSaveLabel.setAlpha(alpha);

        labelEnabled = fxLabel != null && fxLabel.getTag() != null && (boolean) fxLabel.getTag();
        if (labelEnabled && (reverse ? fxLabel.getAlpha() > alpha : fxLabel.getAlpha() < alpha)) {
            fxLabel.setAlpha(alpha);
        }

        if (captureModeButton != null && (reverse ? captureModeButton.getAlpha() > alpha : captureModeButton.getAlpha() < alpha))
            captureModeButton.setAlpha(alpha);

    }

    private void setTopTranslation(float translate, boolean reverse) {
        // Translation is one-way too: with reverse a view only moves down, toward larger values,
        // and without it only up.
        if (videoSaveButton != null && (reverse ? videoSaveButton.getTranslationY() < translate : videoSaveButton.getTranslationY() > translate)) {
            videoSaveButton.setTranslationY(translate);
        }

        if (galleryButton != null && (reverse ? galleryButton.getTranslationY() < translate : galleryButton.getTranslationY() > translate)) {
            galleryButton.setTranslationY(translate);
        }

        if (fxButton != null && (reverse ? fxButton.getTranslationY() < translate : fxButton.getTranslationY() > translate)) {
            fxButton.setTranslationY(translate);
        }

    }

    private void setBottomTranslation(float translate, boolean reverse) {
        // Same rule for the shutter row and mode switcher.
        if (shotWrapper != null && (reverse ? shotWrapper.getTranslationY() < translate : shotWrapper.getTranslationY() > translate)) {
            shotWrapper.setTranslationY(translate);
        }

        if (captureModeButton != null && (reverse ? captureModeButton.getTranslationY() < translate : captureModeButton.getTranslationY() > translate)) {
            captureModeButton.setTranslationY(translate);
        }
    }

    private void showThumbnail(final Bitmap bitmap) {
        // Shows the capture thumbnail inside the progress ring when that option is on. Its
        // rotation is 0 at NORMAL quality, 270 for a front camera with a rotationSource, and 90
        // for a rear camera. The ring pops in and then climbs to 20, or to 60 with fastProgress.
        if (roundedThumbnail != null && arcProgress != null && AppConfig.thumbnailProgressEnabled) {
            if (AppConfig.qualityLevel == AppConfig.QualityLevel.NORMAL) {
                roundedThumbnail.setRotation(0);
            } else {
                if (cameraManager != null && cameraManager.getCameraInfo() != null && cameraManager.getCameraInfo().getCamera() != null) {
                    if (cameraManager.getCameraInfo().isFront()) {
                        if (AppConfig.isFrontMirror) {
                            roundedThumbnail.setRotation(rotationSource == null ? 0 : 270);
                        } else {
                            roundedThumbnail.setRotation(rotationSource == null ? 0 : 270);
                        }
                    } else {
                        roundedThumbnail.setRotation(90);
                    }
                } else {
                    roundedThumbnail.setRotation(0);
                }
            }

            roundedThumbnail.post(new Runnable() {
                @Override
                public void run() {
                    roundedThumbnail.animate().scaleX(1).scaleY(1).setDuration(150).setInterpolator(new PopInterpolator()).start();
                }
            });
            arcProgress.setProgress(0);
            arcProgress.animate().scaleX(1).scaleY(1).setDuration(150).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    if (arcProgress != null) {
                        arcProgress.setVisibility(View.VISIBLE);
                    }
                    isProgressAnimating = true;
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    if (fastProgress) {
                        animateProgressTo(60);
                    } else {
                        animateProgressTo(20);
                    }
                    isProgressAnimating = false;
                }
            }).setInterpolator(new BounceInterpolator()).start();

            if (bitmap != null && !bitmap.isRecycled()) {
                // The thumbnail is scaled to the view's measured size.
                Bitmap bitmapTemp = Bitmap.createScaledBitmap(bitmap, roundedThumbnail.getMeasuredWidth(),
                        roundedThumbnail.getMeasuredHeight(), false);
                roundedThumbnail.setImageBitmap(bitmapTemp);
            }
        }
    }

    private void showProgressComplete() {
        // Reaching 100 triggers the shrink-away in animateProgressTo.
        if (AppConfig.thumbnailProgressEnabled) {
            animateProgressTo(100);
        }
    }

    private void animateProgressTo(final int progressTo) {
        // Animates the ring from its current progress to the target over 200 ms on the main
        // thread. When the animated value hits exactly 100, the thumbnail and ring shrink over 150
        // ms and the ring ends INVISIBLE.
        if (AppConfig.thumbnailProgressEnabled) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (arcProgress != null) {
                        ObjectAnimator animator = ObjectAnimator.ofInt(arcProgress, "progress", arcProgress.getProgress(), progressTo);
                        animator.setInterpolator(new DecelerateInterpolator());
                        animator.setDuration(200);

                        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                            @Override
                            public void onAnimationUpdate(ValueAnimator animation) {
                                // Once the progress is full, shrink the thumbnail and the progress ring away
                                if ((Integer) animation.getAnimatedValue() == 100) {
                                    if (roundedThumbnail != null) {
                                        roundedThumbnail.animate().scaleX(0).scaleY(0).setDuration(150).setInterpolator(null).start();
                                    }

                                    if (arcProgress != null) {
                                        arcProgress.animate().scaleX(0).scaleY(0).setDuration(150).setListener(new AnimatorListenerAdapter() {
                                            @Override
                                            public void onAnimationEnd(Animator animation) {
                                                super.onAnimationEnd(animation);
                                                if (arcProgress != null) {
                                                    arcProgress.setVisibility(View.INVISIBLE);
                                                }
                                            }
                                        }).setInterpolator(null).start();
                                    }
                                }
                            }
                        });
                        animator.start();
                    }
                }
            });
        }
    }

    private Bitmap cropCenter(Bitmap bmp, int width, int height) {
        // Crops a centered region of the requested size, clamped to the bitmap. For 1080 by 1920
        // cut to 1296 by 1600, x stays 0, y is 160 and the result is 1080 by 1600. A bitmap
        // smaller in both dimensions is returned as it is.
        if (bmp == null) {
            return null;
        }

        int w = bmp.getWidth();
        int h = bmp.getHeight();

        if (w >= width || h >= height) {
            bmp = Bitmap.createBitmap(bmp,
                    w > width ? ((w - width) / 2) : 0,
                    h > height ? ((h - height) / 2) : 0,
                    width > w ? w : width, height > h ? h : height);
        }
        return bmp;
    }
}
