package com.cysavan.android.gpulumera.camera;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.os.Build;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.jpbrothers.base.util.log.AppLog;
import com.cysavan.android.gpulumera.callback.CameraCallbacks;
import com.cysavan.android.gpulumera.feature.filter.FilterChangeListener;
import com.jpbrothers.android.engine.view.EngineView;
import com.cysavan.android.gpulumera.ui.ScaleRotateImageView;
import com.cysavan.android.gpulumera.ui.VideoShutterView;
import com.jpbrothers.base.ui.ScaleRelativeLayout;
import com.kirakira.app.R;

/**
 * 카메라 관련 액티비티
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
public class ActivityCameraInternal extends CameraActivityBase implements CameraCallbacks, FilterChangeListener, EngineView.ViewSizeMode {

    protected ScaleRelativeLayout blockingLayout;
    private ScaleRelativeLayout bottomRightPanel;
    protected ScaleRelativeLayout bottomLayout;
    private ScaleRotateImageView cancelButton;
    private ScaleRotateImageView filterImageView;

    private RelativeLayout bottomBar3;

    protected ScaleRotateImageView captureButton;

    protected ScaleRotateImageView captureModeButton;

    protected VideoShutterView videoShutterView;

    /**
     * True from the start of animateOverlay(true) until animateOverlay(false) is called. It is set
     * before any animation runs, so it already reads true while the fade-in is in progress.
     */
    private boolean isLocked = false;

    /**
     * When either this flag or adShown is true, animateOverlay leaves captureModeButton's alpha,
     * visibility and enabled state untouched.
     */
    private boolean adLoaded = false;

    private boolean adShown = false;

    /**
     * Set in onAnimationStart and cleared in onAnimationEnd or onAnimationCancel of the overlay
     * animator sets.
     */
    private boolean animating = false;

    protected TextView infoText;

    // Animation Controller

    private void animateOverlay(final boolean visible) {
        isLocked = visible;

        if (visible) {
            final ValueAnimator valueAnim = ValueAnimator.ofFloat(0, 1);
            valueAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    float alpha = (float) valueAnimator.getAnimatedValue();

                    // Alpha is only ever raised here, never lowered. A view that is already more
                    // opaque than the animated value keeps its alpha, so a half-faded view does
                    // not jump back to 0 when the fade-in starts.
                    if (cancelButton != null && cancelButton.getAlpha() < alpha) {
                        cancelButton.setAlpha(alpha);
                    }
                    if (bottomRightPanel != null && bottomRightPanel.getAlpha() < alpha) {
                        bottomRightPanel.setAlpha(alpha);
                    }
                }
            });

            // Starts from the button's current alpha rather than 1, so the fade-out continues from
            // wherever an earlier fade left it. It falls back to 1 when the button is null.
            ValueAnimator captureModeValueAnim = ValueAnimator.ofFloat(captureModeButton != null ? captureModeButton.getAlpha() : 1, 0);
            captureModeValueAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    float alpha = (float) valueAnimator.getAnimatedValue();
                    captureModeButton.setAlpha(alpha);

                }
            });
            AppLog.e("robin 0");
            AnimatorSet animatorSet = new AnimatorSet();
            // A duration set on the AnimatorSet overrides the durations of the animators it plays,
            // so both fades take 250 ms.
            animatorSet.setDuration(250);
            animatorSet.addListener(new AnimatorListenerAdapter() {
                // Cancel and end run the same cleanup. Animator also calls onAnimationEnd after
                // onAnimationCancel, so this state must stay safe to apply twice.
                @Override
                public void onAnimationCancel(Animator animation) {
                    super.onAnimationCancel(animation);
                    if (cancelButton != null) {
                        cancelButton.setEnabled(true);
                    }
                    if (bottomRightPanel != null) {
                        bottomRightPanel.setEnabled(true);
                    }
                    if (!adLoaded && !adShown) {
                        if (captureModeButton != null) {
                            captureModeButton.setVisibility(View.INVISIBLE);
                        }
                    }
                    animating = false;
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    if (cancelButton != null) {
                        cancelButton.setEnabled(true);
                    }
                    if (bottomRightPanel != null) {
                        bottomRightPanel.setEnabled(true);
                    }
                    // The capture mode button has faded to 0. It is made INVISIBLE so it no longer
                    // takes touches, and only when this call also animated it.
                    if (!adLoaded && !adShown) {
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
                    if (cancelButton != null) {
                        cancelButton.setVisibility(View.VISIBLE);
                        cancelButton.setEnabled(false);
                    }
                    if (bottomRightPanel != null) {
                        bottomRightPanel.setVisibility(View.VISIBLE);
                        bottomRightPanel.setEnabled(false);
                    }
                    if (!adLoaded && !adShown) {
                        if (captureModeButton != null) {
                            captureModeButton.setVisibility(View.VISIBLE);
                            captureModeButton.setEnabled(false);
                        }
                    }
                }
            });

            // With an ad loaded or shown, captureModeButton is left out of the set and only the
            // overlay fade runs.
            if (!adLoaded && !adShown) {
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
            final ValueAnimator valueAnim = ValueAnimator.ofFloat(1, 0);
            valueAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    float alpha = (float) valueAnimator.getAnimatedValue();

                    // Mirror of the fade-in: alpha is only ever lowered. A view already dimmer
                    // than the animated value stays where it is.
                    if (cancelButton != null && cancelButton.getAlpha() > alpha) {
                        cancelButton.setAlpha(alpha);
                    }

                    if (bottomRightPanel != null && bottomRightPanel.getAlpha() > alpha) {
                        bottomRightPanel.setAlpha(alpha);
                    }
                }
            });

            ValueAnimator captureModeValueAnim = null;
            if (captureModeButton != null) {
                // Fades the capture mode button back up to 1 from its current alpha, undoing the
                // fade-out done when the overlay was shown.
                captureModeValueAnim = ValueAnimator.ofFloat(captureModeButton.getAlpha(), 1);
                captureModeValueAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator valueAnimator) {
                        float alpha = (float) valueAnimator.getAnimatedValue();

                        captureModeButton.setAlpha(alpha);
                    }
                });
            }

            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.setDuration(250);
            animatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationCancel(Animator animation) {
                    super.onAnimationCancel(animation);
                    // Views are set GONE only after the fade-out finishes or is cancelled, so they
                    // stay laid out and visible while their alpha drops.
                    animating = false;
                    if (cancelButton != null) {
                        cancelButton.setVisibility(View.GONE);
                    }
                    if (bottomRightPanel != null) {
                        bottomRightPanel.setVisibility(View.GONE);
                    }
                    if (captureModeButton != null) {
                        captureModeButton.setEnabled(true);
                    }
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    animating = false;
                    if (cancelButton != null) {
                        cancelButton.setVisibility(View.GONE);
                    }
                    if (bottomRightPanel != null) {
                        bottomRightPanel.setVisibility(View.GONE);
                    }
                    // Re-enabled whether or not it was animated, so the capture mode button is
                    // never left disabled after the overlay closes.
                    if (captureModeButton != null) {
                        captureModeButton.setEnabled(true);
                    }
                }

                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    animating = true;
                    if (cancelButton != null) {
                        cancelButton.setVisibility(View.VISIBLE);
                        cancelButton.setEnabled(false);
                    }
                    if (bottomRightPanel != null) {
                        bottomRightPanel.setVisibility(View.VISIBLE);
                        bottomRightPanel.setEnabled(false);
                    }
                    if (!adLoaded && !adShown) {
                        if (captureModeButton != null) {
                            captureModeButton.setVisibility(View.VISIBLE);
                            captureModeButton.setEnabled(false);
                        }
                    }

                }
            });

            if (!adLoaded && !adShown) {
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

    /**
     * Shows and enables, or hides and disables, leftControl and rightControl together. Alpha is
     * always 1 or 0. With animate == true the change takes 200 ms; otherwise it is applied at
     * once.
     */
    private void setButtonsEnabled(boolean enable, boolean animate) {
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
     * Long press switches to video capture mode. A single tap acts as a press of the shutter
     * button.
     */
    private class CameraGestureListener extends GestureDetector.SimpleOnGestureListener {
        public CameraGestureListener() {
        }
        @Override
        public void onLongPress(MotionEvent event) {
            isLongPressing = true;

            // isLongPressing is set before the theme change, so code reacting to the capture mode
            // change can already see that a long press is in progress.
            applyCaptureModeTheme(CaptureMode.VIDEO_FROM_CAMERA);
            super.onLongPress(event);
        }

        @Override
        public boolean onSingleTapUp(MotionEvent event) {
            if (shutterButton != null) {
                // Routes the tap through the same click handler as the shutter button, so a tap
                // and a button press behave the same.
                onClickView(shutterButton);
            }
            return super.onSingleTapUp(event);
        }
    }
    /**
     * Fades out blockingLayout, topBar and bottomBar3, dims bottomLayout to 0.4 instead of hiding
     * it, and disables the capture controls. It then pauses the video shutter and closes the
     * overlay and recording panels if they are open.
     */
    private void hideControls() {
        final ValueAnimator valueAnim = ValueAnimator.ofFloat(1, 0);
        valueAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float alpha = (float) valueAnimator.getAnimatedValue();

                // Alpha only goes down. For example, if blockingLayout is already at 0.5, it stays
                // at 0.5 until the animated value drops below it.
                if (blockingLayout != null && alpha < blockingLayout.getAlpha()) {
                    blockingLayout.setAlpha(alpha);
                }

                if (topBar != null && alpha < topBar.getAlpha()) {
                    topBar.setAlpha(alpha);
                }


                if (bottomBar3 != null && alpha < bottomBar3.getAlpha()) {
                    bottomBar3.setAlpha(alpha);
                }
            }
        });

        // bottomLayout stops at 0.4 so it stays faintly visible behind the paused state, rather
        // than disappearing.
        final ValueAnimator blurValueAnim = ValueAnimator.ofFloat(1, 0.4f);
        blurValueAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float alpha = (float) valueAnimator.getAnimatedValue();

                if (bottomLayout != null && alpha < bottomLayout.getAlpha()) {
                    bottomLayout.setAlpha(alpha);
                }
            }
        });
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (blockingLayout != null) {
                    blockingLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onAnimationStart(Animator animation) {
                // Controls are disabled at the start, not the end, so nothing can be tapped during
                // the 250 ms fade.
                super.onAnimationStart(animation);


                if (blockingLayout != null) {
                    blockingLayout.setEnabled(false);
                }
                if (topBar != null) {
                    topBar.setEnabled(false);
                }

                if (bottomBar3 != null) {
                    bottomBar3.setEnabled(false);
                }
                if (captureButton != null) {
                    captureButton.setEnabled(false);
                }
                if (filterImageView != null) {
                    filterImageView.setEnabled(false);
                }
                if (bottomLayout != null) {
                    bottomLayout.setEnabled(false);
                }
            }
        });
        animatorSet.setDuration(250);

        if (valueAnim != null && blurValueAnim != null) {
            animatorSet.playTogether(valueAnim, blurValueAnim);
            animatorSet.start();
        } else {
            if (blockingLayout != null) {
                blockingLayout.setEnabled(false);
                blockingLayout.setAlpha(0);
            }
            if (topBar != null) {
                topBar.setEnabled(false);
                topBar.setAlpha(0);
            }
            if (bottomBar3 != null) {
                bottomBar3.setEnabled(false);
                bottomBar3.setAlpha(0);
            }
            if (captureButton != null) {
                captureButton.setEnabled(false);
            }
            if (filterImageView != null) {
                filterImageView.setEnabled(false);
            }
            if (bottomLayout != null) {
                bottomLayout.setEnabled(false);
                bottomLayout.setAlpha(0.4f);
            }

        }
        if (videoShutterView != null) {
            videoShutterView.setState(VideoShutterView.ShutterState.PAUSE, true);
        }
        // Each panel is closed only if it is open, so calling this while they are already hidden
        // does nothing extra.
        if (overlayPanelVisible) {
            setOverlayPanelVisible(false, true);
        }
        if (recordingLayoutVisible) {
            setRecordingLayoutVisible(false, true);
        }
    }
    /**
     * Counterpart of hideControls for bottomBar3 and bottomLayout only. topBar, blockingLayout and
     * the left and right controls are not restored here. Afterwards the video shutter is resumed.
     */
    private void showControls2() {
        final ValueAnimator valueAnim = ValueAnimator.ofFloat(0, 1);
        valueAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float alpha = (float) valueAnimator.getAnimatedValue();

                // Alpha only goes up. bottomLayout therefore rises from its dimmed 0.4 to 1, and a
                // view already brighter than the animated value is not dimmed.
                if (bottomBar3 != null && alpha > bottomBar3.getAlpha()) {
                    bottomBar3.setAlpha(alpha);
                }
            }
        });


        final ValueAnimator blurValueAnim = ValueAnimator.ofFloat(0.4f, 1);
        blurValueAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float alpha = (float) valueAnimator.getAnimatedValue();

                if (bottomLayout != null && alpha > bottomLayout.getAlpha()) {
                    bottomLayout.setAlpha(alpha);
                }
            }
        });
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Controls are re-enabled only once the fade-in has finished, so they cannot be
                // tapped while still partly transparent.
                super.onAnimationEnd(animation);


                if (bottomBar3 != null) {
                    bottomBar3.setEnabled(true);
                }
                if (captureButton != null) {
                    captureButton.setEnabled(true);
                }
                if (filterImageView != null) {
                    filterImageView.setEnabled(true);
                }
                if (bottomLayout != null) {
                    bottomLayout.setEnabled(true);
                }

            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);

                // ly_series is looked up each time the animation starts and hidden if it exists in
                // the layout.
                if (findViewById(R.id.ly_series) != null) {
                    findViewById(R.id.ly_series).setVisibility(View.GONE);
                }
            }
        });
        animatorSet.setDuration(250);

        if (valueAnim != null && blurValueAnim != null) {
            animatorSet.playTogether(valueAnim, blurValueAnim);
            animatorSet.start();
        } else {
            if (bottomBar3 != null) {
                bottomBar3.setEnabled(true);
                bottomBar3.setAlpha(1);
            }
            if (captureButton != null) {
                captureButton.setEnabled(true);
            }
            if (filterImageView != null) {
                filterImageView.setEnabled(true);
            }
            if (bottomLayout != null) {
                bottomLayout.setEnabled(true);
                bottomLayout.setAlpha(1f);
            }
        }

        if (videoShutterView != null) {
            videoShutterView.setState(VideoShutterView.ShutterState.RESUME, true);
        }
    }

    /**
     * Same as hideControls, but leftControl and rightControl are also faded to 0 and disabled.
     */
    private void hideAllControls() {
        final ValueAnimator valueAnim = ValueAnimator.ofFloat(1, 0);
        valueAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float alpha = (float) valueAnimator.getAnimatedValue();

                if (blockingLayout != null && alpha < blockingLayout.getAlpha()) {
                    blockingLayout.setAlpha(alpha);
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

                if (bottomBar3 != null && alpha < bottomBar3.getAlpha()) {
                    bottomBar3.setAlpha(alpha);
                }
            }
        });

        final ValueAnimator blurValueAnim = ValueAnimator.ofFloat(1, 0.4f);
        blurValueAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float alpha = (float) valueAnimator.getAnimatedValue();

                if (bottomLayout != null && alpha < bottomLayout.getAlpha()) {
                    bottomLayout.setAlpha(alpha);
                }
            }
        });
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);

                if (blockingLayout != null) {
                    blockingLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);


                if (blockingLayout != null) {
                    blockingLayout.setEnabled(false);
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


                if (bottomBar3 != null) {
                    bottomBar3.setEnabled(false);
                }


                if (bottomLayout != null) {
                    bottomLayout.setEnabled(false);
                }

                if (captureButton != null) {
                    captureButton.setEnabled(false);
                }
                if (filterImageView != null) {
                    filterImageView.setEnabled(false);
                }
            }
        });
        animatorSet.setDuration(250);
        if (valueAnim != null && blurValueAnim != null) {
            animatorSet.playTogether(valueAnim, blurValueAnim);
            animatorSet.start();
        } else {
            if (blockingLayout != null) {
                blockingLayout.setEnabled(false);
                blockingLayout.setAlpha(0);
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


            if (bottomBar3 != null) {
                bottomBar3.setEnabled(false);
                bottomBar3.setAlpha(0);
            }


            if (captureButton != null) {
                captureButton.setEnabled(false);
            }
            if (filterImageView != null) {
                filterImageView.setEnabled(false);
            }
            if (bottomLayout != null) {
                bottomLayout.setEnabled(false);
                bottomLayout.setAlpha(0.4f);
            }
        }

        if (videoShutterView != null) {
            videoShutterView.setState(VideoShutterView.ShutterState.PAUSE, true);
        }

        if (overlayPanelVisible) {
            setOverlayPanelVisible(false, true);
        }

        if (recordingLayoutVisible) {
            setRecordingLayoutVisible(false, true);
        }
    }

    /**
     * Holds three bitmaps together with an enabled flag, which starts as true.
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

    enum ResizeMode {
        FIT_IN_OUTSIZE,
        MULTIPLE_OF_OUTSIZE,
        MIN_SIZE
    }



}
