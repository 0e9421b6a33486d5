package com.cysavan.android.gpulumera.camera;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import com.cysavan.android.gpulumera.callback.CameraCallbacks;
import com.cysavan.android.gpulumera.common.AppConfig;
import com.cysavan.android.gpulumera.common.Fonts;
import com.cysavan.android.gpulumera.effect.FilterController;
import com.cysavan.android.gpulumera.effect.filter.FilterChangeListener;
import com.cysavan.android.gpulumera.ui.ArcProgress;
import com.cysavan.android.gpulumera.ui.GuideOverlayView;
import com.cysavan.android.gpulumera.ui.PreviewController;
import com.cysavan.android.gpulumera.ui.RotateImageView;
import com.cysavan.android.gpulumera.ui.RotateTextView;
import com.cysavan.android.gpulumera.ui.ScaleRotateImageView;
import com.cysavan.android.gpulumera.ui.VerticalSeekBar;
import com.cysavan.android.gpulumera.ui.VideoShutterView;
import com.jpbrothers.android.engine.base.storage.FileSizeUtil;
import com.jpbrothers.android.engine.base.storage.StorageUtil;
import com.jpbrothers.android.engine.fps.FpsCounter;
import com.jpbrothers.android.engine.video.recorder.VideoPaths;
import com.jpbrothers.android.engine.view.GLTextureAll;
import com.jpbrothers.android.engine.view.TextureViewBase;
import com.jpbrothers.android.filter.beauty.BeautyFilter;
import com.jpbrothers.base.debug.log.Logger;
import com.jpbrothers.base.scale.UiScaler;
import com.jpbrothers.base.ui.LetterSpacingTextView;
import com.jpbrothers.base.ui.NumberSeekbar;
import com.jpbrothers.base.ui.RoundedImageView;
import com.jpbrothers.base.ui.ScaleLinearLayout;
import com.jpbrothers.base.ui.ScaleRelativeLayout;
import com.kirakira.app.R;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

@TargetApi(17)
public class ActivityCameraInternal extends CameraActivityBase implements CameraCallbacks,
        FilterChangeListener, TextureViewBase.ViewSizeMode {
    protected RelativeLayout bottomLayout;
    protected ScaleRelativeLayout blockingLayout;
    protected RelativeLayout bottomLayout2;
    protected RelativeLayout bottomLayout3;
    protected ScaleLinearLayout bottomLayout4;
    protected ScaleRotateImageView captureModeButton;
    protected ScaleLinearLayout controlLayout;
    protected ScaleLinearLayout flashButton;
    protected ScaleLinearLayout bottomPanel2;
    protected RotateImageView filterButton;
    protected ScaleLinearLayout bottomBar;
    protected ScaleRotateImageView shutterButton;
    protected VerticalSeekBar exposureSeekBar;
    protected LetterSpacingTextView filterLabel;
    protected RotateTextView rotateLabel;
    protected RotateImageView rotateIcon;
    protected RotateImageView flashButton2;
    private ImageView filterButton2;
    protected RotateImageView brightIcon;
    protected RotateImageView rotateImageView;
    protected TextView timerText;
    protected TextView flashText;
    protected TextView gridText;
    protected TextView brightText;
    protected TextView infoText;
    private TextView beautyText;
    private TextView bottomLabel;
    private TextView recordTimeText;

    protected GuideOverlayView guideOverlay;
    protected NumberSeekbar beautySeekBar;
    protected NumberSeekbar intensitySeekBar;
    private boolean adLoaded;
    private boolean adShown;
    private View backgroundLayout;
    private TextView bottomLabel2;
    private TextView filterNameLabel;
    private RelativeLayout dummyLayout;
    private RelativeLayout bottomBar2;
    protected ScaleRotateImageView captureButton;
    private ImageView flashFrame;
    private RelativeLayout bottomBar3;
    private RelativeLayout beautyWrapper;
    private ScaleRotateImageView beautyButton;
    private RelativeLayout seekbarWrapper;
    private RelativeLayout bottomLayout5_1;

    private ImageView seriesBadge;
    private ScaleRotateImageView filterImageView;

    private ArcProgress arcProgress;
    private View gridView;
    private View adContainer;
    private ImageView rotatingIconImage;
    private int seekbarValue;

    private ImageView recordIndicator;
    private FilterController filterManager;

    private ScaleRotateImageView cancelButton;
    private ImageView albumButton;
    private LetterSpacingTextView bottomText;
    private RoundedImageView roundedThumbnail;

    private RelativeLayout popupTitleLayout;
    private RelativeLayout popupBottomLayout;
    private RelativeLayout filterBar;

    private TextView popupTitleText;

    protected ScaleRelativeLayout bottomLayout_1;
    private ScaleRelativeLayout editCancelButton;
    private ScaleRelativeLayout editOkButton;
    protected VideoShutterView videoShutterView;
    private ScaleRelativeLayout bottomRightPanel;

    private long recordStartTime;
    private long pausedDuration;
    private Date recordDate;
    private SimpleDateFormat timeFormat;
    private int statusCheckCounter;
    private BeautyFilter beautyFilter;
    private int zeroFpsCount;
    private String leftMbString;
    private String usedMbString;
    private int maxRecordSizeMb;

    private TextView debugLabel;

    private VideoShutterView.OnVideoShutterListener videoShutterListener = new VideoShutterView.OnVideoShutterListener() {
        @Override
        public boolean canRecord() {
            // glView is checked first because this listener is attached to the video shutter
            // before glView is looked up, so it can be asked while glView is still null. All three
            // conditions must hold for recording to start.
            return glView != null && cameraReady.get() && glView.isRecorderReady();
        }
    };

    enum ResizeMode {
        FIT_IN_OUTSIZE, MULTIPLE_OF_OUTSIZE, MIN_SIZE,
    }

    /**
     * Turns gestures on the shutter button into actions: a single tap goes through the normal
     * click path, and a long press switches the seekbar theme to video capture.
     */
    private class CameraGestureListener extends GestureDetector.SimpleOnGestureListener {
        public CameraGestureListener() {
            super();
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            if (shutterButton != null) {
                onClickView(shutterButton);
            }
            return super.onSingleTapUp(e);
        }

        @Override
        public void onLongPress(MotionEvent e) {
            // The flag is set before the theme change, so anything reacting to the video theme
            // already sees a long press in progress.
            isLongPressing = true;
            applySeekbarTheme(CaptureMode.VIDEO_FROM_CAMERA);
            super.onLongPress(e);
        }

    }

    /**
     * Holds three bitmaps exactly as given, with enabled starting as true.
     */
    private class BitmapSet {
        public Bitmap first;
        public Bitmap second;
        public Bitmap third;
        public boolean enabled = true;

        public BitmapSet(Bitmap first, Bitmap second, Bitmap third) {
            this.first = first;
            this.second = second;
            this.third = third;
        }
    }

    /**
     * Finds and wires every view of the camera screen. The order matters: beautyFilter,
     * filterManager and preferences are used without null checks further down, so they must be set
     * before this runs, and glView is only assigned near the end.
     */
    private void initViews() {
        gridView = findViewById(R.id.ly_top);
        // The grid area is 4:3 of the screen width, truncated to int. For example, a width of 1080
        // gives 1439, not 1440.
        UiScaler.setViewHeight((int) (AppConfig.screenSize.x * 1.33333333333333), gridView);
        backgroundLayout = findViewById(R.id.ly_background);
        UiScaler.setViewHeight(AppConfig.bottomHeight, backgroundLayout);
        bottomLayout2 = (RelativeLayout) findViewById(R.id.layout_bottom);
        dummyLayout = (RelativeLayout) bottomLayout2.findViewById(R.id.layout_dummy);
        bottomLayout = (RelativeLayout) findViewById(R.id.layout_bottom_top);
        bottomBar2 = (RelativeLayout) findViewById(R.id.shot_wrapper);
        shutterButton = (ScaleRotateImageView) bottomLayout2.findViewById(R.id.btn_shot);
        videoShutterView = (VideoShutterView) bottomLayout2.findViewById(R.id.btn_video_shot);
        videoShutterView.setOnClickListener(this);
        videoShutterView.setOnVideoShutterListener(videoShutterListener);
        videoShutterView.setMode(VideoShutterView.Mode.SHOW);
        bottomLayout_1 = (ScaleRelativeLayout) bottomLayout2.findViewById(R.id.btn_fx);
        bottomLayout_1.setOnClickListener(this);
        filterButton2 = (ImageView) bottomLayout_1.findViewById(R.id.ro_btn_fx);
        blockingLayout = (ScaleRelativeLayout) bottomLayout2.findViewById(R.id.btn_gallery);
        blockingLayout.setOnClickListener(this);
        albumButton = (ImageView) blockingLayout.findViewById(R.id.ro_btn_gallery);
        bottomRightPanel = (ScaleRelativeLayout) bottomLayout.findViewById(R.id.btn_video_save);
        bottomRightPanel.setOnClickListener(this);
        rotatingIconImage = (ImageView) bottomRightPanel.findViewById(R.id.ro_btn_video_save);

        seekbarWrapper = (RelativeLayout) findViewById(R.id.ly_seekbar_wrapper);
        beautyWrapper = (RelativeLayout) seekbarWrapper.findViewById(R.id.ly_beauty_wrapper);
        bottomLayout5_1 = (RelativeLayout) seekbarWrapper.findViewById(R.id.ly_star_wrapper);

        bottomBar3 = (RelativeLayout) findViewById(R.id.layout_submenu);
        beautyButton = (ScaleRotateImageView) bottomBar3.findViewById(R.id.btn_beauty);
        beautyButton.setOnClickListener(this);

        captureButton = (ScaleRotateImageView) bottomBar3.findViewById(R.id.btn_star);
        captureButton.setOnClickListener(this);
        seriesBadge = (ImageView) bottomBar3.findViewById(R.id.view_series_update);
        filterImageView = (ScaleRotateImageView) bottomBar3.findViewById(R.id.btn_series);
        filterImageView.setOnClickListener(this);

        filterNameLabel = (TextView) blockingLayout.findViewById(R.id.tv_btn_gallery);
        filterNameLabel.setTag(true);
        bottomLabel2 = (TextView) bottomLayout_1.findViewById(R.id.tv_btn_fx);
        bottomLabel2.setTag(true);

        UiScaler.getInstance(this).applyFont(Fonts.defaultTypeface, R.dimen.di_11, new TextView[]{filterNameLabel, bottomLabel2});

        shutterButton.setImageDrawable(getResources().getDrawable(R.drawable.camera_btn_shutter));

        // One detector is shared by the shutter's touch listener. It is final so the anonymous
        // listener can capture it.
        final GestureDetector detector = new GestureDetector(this, new ActivityCameraInternal.CameraGestureListener());

        shutterButton.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                detector.onTouchEvent(event);

                // Returning false lets the shutter's own touch and click handling run. The
                // detector only observes the events, and it must see every one of them to
                // recognise taps and long presses.
                return false;
            }
        });

        captureModeButton = (ScaleRotateImageView) findViewById(R.id.btn_mode_switcher);

        // When an ad has been shown or loaded, the mode switcher is hidden and never gets a click
        // listener. adShown wins over adLoaded when both are true.
        if (adShown || adLoaded) {
            captureModeButton.setVisibility(View.GONE);
            Logger.error("movie setupgl-111 " + adLoaded + " " + adShown);
            if (adShown) {
                saveLastCameraMode();
            } else if (adLoaded) {
                checkArmSupport();

            }
        } else {
            captureModeButton.setOnClickListener(this);
        }
        popupTitleLayout = (RelativeLayout) findViewById(R.id.layout_popup_ox);
        popupTitleLayout.getLayoutParams().height = AppConfig.bottomHeight;
        popupBottomLayout = (RelativeLayout) popupTitleLayout.findViewById(R.id.layout_popup_title);
        // The title takes whatever height the bottom menu leaves, so title and button bar together
        // fill bottomHeight. For example, 400 - 150 leaves 250 for the title.
        popupBottomLayout.getLayoutParams().height = AppConfig.bottomHeight - AppConfig.bottomMenuHeight;
        filterBar = (RelativeLayout) popupTitleLayout.findViewById(R.id.layout_bottom_ox);
        filterBar.getLayoutParams().height = (int) (AppConfig.bottomMenuHeight);


        popupTitleText = (TextView) popupBottomLayout.findViewById(R.id.tv_popup_title);

        popupTitleText.setTextColor(0xFF454545);
        popupTitleText.setText(getString(io.monsterx.R.style.TextAppearance_AppCompat_Widget_ActionBar_Subtitle));

        editCancelButton = (ScaleRelativeLayout) filterBar.findViewById(R.id.btn_edit_cancel);
        // Cancel and OK each take half the screen width by integer division. An odd width of 1081
        // gives 540 each, leaving one pixel unused.
        editCancelButton.getLayoutParams().width = AppConfig.screenSize.x / 2;
        editCancelButton.setOnClickListener(this);
        editOkButton = (ScaleRelativeLayout) filterBar.findViewById(R.id.btn_edit_ok);
        editOkButton.getLayoutParams().width = AppConfig.screenSize.x / 2;
        editOkButton.setOnClickListener(this);

        uiScaler.applyFont(Fonts.defaultTypeface, R.dimen.di_12, new TextView[]{popupTitleText});

        cancelButton = (ScaleRotateImageView) findViewById(R.id.btn_video_cancel);
        cancelButton.setOnClickListener(this);

        bottomText = (LetterSpacingTextView) bottomRightPanel.findViewById(R.id.tv_video_save);

        uiScaler.applyFont(Fonts.defaultTypeface, R.dimen.main_btn_text_size, new TextView[]{bottomText});

        menuButton = (ScaleRotateImageView) findViewById(R.id.btn_menu);
        menuButton.setOnClickListener(this);

        bottomLayout3 = (RelativeLayout) findViewById(R.id.layout_more_menu);

        controlLayout = (ScaleLinearLayout) findViewById(R.id.btn_timer);
        controlLayout.setOnClickListener(this);
        rotateIcon = (RotateImageView) findViewById(R.id.iv_timer);
        timerText = (TextView) findViewById(R.id.tv_menu_timer);
        timerText.setTypeface(Fonts.defaultTypeface);

        flashButton = (ScaleLinearLayout) findViewById(R.id.btn_flash);
        flashButton.setOnClickListener(this);
        flashButton2 = (RotateImageView) findViewById(R.id.iv_flash);
        flashText = (TextView) findViewById(R.id.tv_flash);
        flashText.setTypeface(Fonts.defaultTypeface);

        bottomPanel2 = (ScaleLinearLayout) findViewById(R.id.btn_grid);
        bottomPanel2.setOnClickListener(this);
        filterButton = (RotateImageView) findViewById(R.id.iv_grid);
        gridText = (TextView) findViewById(R.id.tv_grid);
        gridText.setTypeface(Fonts.defaultTypeface);

        bottomLayout4 = (ScaleLinearLayout) findViewById(R.id.btn_bright);
        bottomLayout4.setOnClickListener(this);
        brightIcon = (RotateImageView) findViewById(R.id.iv_bright);
        brightText = (TextView) findViewById(R.id.tv_bright);
        brightText.setTypeface(Fonts.defaultTypeface);

        bottomBar = (ScaleLinearLayout) findViewById(R.id.btn_tutorial);
        bottomBar.setOnClickListener(this);
        rotateImageView = (RotateImageView) findViewById(R.id.iv_tutorial);
        infoText = (TextView) findViewById(R.id.tv_tutorial);
        infoText.setTypeface(Fonts.defaultTypeface);

        guideOverlay = (GuideOverlayView) findViewById(R.id.layout_guide);

        updateGridUi();

        if (preferences != null) {
            // When preferences is null, touchShot keeps its current value.
            touchShot = preferences.getBoolean("isTouchShot", false);
        }

        rotateLabel = (RotateTextView) findViewById(R.id.tv_timer);


        uiScaler.applyFontWithStyle(Fonts.defaultTypeface, 1, io.monsterx.R.drawable.exo_controls_pause, new TextView[]{rotateLabel});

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
                // Exposure changes are forwarded only while exposure is enabled and a filter
                // manager exists. The raw progress value is passed straight through.
                if (AppConfig.exposureEnabled && filterManager != null) {
                    filterManager.setLevel(progress);
                }
            }

        });

        int offset = (int) uiScaler.getDimension(R.dimen.filter_exposure_thumb_offset);
        exposureSeekBar.setThumbOffset(offset);
        // The padding equals the thumb offset, so the thumb has room to be drawn at both ends of
        // the track.
        exposureSeekBar.setPadding(offset, 0, offset, 0);

        Drawable thumb = getResources().getDrawable(R.drawable.camera_ic_bright);
        exposureSeekBar.setThumb(thumb);
        exposureSeekBar.setProgressAndThumb(50);

        updateBrightnessUi();

        filterLabel = (LetterSpacingTextView) findViewById(R.id.tv_filter_label);
        filterLabel.setCustomLetterSpacing(0.01f);
        updateInfoLabelMargin(false);

        int beautyLevel;

        // Camera id 1 reads the front beauty level, which defaults to 3. Every other id reads the
        // rear level, which defaults to 0, so the rear camera starts with beauty off.
        if (getCameraId() == 1) {
            beautyLevel = preferences.getInt("beautyLevel", 3);
        } else {
            beautyLevel = preferences.getInt("beautyLevelBack", 0);
        }

        // Level 0 disables the filter outright instead of setting a zero strength. Any other level
        // is mapped into a strength between 0 and 1.
        if (beautyLevel == 0) {
            beautyFilter.setEnabled(false);
        } else {
            beautyFilter.setEnabled(true);
            beautyFilter.setStrength(interpolateValue(beautyLevel, 0f, 1.0f));
        }

        beautySeekBar = (NumberSeekbar) findViewById(R.id.sb_beauty);
        beautySeekBar.setTypeface(Fonts.defaultTypeface);
        beautySeekBar.setFontSize(40);
        beautySeekBar.setOnSeekBarChangeListener(beautySeekListener);
        beautySeekBar.setThumb(ContextCompat.getDrawable(this, R.drawable.draw_sb_thumb));
        beautySeekBar.setPeekDrawable(ContextCompat.getDrawable(this, R.drawable.draw_sb_peek));
        // The seekbar is set after the filter, so the UI shows the same stored level the filter
        // was configured with.
        beautySeekBar.setValue(beautyLevel, true);
        beautySeekBar.setFontSize(uiScaler.scale(11.0f));
        // At zero the seekbar shows "OFF", which matches the disabled filter state set above.
        beautySeekBar.setZero("OFF");
        beautySeekBar.setMagnetic(true);
        seekbarValue = preferences.getInt("starLevel", 3);
        // Same rule as the beauty level: a stored value of 0 turns the filter manager off, and
        // anything else turns it on.
        if (seekbarValue == 0) {
            filterManager.setEnabled(false);
        } else {
            filterManager.setEnabled(true);
        }
        intensitySeekBar = (NumberSeekbar) findViewById(R.id.sb_star);
        intensitySeekBar.setTypeface(Fonts.defaultTypeface);
        intensitySeekBar.setFontSize(40);
        intensitySeekBar.setOnSeekBarChangeListener(starSeekListener);
        intensitySeekBar.setThumb(ContextCompat.getDrawable(this, R.drawable.draw_sb_thumb));
        intensitySeekBar.setPeekDrawable(ContextCompat.getDrawable(this, R.drawable.draw_sb_peek));
        intensitySeekBar.setValue(seekbarValue, true);
        intensitySeekBar.setFontSize(uiScaler.scale(11.0f));
        intensitySeekBar.setZero("OFF");
        intensitySeekBar.setMagnetic(true);

        beautyText = (TextView) findViewById(R.id.tv_beauty);
        beautyText.setText(getString(io.monsterx.R.style.Base_V7_Widget_AppCompat_AutoCompleteTextView));

        uiScaler.applyFont(Fonts.defaultTypeface, R.dimen.di_11, new TextView[]{beautyText});

        bottomLabel = (TextView) findViewById(R.id.tv_star);
        bottomLabel.setText(getString(io.monsterx.R.style.TextAppearance_AppCompat_Medium_Inverse));

        uiScaler.applyFont(Fonts.defaultTypeface, R.dimen.di_11, new TextView[]{bottomLabel});

        setOverlayPanelVisible(false, false);
        setRecordingLayoutVisible(false, false);
        recordIndicator = (ImageView) findViewById(R.id.img_video_control_play_pause);
        recordIndicator.setVisibility(View.GONE);
        glView = (GLTextureAll) findViewById(R.id.surfaceView);

        debugLabel = (TextView) findViewById(R.id.tv_fps);
        debugLabel.setTypeface(Fonts.defaultTypeface);

        // Runs on every FPS report. It updates the debug label, the recording clock and the
        // periodic storage checks, but only the label is updated before the camera is ready.
        glView.setFps(new FpsCounter(new FpsCounter.OnFpsListener() {

            @Override
            public void onFps(int fps) {
                if (AppConfig.debugMode) {
                    debugLabel.setText("fps: " + fps);
                }

                if (cameraReady.get()) {
                    // Zero-FPS reports are counted only while the camera is ready. The count is
                    // never reset here.
                    if (fps == 0) {
                        zeroFpsCount++;
                    }

                    // The clock is updated only while its label is visible, a recording is running
                    // and not paused, and a start time has been recorded.
                    if (recordTimeText != null && recordTimeText.getVisibility() == View.VISIBLE) {
                        if (glView != null && glView.isRecording() && !glView.isPaused()) {
                            if (recordStartTime > 0) {
                                // The Date and formatter are created once and reused on every
                                // later tick, so no new objects are allocated per report.
                                if (recordDate == null) {
                                    recordDate = new Date();
                                }

                                if (timeFormat == null) {
                                    timeFormat = new SimpleDateFormat("hh:mm:ss");
                                }

                                // Elapsed time is wall-clock time since start plus pausedDuration.
                                // For example, 65 000 ms plus 10 000 ms gives 75 000 ms, which
                                // shows 1 minute and 15 seconds.
                                long passedMillis = System.currentTimeMillis() - recordStartTime;

                                recordDate.setTime(passedMillis + pausedDuration);
                                // Date fields are read in local time; the offset assumes a UTC+9 device
                                int hours = recordDate.getHours() - 9;
                                // Clamping keeps the hours field from showing a negative value.
                                if (hours < 0)
                                    hours = 0;

                                String timeString = String.format("%02d:%02d:%02d", hours, recordDate.getMinutes(), recordDate.getSeconds());
                                recordTimeText.setText(timeString);
                            }
                        }
                    }

                    Logger.verbose("mLeftMBStr:" + leftMbString + ":mFPS0Count:" + zeroFpsCount);

                    // storage is checked on every fifth callback only
                    if (statusCheckCounter++ % 5 == 0) {
                        // Free space is refreshed on every check, even when nothing is recording,
                        // so leftMbString always holds the latest value.
                        int sdFreeSizeMb = (int) StorageUtil.getAvailableMb(new File(VideoPaths.storageDir));
                        leftMbString = "" + sdFreeSizeMb;
                        if (VideoPaths.isOutputReady() && glView.isRecording()) {
                            // Integer division truncates the file size to whole megabytes. For
                            // example, 5 767 168 bytes gives 5.
                            int recordAvailableSize = (int) (FileSizeUtil.getSize(VideoPaths.getOutputFilePath()) / 1024 / 1024);
                            usedMbString = "" + recordAvailableSize;
                            // Low free space is checked before the size limit, so at most one
                            // storage message is sent per check. The limit is reached at exactly
                            // maxRecordSizeMb, not only above it.
                            if (sdFreeSizeMb < VideoPaths.minFreeSpaceMb) {
                                Logger.debug("ERROR_STORAGE_INSUFFICIENT");
                                handler.sendEmptyMessage(6051);
                            } else if (recordAvailableSize >= maxRecordSizeMb) {
                                Logger.debug("ERROR_STORAGE_MAXSIZE_EXCEED");
                                handler.sendEmptyMessage(6052);
                            }
                        }
                        if (AppConfig.debugMode && handler != null) {
                            handler.sendEmptyMessage(6030);
                        }
                    }
                }
            }
        }));

        // The preview controller is built only after glView has been assigned, because it takes
        // the view as an argument. It is attached and then left inactive.
        previewController = new PreviewController(this, glView, getCameraId());

        previewController.attach(this, handler);
        previewController.setActive(false);

        if (getCameraId() == 1) {
            // The stored value is used as an index into CameraConfig.values(), so it must be a
            // valid ordinal or the lookup throws.
            picMode = CameraConfig.values()[preferences.getInt("frontPicMode", CameraConfig.PIC_4X3.ordinal())];
        } else {
            // sub8 and sub10 builds default the rear camera to 1:1
            if ("sub10".equalsIgnoreCase("sub8")
                    || "sub10".equalsIgnoreCase("sub10")) {
                picMode = CameraConfig.values()[preferences.getInt("rearPicMode", CameraConfig.PIC_1X1.ordinal())];
            } else {
                picMode = CameraConfig.values()[preferences.getInt("rearPicMode", CameraConfig.PIC_FULL.ordinal())];
            }
        }

        // This runs after the stored mode has been loaded. A saved full-screen mode on a non-front
        // camera is therefore always replaced by 1:1, and fullPicAllowed is cleared.
        if (!isFrontCamera()) {
            if (picMode == CameraConfig.PIC_FULL) {
                fullPicAllowed = false;
                picMode = CameraConfig.PIC_1X1;
            }
        }

        roundedThumbnail = (RoundedImageView) findViewById(R.id.iv_save_status);
        arcProgress = (ArcProgress) findViewById(R.id.pb_circle);
        adContainer = findViewById(R.id.dummy_softkey);

        checkForUpdates();

        if ("sub10".equalsIgnoreCase("filtertest") || "sub10".equals("filtertest2")) {
            showFragment("frag_filter_test", false);
        }
    }
}
