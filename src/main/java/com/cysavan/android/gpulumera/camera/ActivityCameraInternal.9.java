package com.cysavan.android.gpulumera.camera;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.cysavan.android.gpulumera.app.AppConfig;
import com.cysavan.android.gpulumera.app.event.EventManager.CameraEvent;
import com.cysavan.android.gpulumera.callback.CameraCallbacks;
import com.cysavan.android.gpulumera.filter.FilterController;
import com.cysavan.android.gpulumera.filter.listener.FilterChangeListener;
import com.cysavan.android.gpulumera.ui.RotateImageView;
import com.cysavan.android.gpulumera.ui.ScaleRotateImageView;
import com.jpbrothers.android.engine.view.RenderView.ViewSizeMode;
import com.jpbrothers.android.filter.model.FilterInstance;
import com.jpbrothers.base.util.log.AppLog;
import com.jpbrothers.base.ui.NumberSeekbar;
import com.jpbrothers.base.ui.ScaleLinearLayout;
import com.jpbrothers.base.ui.ScaleRelativeLayout;
import com.kirakira.app.R;
import java.util.ArrayList;

/**
 * Camera screen that receives camera callbacks and filter changes. Its panels are shown and hidden
 * with short animations that disable the controls underneath while they run.
 */
@TargetApi(17)
public class ActivityCameraInternal extends CameraActivityBase
        implements CameraCallbacks, FilterChangeListener, ViewSizeMode {

    enum ResizeMode { FIT_IN_OUTSIZE, MULTIPLE_OF_OUTSIZE, MIN_SIZE }

    private class CameraGestureListener extends GestureDetector.SimpleOnGestureListener {

        public CameraGestureListener() {
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            // A single tap acts as a shutter press, but only when the shutter button exists.
            if (shutterButton != null)
                onClickView(shutterButton);

            return super.onSingleTapUp(e);
        }

        @Override
        public void onLongPress(MotionEvent e) {
            // Set before switching to video mode. This listener never clears it.
            isLongPressing = true;

            setCaptureMode(CaptureMode.VIDEO_FROM_CAMERA);

            super.onLongPress(e);
        }
    }

    protected ScaleRelativeLayout bottomLayout;
    protected ScaleRotateImageView captureButton;
    protected NumberSeekbar intensitySeekBar;

    protected CameraControl cameraControl = null;
    protected TextView gridText;
    protected ScaleLinearLayout bottomLayout4;
    protected RotateImageView brightIcon;
    private TextView recordTimeText;
    private RelativeLayout bottomBar3;
    private RelativeLayout beautyWrapper;
    private RelativeLayout bottomLayout5;
    private ScaleRotateImageView beautyButton;
    private ScaleRotateImageView filterImageView;

    // filter
    private FilterController filterManager;
    private RelativeLayout filterBar;

    private Bitmap pendingBitmap;
    private Bitmap outputBitmap;
    private Bitmap pendingFilteredBitmap;

    /**
     * True from the start of an overlay panel fade until it ends or is cancelled.
     */
    private boolean animating = false;

    // permission
    private boolean permissionDenied;

    @Override
    protected void handlePermissionResult(int requestCode, final ArrayList<String> grantIds, ArrayList<String> deniedIds, boolean autoDeniedVersionM) {
        super.handlePermissionResult(requestCode, grantIds, deniedIds, autoDeniedVersionM);

        // Only request code 11 resets the capture flow. All pending bitmaps are dropped and the
        // saving and processing flags are cleared, so a new capture can begin.
        if (requestCode == 11) {
            AppLog.e("kang permission FILE cancel");
            permissionDenied = false;

            pendingBitmap = null;
            outputBitmap = null;
            pendingFilteredBitmap = null;
            isSaving = false;
            isProcessing = false;
            // The ad flag is reset only for non-pro builds, with an ad ready and the event manager
            // active.
            if (!AppConfig.isPro && isAdReady() && eventManager.isActive()) {
                adsShown = false;
            }

            // Runs after the state above is cleared, so progress completes on a reset state.
            showProgressComplete();
        }
    }

    @Override
    protected void onCameraEvent(CameraEvent event) {
        switch (event) {
            case CAMERA_SWITCH_FILTER:
                if (filterManager != null && eventManager != null && eventManager.getCurrentEvent() != null) {
                    // The direction comes from the current event's type. Any other type leaves the
                    // filter unchanged.
                    if (eventManager.getCurrentEvent().getType() == CameraEvent.FILTER_PREVIOUS) {
                        filterManager.showPreviousFilter(true);
                    } else if (eventManager.getCurrentEvent().getType() == CameraEvent.FILTER_NEXT) {
                        filterManager.showNextFilter(true);
                    }
                }
                break;
            case CAMERA_SHOW_FILTER:
                // Showing filters goes through the same click handling as a tap on bottomLayout.
                onClickView(bottomLayout);
                break;
            case CAMERA_CHANGE_CAMERA:
                this.switchCamera();
                break;
        }
    }

    /**
     * A plain holder. The constructor stores the given references as they are, and enabled starts
     * true.
     */
    private class BitmapSet {
        public Bitmap first;
        public Bitmap second;
        public Bitmap third;
        public boolean enabled = true;

        public BitmapSet(Bitmap b1, Bitmap b2, Bitmap b3) {
            first = b1;
            second = b2;
            third = b3;
        }
    }

    protected float interpolateValue(int value, float minVal, float maxVal) {
        float addScale = maxVal - minVal;
        // Maps a step from 0 to 5 linearly onto minVal..maxVal. For example, value 2 with a range
        // of 0.5..1.5 gives 0.5 + 1.0 * 2 / 5 = 0.9. The float span is multiplied first, so the
        // division is not integer division. Steps outside 0..5 land outside the range.
        return minVal + addScale * value / 5;
    }

    private void refreshCameraState() {
        updateGridUi();
        resetTimerUi();
    }

    /**
     * Flips the stored overlay state with animation. Because the flag is set at once, two quick
     * toggles reverse a fade mid-way.
     */
    private void toggleOverlayPanel() {
        setOverlayPanelVisible(!overlayPanelVisible, true);
    }

    private void toggleBottomPanel() {
        setRecordingLayoutVisible(!bottomPanelVisible, true);
    }

    private void animateFilterBar(final boolean appear) {
        if (filterBar == null)
            return;

        if (appear) {
            filterBar.setVisibility(View.VISIBLE);
            // Starts one full bar height below its laid-out position and slides to 0. The bar is
            // disabled for the 100 ms slide.
            final ValueAnimator va = ValueAnimator.ofFloat(filterBar.getLayoutParams().height, 0);
            va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float value = (float) animation.getAnimatedValue();
                    if (filterBar != null)
                        filterBar.setTranslationY(value);
                }
            });
            va.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);

                    // Listeners are cleared at the end. The animator is local, so nothing keeps
                    // using it.
                    animation.removeAllListeners();
                    filterBar.setEnabled(true);
                }

                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);

                    if (filterBar != null)
                        filterBar.setEnabled(false);
                }
            });
            va.setDuration(100);
            va.start();
        } else {
            // Slides down by its own height. At the end it is re-enabled and then set GONE, so the
            // next appear starts with an enabled bar.
            final ValueAnimator va = ValueAnimator.ofFloat(0, filterBar.getLayoutParams().height);
            va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float value = (float) animation.getAnimatedValue();
                    if (filterBar != null)
                        filterBar.setTranslationY(value);
                }
            });
            va.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);

                    animation.removeAllListeners();
                    filterBar.setEnabled(true);
                    filterBar.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);

                    if (filterBar != null)
                        filterBar.setEnabled(false);
                }
            });
            va.setDuration(100);
            va.start();
        }
    }

    private void updateHintVisibility(boolean visible, boolean animate) {
        if (animate) {
            if (visible) {
                // Showing with animation needs only video mode. Every other branch also requires
                // an active recording.
                if (cameraFeatures.isVideoEnabled() && captureState != null && captureState.isVideoMode()) {
                    if (recordTimeText != null && recordTimeText.getVisibility() != View.VISIBLE) {
                        recordTimeText.setVisibility(View.VISIBLE);
                        // The view is made visible before the fade so the fade-in is seen. Each
                        // branch acts only if the visibility actually changes, so repeated calls
                        // do not restart the fade.
                        recordTimeText.startAnimation(AnimationUtils.loadAnimation(this, R.anim.fade_in));
                    }
                }
            } else {
                if (cameraFeatures.isVideoEnabled() && captureState != null && captureState.isVideoMode() && captureState.isRecording()) {
                    if (recordTimeText != null && recordTimeText.getVisibility() == View.VISIBLE) {
                        recordTimeText.setVisibility(View.INVISIBLE);
                        recordTimeText.startAnimation(AnimationUtils.loadAnimation(this, R.anim.fade_out));
                    }
                }
            }
        } else {
            if (visible) {
                if (cameraFeatures.isVideoEnabled() && captureState != null && captureState.isVideoMode() && captureState.isRecording()) {
                    if (recordTimeText != null && recordTimeText.getVisibility() != View.VISIBLE) {
                        recordTimeText.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                if (cameraFeatures.isVideoEnabled() && captureState != null && captureState.isVideoMode() && captureState.isRecording()) {
                    if (recordTimeText != null && recordTimeText.getVisibility() == View.VISIBLE) {
                        recordTimeText.setVisibility(View.INVISIBLE);
                    }
                }
            }
        }
    }

    private void setOverlayPanelVisible(boolean visible, boolean animate) {
        // The flag is stored before any animation starts, so a toggle during a fade sees the new
        // state.
        overlayPanelVisible = visible;

        // This ends up true only when the panel is being hidden. It is then passed to the camera
        // controls below, so they come back as the panel goes away.
        boolean show = false;
        if (visible) {
            // The panel is made visible before fading in. Both fades start from the current alpha,
            // so an interrupted fade continues from where it stopped.
            bottomLayout5.setVisibility(View.VISIBLE);

            if (animate) {
                ValueAnimator animScale = ValueAnimator.ofFloat(bottomLayout5.getAlpha(), 1.0f);
                animScale.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    public void onAnimationUpdate(ValueAnimator animation) {
                        if (bottomLayout5 != null) {
                            float alpha = (Float) animation.getAnimatedValue();
                            bottomLayout5.setAlpha(alpha);
                        }
                    }
                });

                ValueAnimator animScale1 = ValueAnimator.ofFloat(bottomBar3.getAlpha(), 0.0f);
                animScale1.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    public void onAnimationUpdate(ValueAnimator animation) {
                        if (bottomBar3 != null) {
                            float alpha = (Float) animation.getAnimatedValue();
                            bottomBar3.setAlpha(alpha);
                        }
                    }
                });

                AnimatorSet s = null;
                if (animScale != null && animScale1 != null) {
                    s = new AnimatorSet();

                    s.setDuration(250);
                    // While settings are visible, only the overlay panel fades and bottomBar3
                    // keeps its alpha.
                    if (isSettingsVisible() == true) {
                        s.playTogether(animScale);
                    } else {
                        if (animScale1 != null)
                            s.playTogether(animScale, animScale1);
                        else
                            s.playTogether(animScale);
                    }

                    s.setInterpolator(new AccelerateDecelerateInterpolator());

                    s.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationCancel(Animator animation) {
                            super.onAnimationCancel(animation);

                            // End and cancel both enable only the panel itself and clear
                            // animating, so the flag never stays set after an interrupted fade.
                            if (bottomLayout5 != null)
                                bottomLayout5.setEnabled(true);
                            animating = false;
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);

                            if (bottomLayout5 != null)
                                bottomLayout5.setEnabled(true);
                            animating = false;
                        }

                        // The capture, beauty and filter controls are disabled for the whole show
                        // fade. The show path's end and cancel handlers never re-enable them; only
                        // hiding the panel does.
                        @Override
                        public void onAnimationStart(Animator animation) {
                            super.onAnimationStart(animation);

                            animating = true;
                            if (captureButton != null)
                                captureButton.setEnabled(false);
                            if (beautyButton != null)
                                beautyButton.setEnabled(false);
                            if (filterImageView != null)
                                filterImageView.setEnabled(false);
                            if (beautyWrapper != null)
                                beautyWrapper.setEnabled(false);
                        }
                    });
                    s.start();
                }
            } else {
                // The non-animated show applies the final state of the animated path directly. It
                // also hides and disables beautyWrapper, which the animated path leaves visible.
                if (bottomBar3 != null)
                    bottomBar3.setAlpha(0);

                if (bottomLayout5 != null)
                    bottomLayout5.setAlpha(1.0f);

                if (bottomLayout5 != null)
                    bottomLayout5.setEnabled(true);

                if (beautyWrapper != null)
                    beautyWrapper.setAlpha(0);
                if (beautyWrapper != null)
                    beautyWrapper.setEnabled(false);

                if (captureButton != null)
                    captureButton.setEnabled(false);
                if (beautyButton != null)
                    beautyButton.setEnabled(false);
                if (filterImageView != null)
                    filterImageView.setEnabled(false);
            }
        } else {
            if (animate) {
                show = true;

                ValueAnimator animScale = ValueAnimator.ofFloat(bottomLayout5.getAlpha(), 0);
                animScale.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    public void onAnimationUpdate(ValueAnimator animation) {
                        if (bottomLayout5 != null) {
                            float alpha = (Float) animation.getAnimatedValue();
                            bottomLayout5.setAlpha(alpha);
                        }
                    }
                });

                ValueAnimator animScale1 = ValueAnimator.ofFloat(bottomBar3.getAlpha(), 1.0f);
                animScale1.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    public void onAnimationUpdate(ValueAnimator animation) {
                        if (bottomBar3 != null) {
                            float alpha = (Float) animation.getAnimatedValue();
                            bottomBar3.setAlpha(alpha);
                        }
                    }
                });

                AnimatorSet s = null;
                if (animScale != null) {
                    s = new AnimatorSet();

                    s.setDuration(250);
                    if (isSettingsVisible() == true) {
                        s.playTogether(animScale);
                    } else {
                        if (animScale1 != null)
                            s.playTogether(animScale, animScale1);
                        else
                            s.playTogether(animScale);
                    }

                    s.setInterpolator(new AccelerateDecelerateInterpolator());

                    s.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationCancel(Animator animation) {
                            super.onAnimationCancel(animation);

                            // Controls are re-enabled and the panel set GONE only when settings
                            // are not visible. Otherwise the panel stays VISIBLE at alpha 0 and
                            // the controls stay disabled.
                            if (!isSettingsVisible()) {
                                if (captureButton != null)
                                    captureButton.setEnabled(true);
                                if (beautyButton != null)
                                    beautyButton.setEnabled(true);
                                if (filterImageView != null)
                                    filterImageView.setEnabled(true);

                                if (bottomLayout5 != null)
                                    bottomLayout5.setVisibility(View.GONE);
                            }
                            animating = false;
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);

                            if (!isSettingsVisible()) {
                                if (captureButton != null)
                                    captureButton.setEnabled(true);
                                if (beautyButton != null)
                                    beautyButton.setEnabled(true);
                                if (filterImageView != null)
                                    filterImageView.setEnabled(true);

                                if (bottomLayout5 != null)
                                    bottomLayout5.setVisibility(View.GONE);
                            }
                            animating = false;
                        }

                        @Override
                        public void onAnimationStart(Animator animation) {
                            super.onAnimationStart(animation);

                            animating = true;
                            if (bottomLayout5 != null)
                                bottomLayout5.setEnabled(false);
                        }
                    });
                    s.start();
                }
            } else {
                show = true;

                // Unlike the animated hide, this path ignores settings visibility. It always
                // re-enables the controls and sets the panel GONE.
                if (bottomLayout5 != null)
                    bottomLayout5.setVisibility(View.GONE);

                if (bottomLayout5 != null)
                    bottomLayout5.setEnabled(false);

                if (captureButton != null)
                    captureButton.setEnabled(true);
                if (beautyButton != null)
                    beautyButton.setEnabled(true);
                if (filterImageView != null)
                    filterImageView.setEnabled(true);

                if (bottomLayout5 != null)
                    bottomLayout5.setAlpha(0);
                if (bottomBar3 != null)
                    bottomBar3.setAlpha(1.0f);
            }
        }

        // Camera controls are toggled only while settings are visible and a non-original filter is
        // active. cameraControl must be non-null in that case.
        if (isSettingsVisible() == true && filterManager != null) {
            FilterInstance filter = filterManager.getCurrentFilter();

            if (filter != null && filter.isOriginal() == false) {
                cameraControl.setControlsVisible(show, true);
            }
        }

        // The record-time hint is hidden while the panel shows. When the panel hides, the hint
        // returns only if settings are not visible.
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

        // Any queued 91002 message is removed first, so hiding the panel cancels it and showing it
        // again restarts the delay instead of queuing a second message.
        if (handler != null && handler.hasMessages(91002)) {
            handler.removeMessages(91002);
        }
        if (visible && handler != null) {
            // Posted only while the panel is visible. The delay is in milliseconds, so 400000 is
            // 400 seconds.
            handler.sendEmptyMessageDelayed(91002, 400000);
        }
    }

}
