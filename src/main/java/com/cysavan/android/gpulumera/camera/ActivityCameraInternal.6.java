package com.cysavan.android.gpulumera.camera;

import a.b.c_2;
import a.b.d_2;
import a.b.e_2;

import android.Manifest;
import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.hardware.Camera;
import android.os.Build;
import android.os.Message;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cysavan.android.gpulumera.common.CameraCallbacks;
import com.cysavan.android.gpulumera.config.AppConfig;
import com.cysavan.android.gpulumera.config.guide.GuideManager;
import com.cysavan.android.gpulumera.filter.FilterController;
import com.cysavan.android.gpulumera.filter.listener.FilterChangeListener;
import com.cysavan.android.gpulumera.gallery.ActivityAlbum;
import com.cysavan.android.gpulumera.ui.RotateImageView;
import com.cysavan.android.gpulumera.ui.ScaleRotateImageView;
import com.cysavan.android.gpulumera.ui.VideoShutterView;
import com.cysavan.android.gpulumera.util.Util;
import com.cysavan.android.jni.ImageNativeLibrary;
import com.jpbrothers.android.engine.device.DevicePerformance;
import com.jpbrothers.android.engine.effect.PointEffect;
import com.jpbrothers.android.engine.video.encoder.RecorderConfig;
import com.jpbrothers.android.engine.view.CameraGLView;
import com.jpbrothers.android.engine.view.preview.PreviewMode;
import com.jpbrothers.android.filter.engine.FilterEngine;
import com.jpbrothers.android.filter.model.FilterInstance;
import com.jpbrothers.base.PermissionActivity;
import com.jpbrothers.base.ui.NumberSeekbar;
import com.jpbrothers.base.ui.ScaleLinearLayout;
import com.jpbrothers.base.ui.ScaleRelativeLayout;
import com.jpbrothers.base.util.Stopwatch;
import com.jpbrothers.base.util.log.AppLog;
import java.util.ArrayList;
import java.util.List;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
public class ActivityCameraInternal extends CameraActivityBase implements CameraCallbacks, FilterChangeListener, CameraGLView.ViewSizeMode {

    protected ScaleRotateImageView captureModeButton;
    protected ScaleRotateImageView shutterButton;
    protected ScaleLinearLayout bottomBar;

    protected ScaleRelativeLayout blockingLayout;

    protected ScaleLinearLayout controlLayout;
    protected RotateImageView rotateIcon;
    protected ScaleLinearLayout flashButton;
    protected TextView infoText;
    protected TextView timerText;
    protected RelativeLayout bottomLayout5;

    protected NumberSeekbar intensitySeekBar;

    protected VideoShutterView videoShutterView;

    private int messageDuration = 2000;

    protected CameraControl cameraControl = null;

    private boolean isLocked = false;

    private boolean isLongPressing = false;

    private RelativeLayout bottomLayout;

    private boolean previewReady;
    private boolean adShown;
    private boolean adLoaded;

    private int captureCount;
    private int shotCount;
    private boolean permissionDenied;
    private boolean capturing;
    private boolean saving;

    private ObjectAnimator blinkAnimator;
    private int animPlayTime;
    private ImageView recordIndicator;
    private FilterInstance currentFilter;
    private FilterHolder filterHolder;
    private FilterController filterManager;
    private int seekbarValue;

    private long recordStartTime;
    private long pausedDuration;

    // points found in the last preview frame, in preview coordinates
    ArrayList<PointF> touchPoints = new ArrayList<PointF>();
    /**
     * rgbaOutput holds x,y pixel pairs from the native conversion, and -1 marks an unused slot.
     */
    private int[] rgbBuffer;
    private ImageView rgbTestView;
    private int[] rgbaOutput;

    private int sampleStep = 0;

    /**
     * Chosen by camera facing when frames are converted: shortDelay for the front camera,
     * longDelay for the back one.
     */
    private int shortDelay = 300;
    private int longDelay = 600;

    int frameCount;

    enum ResizeMode {
        FIT_IN_OUTSIZE,
        MULTIPLE_OF_OUTSIZE,
        MIN_SIZE
    }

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

    private class CameraGestureListener extends GestureDetector.SimpleOnGestureListener {
        public CameraGestureListener() {
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            if (null != shutterButton) {
                onClickView(shutterButton);
            }

            return super.onSingleTapUp(e);
        }

        @Override
        public void onLongPress(MotionEvent e) {
            isLongPressing = true;
            applySeekbarTheme(CaptureMode.VIDEO_FROM_CAMERA);

            super.onLongPress(e);
        }
    }

    private void openCameraRetry() {
        if (isSettingsVisible()) {
            cameraControl.hide();
        }
        Intent intent = new Intent(this, ActivityCamera.class);

        intent.putExtra("isFilterExRetry", true);
        startActivityForResult(intent, 1989);
    }

    private void openAlbum(boolean isPermissionCheck) {
        // While video is recording the album is not opened; the filter bar is animated instead.
        if (captureMode.isVideo() && previewView != null && previewView.isRecording()) {
            animateFilterBar(true);
        } else if (!adShown && !adLoaded) {
            // Nothing happens while message 112 is pending, which is the delayed shot that
            // prepareShot posts when captureCount is non-zero.
            if (null == handler || !handler.hasMessages(112)) {

                if (isPermissionCheck) {
                    String[] dangerousPermissions = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
                    PermissionActivity.PermissionResult permissions = checkPermissions(dangerousPermissions, 12);
                    if (permissions != PermissionActivity.PermissionResult.ALL_GRANTED) {
                        permissionDenied = true;
                        return;
                    }
                }

                if (captureMode.isVideo()) {
                    if (videoShutterView != null) {
                        videoShutterView.setTouchAnimation(false);
                    }
                }

                // Camera readiness is cleared, the filter listener is detached, and the camera is
                // paused before the album starts. The current filter is kept in currentFilter.
                cameraReady = false;
                shooting = false;

                if (filterManager != null) {
                    filterManager.removeListener(filterChangeListener);
                    currentFilter = filterManager.getCurrentFilter();
                }

                setOverlayPanelVisible(false, true);
                setRecordingLayoutVisible(false, true);
                if (null != cameraManager) {
                    cameraManager.pause(true);
                }

                Intent intent = new Intent(ActivityCameraInternal.this, ActivityAlbum.class);
                if (captureMode == CaptureMode.CAMERA) {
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
        if (!isSettingsVisible() && !adShown) {

            // abi starts empty, so if the lookup throws, the contains check fails and the message
            // is shown. Only an ABI containing "arm" lets the switch to video go ahead.
            String abi = "";
            try {
                if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP) {
                    abi = Build.CPU_ABI;
                } else {
                    abi = Build.SUPPORTED_ABIS[0];
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (!abi.contains("arm")) {
                showMessage(getString(io.monsterx.R.style.TextAppearance_AppCompat_Widget_ActionBar_Title_Inverse), messageDuration, false);
            } else {
                if (null == handler || !handler.hasMessages(112)) {
                    animateModeSwitch(false, true);
                }
            }
        }
    }

    /**
     * animateModeSwitch runs before the mode is stored, so a VIDEO_FROM_CAMERA mode is saved as
     * CAMERA.
     */
    private void saveLastCameraMode() {
        if ((!captureMode.isVideo() || previewView == null || !previewView.isRecording()) && !isSettingsVisible()) {
            if (null == handler || !handler.hasMessages(112)) {
                if (!adLoaded) {
                    animateModeSwitch(true, true);
                    if (null != prefs && null != captureMode) {
                        prefs.putString("isLastCameraMode", captureMode.toString()).apply();
                    }
                }
            }
        }
    }

    private void toggleVideoRecording(boolean isPermissionCheck) {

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

        // Permissions are checked before the busy check, so a refused request sets
        // permissionDenied even during a capture or save.
        if (capturing || saving) {
            return;
        }

        if (previewView == null) {
            return;
        }

        // Taps that arrive before the recorder reports ready are ignored.
        if (!previewView.isRecordingReady()) {
            AppLog.e("video isn't ready recording not yet");
            return;
        }

        // While recording, a tap pauses or resumes rather than stops. A new recording starts only
        // when none is running and isLocked is false.
        if (previewView.isRecording()) {

            previewView.togglePause();
            AppLog.e("shot paused2 " + previewView.isPaused());

            if (previewView.isPaused()) {
                if (!RecorderConfig.usesManualTiming()) {
                    if (blinkAnimator != null && blinkAnimator.isRunning()) {
                        // The play position is read before cancel so the blink can resume from the
                        // same point later.
                        animPlayTime = (int) blinkAnimator.getCurrentPlayTime();
                        blinkAnimator.cancel();
                    }
                } else {
                    // In manual timing mode the segment just recorded is added to pausedDuration.
                    // Starting at 10000 ms and pausing at 13500 ms adds 3500. Resuming resets
                    // recordStartTime so the next segment is measured from then.
                    pausedDuration = pausedDuration + (System.currentTimeMillis() - recordStartTime);
                }
                showControls2();
                setImageWithFade(io.monsterx.R.id.shortcut, recordIndicator);
            } else {
                if (!RecorderConfig.usesManualTiming()) {
                    if (null != blinkAnimator) {
                        blinkAnimator.setCurrentPlayTime(animPlayTime);
                        blinkAnimator.start();
                    }
                } else {
                    recordStartTime = System.currentTimeMillis();
                }
                hideControls();
                setImageWithFade(io.monsterx.R.id.showHome, recordIndicator);
            }
        } else {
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
                videoShutterView.setMode(VideoShutterView.Mode.NORMAL);
                shutterButton.setAlpha(0.0f);
                shutterButton.animate().setDuration(500L).alpha(1.0f).setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {
                        // The button is disabled for the whole 500 ms fade and re-enabled when the
                        // fade ends.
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
            if (previewView != null) {
                previewView.setDisablePreview(false);
                previewView.setPreviewMode(PreviewMode.STILL_IMAGE);
            }
            // Only CAMERA and VIDEO_FROM_CAMERA fall back to CAMERA; any other capture mode is
            // left as it is.
            if (captureMode == CaptureMode.CAMERA || captureMode == CaptureMode.VIDEO_FROM_CAMERA) {
                captureMode = CaptureMode.CAMERA;
            }
        } else {
            if (animate) {
                if (videoShutterView != null) {
                    videoShutterView.setVisibility(View.VISIBLE);
                    videoShutterView.setAlpha(1.0f);
                    videoShutterView.setMode(VideoShutterView.Mode.SHOW);
                }
                shutterButton.setAlpha(1.0f);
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
                        if (handler != null && videoShutterView != null && isLongPressing) {
                            handler.postDelayed(new Runnable() {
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
            if (previewView != null) {
                previewView.setDisablePreview(false);
                previewView.setPreviewMode(PreviewMode.VIDEO);
            }
            // Only CAMERA turns into VIDEO_FROM_CAMERA; other modes stay unchanged.
            if (captureMode == CaptureMode.CAMERA) {
                captureMode = CaptureMode.VIDEO_FROM_CAMERA;
            }
        }
    }

    /**
     * Visible means alpha 1 and VISIBLE; hidden means alpha 0 and GONE, so hidden views take no
     * layout space.
     */
    private void setViewsVisible(boolean visible, View... views) {
        if (visible) {
            applyViewState(1.0f, View.VISIBLE, views);
        } else {
            applyViewState(0.0f, View.GONE, views);
        }
    }

    /**
     * A null or empty array, and any null entry in it, is ignored. Each view has its animation
     * cleared before its alpha and visibility are set.
     */
    private void applyViewState(float alpha, int visibility, View... views) {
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
        if (null != cameraEvents && cameraEvents.getCurrentEvent() == GuideManager.CameraEvent.CAMERA_CHANGE_CAMERA) {
            cameraEvents.dismiss();
        }

        if (captureMode != null && captureMode.isVideo()) {
            if (videoShutterView != null) {
                videoShutterView.setTouchAnimation(true);
            }
        }

        if ("Cykik".equals("Cykik")) {
            AppLog.e("casey " + "setPreviewCallback");
            // Finds points in every second preview frame and passes them to the point effect.
            previewView.setPreviewCallback(new Camera.PreviewCallback() {
                @Override
                public void onPreviewFrame(byte[] data, Camera camera) {

                    // Devices at performance level 0 skip point detection entirely.
                    if (DevicePerformance.getLevel() > 0) {

                        // The first ready frame only schedules setup on the UI thread and is
                        // dropped. The flag is checked again inside because several frames can
                        // post before previewReady is set, and only the first of them does the
                        // setup.
                        if (!previewReady) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {

                                    if (!previewReady) {
                                        // The size is level / 2 * 0.9, truncated. Level 10 gives
                                        // 4, and level 1 gives 0, which leaves an empty buffer and
                                        // no points.
                                        PointEffect.previewBufferSize = (int) (DevicePerformance.getLevel() / 2.0f * 0.9f);

                                        if (intensitySeekBar != null) {
                                            intensitySeekBar.setValue(seekbarValue, true);
                                        }
                                        previewReady = true;
                                    }
                                }
                            });
                            return;
                        }

                        // A sampleStep of 0 or below turns detection off. It starts at 0, so
                        // nothing runs until it is set.
                        if (sampleStep <= 0 || data == null || cameraManager == null || cameraManager.getCameraInfo() == null) {
                            return;
                        }

                        // check the number of cycles
                        frameCount++;
                        // frameCount counts only frames that passed the checks above. Only even
                        // counts are processed, which halves the work.
                        if (frameCount % 2 != 0) {
                            return;
                        }

                        // get camera size
                        Camera.Size size = cameraManager.getCameraInfo().getPreviewSize();
                        if (null == size) {
                            return;
                        }

                        // Any exception while handling the frame is discarded, and that frame
                        // simply produces no points.
                        try {

                            // initialize
                            boolean isFrontCamera = false;
                            int rgbBufferSize = PointEffect.previewBufferSize;

                            // The buffer is reallocated only when PointEffect.previewBufferSize
                            // has changed; otherwise the same array is reused frame to frame.
                            if (rgbaOutput == null || rgbaOutput.length != rgbBufferSize) {
                                rgbaOutput = new int[rgbBufferSize];
                            }

                            // Every slot is reset to -1 on each frame, so pairs from an earlier
                            // frame are never reported again.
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

                            // rgbaOutput is read as x,y pairs. A pair is used only when both
                            // values are above -1, so any slot the native call leaves at its reset
                            // value is skipped.
                            for (int i = 0; i < rgbaOutput.length; i += 2) {
                                if (rgbaOutput[i] > -1 && rgbaOutput[i + 1] > -1) {
                                    float x = (float) rgbaOutput[i] / (float) size.width;
                                    float y = (float) rgbaOutput[i + 1] / (float) size.height;

                                    // The normalized frame point is turned a quarter turn: k keeps
                                    // y, and j = 1 - x becomes the second screen coordinate once
                                    // the final point is built as (1 - k, ...). For a 640x480
                                    // preview, pixel (160, 120) gives x = 0.25 and y = 0.25, so j
                                    // = 0.75 and the point is (0.75, 0.75) before scaling.
                                    float k = (float) y;
                                    float j = (float) (1 - x);
                                    float adjustedX = j;
                                    float previewScale = previewView.getScaleX();

                                    if (picRatio == CameraConfig.PIC_1X1) {
                                        // For 1:1 pictures, j is stretched away from the centre by
                                        // width / view height. With width 640 and view height 480
                                        // the factor is 1.333, so j = 0.8 becomes 0.5 + 0.3 *
                                        // 1.333 = 0.9. Results can leave the 0..1 range: j = 0.9
                                        // gives about 1.033.
                                        float oneXOne = (float) size.width / previewView.getHeight();

                                        if (oneXOne > 1.0f) {
                                            if (j > 0.5f) {
                                                adjustedX = 0.5f + (j - 0.5f) * oneXOne;
                                            } else {
                                                adjustedX = 0.5f - (0.5f - j) * oneXOne;
                                            }
                                        }

                                    } else {
                                        // For other ratios a preview scale above 1 pulls j toward
                                        // the centre. With scale 1.25, j = 0.8 becomes 0.5 + 0.3 /
                                        // 1.25 = 0.74. At scale 1 or below, j is used unchanged.
                                        if (previewScale > 1.0f) {
                                            if (j > 0.5f) {
                                                adjustedX = 0.5f + (j - 0.5f) / previewScale;
                                            } else {
                                                adjustedX = 0.5f - (0.5f - j) / previewScale;
                                            }
                                        }
                                    }

                                    // The front camera mirrors the second coordinate, so the same
                                    // pixel lands on the opposite side from the back camera.
                                    touchPoints.add(new PointF(1 - k, isFrontCamera ? 1 - adjustedX : adjustedX));
                                }
                            }

                            if (filterManager != null) {
                                PointEffect sm = filterManager.getPointEffect();

                                // The cast keeps this a float ratio. For example, 1080 / 1440f
                                // gives 0.75, where integer division would give 0.
                                sm.setAspectRatio(previewView.getWidth() / (float) previewView.getHeight());
                                sm.setTouchPoints(touchPoints);
                            }

                        } catch (Exception e) {
                        }
                    }
                }
            });
        }
    }

    private void prepareShot() {
        boolean needSend = false;
        FilterInstance instance = null;

        // Shot analytics are sent only for still capture with a filter that is not the original.
        if (!captureMode.isVideo()) {
            try {
                if (null != filterManager) {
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
            sendImpAnalytics(captureMode == null ? "Unknown" : captureMode.isVideo() ? "Video" : "Camera");
        }

        // With captureCount 0 the picture is taken at once. Otherwise message 112 carries the
        // count in arg1, and a request that arrives while one is already pending is dropped.
        if (captureCount == 0) {
            if (focusView != null) {
                focusView.setFocusState(300);
            }

            takePicture();
        } else {
            if (null != handler && !handler.hasMessages(112)) {
                Message message = Message.obtain();
                message.what = 112;
                message.arg1 = captureCount;
                handler.sendMessage(message);
            }
        }
    }

    public boolean isCapturing() {
        return shooting;
    }

    @TargetApi(23)
    protected void takePicture() {
        // The shooting flag stops a second capture from starting until this one resets it. It is
        // set before the capture is handed off.
        if (!shooting && cameraManager != null && cameraManager.getCameraInfo() != null && cameraManager.getCameraInfo().getCamera() != null) {

            if (isSettingsVisible()) {
                cameraControl.hide();
            }

            waitingForFrame = false;
            shooting = true;

            if (AppConfig.quality != currentQuality) {
                savedQuality = currentQuality;
                AppConfig.quality = currentQuality;
            }

            AppLog.e(" !! pic go : ");

            Stopwatch.start();
            if (null != handler) {
                // Pending 5861 and 5862 messages are removed so they cannot act during the
                // capture.
                handler.removeMessages(5861);
                handler.removeMessages(5862);
            }

            boolean isNonSeqenceMode = false;

            // The non-sequence path is used when single-shot is forced, when the capture load
            // exceeds its limit, or when quality is NORMAL.
            if (AppConfig.singleShotOnly) {
                isNonSeqenceMode = true;
            } else if (AppConfig.captureLoad > AppConfig.captureLoadLimit) {
                isNonSeqenceMode = true;
            } else if (AppConfig.qualityLevel == AppConfig.QualityLevel.NORMAL) {
                isNonSeqenceMode = true;
            }

            boolean isNonSeqenceModeForZoom = false;
            try {
                // The front camera on a device where isSolPrimeDevice is true always takes the
                // non-sequence path. If the camera lookup throws, the general rule applies.
                if (cameraManager.getCameraInfo().isFront() && Util.isSolPrimeDevice()) {
                    isNonSeqenceModeForZoom = true;
                } else {
                    isNonSeqenceModeForZoom = isNonSeqenceMode;
                }
            } catch (Exception e) {
                isNonSeqenceModeForZoom = isNonSeqenceMode;
            }

            saveCurrentMode();

            if (isNonSeqenceModeForZoom) {
                c_2.a(new e_2<Object>() {
                    @Override
                    public void a(d_2<Object> e) {
                        // This local flag only picks the argument passed to takePicture. It is
                        // true only for the front camera with frontSequenceCapture on, independent
                        // of the branch choice made outside.
                        boolean isNonSeqenceModeForZoom = false;
                        try {
                            if (cameraManager.getCameraInfo().isFront()) {
                                isNonSeqenceModeForZoom = AppConfig.frontSequenceCapture;
                            }
                        } catch (Exception e2) {
                        }

                        AppLog.e("riley capture start " + cameraManager.getCameraInfo().getCameraId() + " " + shotCount + " " + isNonSeqenceModeForZoom);

                        cameraManager.takePicture(ActivityCameraInternal.this, AppConfig.captureSetting, AppConfig.captureOption, cameraManager.getCameraInfo().isFront(), isNonSeqenceModeForZoom);
                    }
                }).b(a.b.h.a_2.a()).a(a.b.a.b.a_2.a()).a(captureCallbackRx);
            } else {
                c_2.a(new e_2<Object>() {
                    @Override
                    public void a(d_2<Object> e) {
                        cameraManager.takePicture(ActivityCameraInternal.this, pictureCallback);
                    }
                }).b(a.b.h.a_2.a()).a(a.b.a.b.a_2.a()).a(captureCallbackRx);
            }
        }
    }

    private void releaseFilterManager() {
        AppLog.e("morgan loading");

        // The old controller is released and destroyed, and the field is nulled before
        // initFilterAndAnimation, so a fresh instance is created. filterHolder is then given the
        // new instance. filterManager must be non-null on entry.
        filterManager.release(false, true);
        FilterController.destroy(this);
        filterManager = null;

        initFilterAndAnimation();
        if (null != filterHolder) {
            filterHolder.setFilterManager(filterManager);
        }
    }

    @Override
    protected void changePictureRatio() {
        super.changePictureRatio();

        if (isSettingsVisible()) {
            cameraControl.hide();
        }

        // Ratios cycle 1:1 to 4:3 to full and back to 1:1. Without allowFullPicture, 4:3 goes
        // straight back to 1:1.
        switch (picRatio) {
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

}
