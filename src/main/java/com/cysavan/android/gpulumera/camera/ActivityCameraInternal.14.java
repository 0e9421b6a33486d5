package com.cysavan.android.gpulumera.camera;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.os.Build;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.BounceInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.cysavan.android.gpulumera.callback.CameraCallbacks;
import com.cysavan.android.gpulumera.config.AppConfig;
import com.cysavan.android.gpulumera.filter.listener.FilterChangeListener;
import com.cysavan.android.gpulumera.ui.ArcProgress;
import com.cysavan.android.gpulumera.ui.ScaleRotateImageView;
import com.jpbrothers.android.engine.view.EngineView;
import com.jpbrothers.base.animation.interpolator.PopInterpolator;
import com.jpbrothers.base.ui.LetterSpacingTextView;
import com.jpbrothers.base.ui.NumberSeekbar;
import com.jpbrothers.base.ui.RoundedImageView;
import com.jpbrothers.base.ui.ScaleRelativeLayout;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
public class ActivityCameraInternal extends CameraActivityBase implements CameraCallbacks, FilterChangeListener, EngineView.ViewSizeMode {

    protected CameraControl cameraControl = null;
    protected ScaleRotateImageView shutterButton;
    protected ScaleRotateImageView captureButton;
    protected ScaleRotateImageView captureModeButton;
    private ScaleRotateImageView filterImageView;
    protected NumberSeekbar intensitySeekBar;
    protected ScaleRelativeLayout blockingLayout;
    protected ScaleRelativeLayout bottomLayout;
    private ScaleRelativeLayout bottomRightPanel;
    protected RelativeLayout bottomLayout3;
    private RelativeLayout bottomBar2;
    private RelativeLayout bottomBar3;
    private TextView filterNameLabel;

    private RoundedImageView roundedThumbnail;
    private ArcProgress arcProgress;
    private boolean isProgressAnimating = false;
    private boolean isLongPressing = false;

    private LetterSpacingTextView bottomText;
    private TextView bottomLabel2;

    @Override
    protected void applyConfig(CameraConfig cameraConfig) {
        super.applyConfig(cameraConfig);
    }

    /**
     * bottomAnimatorSet fades bottomLayout3 out and fadeInSet fades it back in. hideControls and
     * showControls start one set and cancel the other.
     */
    private void setupControlFade() {
        ObjectAnimator animDown = new ObjectAnimator();
        ObjectAnimator animUp = new ObjectAnimator();
        animUp.setInterpolator(defaultInterpolator);
        animDown.setInterpolator(decelerateInterpolator);
        animDown.setProperty(View.ALPHA);
        animDown.setFloatValues(1, 0);
        animUp.setProperty(View.ALPHA);
        animUp.setFloatValues(0, 1);
        animDown.setTarget(bottomLayout3);
        animUp.setTarget(bottomLayout3);
        bottomAnimatorSet.play(animDown);
        fadeInSet.play(animUp);
    }

    /**
     * rightAnimatorSet slides the view down to destY, which is the hide step. leftAnimatorSet
     * brings it back to 0 with an overshoot, which is the show step.
     */
    private void slideView(View toSlide, float destY) {

        ObjectAnimator animDown = new ObjectAnimator();
        ObjectAnimator animUp = new ObjectAnimator();
        animUp.setInterpolator(overshootInterpolator);
        animDown.setInterpolator(decelerateInterpolator);
        animDown.setProperty(View.TRANSLATION_Y);
        animUp.setProperty(View.TRANSLATION_Y);
        animDown.setTarget(toSlide);
        animUp.setTarget(toSlide);
        animDown.setFloatValues(0, destY);
        animUp.setFloatValues(destY, 0);
        withHardwareLayer(animUp, toSlide);
        withHardwareLayer(animDown, toSlide);
        rightAnimatorSet.play(animDown);
        leftAnimatorSet.play(animUp);
    }

    /**
     * Renders the view through a hardware layer only while the animation runs and returns it to no
     * layer at the end, so the layer does not outlive the slide.
     */
    private void withHardwareLayer(Animator anim, final View view) {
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

    /**
     * Field initializers run before any constructor or method body, so the setup methods above see
     * these sets and interpolators already built.
     */
    private AnimatorSet fadeInSet = new AnimatorSet().setDuration(300);
    private AnimatorSet bottomAnimatorSet = new AnimatorSet().setDuration(300);
    private AnimatorSet leftAnimatorSet = new AnimatorSet().setDuration(300);
    private AnimatorSet rightAnimatorSet = new AnimatorSet().setDuration(300);
    private Interpolator overshootInterpolator = new OvershootInterpolator(1.7f);
    private Interpolator decelerateInterpolator = new DecelerateInterpolator(3f);
    private Interpolator defaultInterpolator = new DecelerateInterpolator();

    public void hideControlsAnimated() {
        hideControls(false);
    }

    public void hideControlsInstantly() {

        hideControls(true);
    }

    /**
     * Does nothing if the controls are already hidden, so calling it twice does not restart the
     * animation.
     */
    private void hideControls(boolean immediate) {
        if (controlsShown) {
            controlsShown = false;

            // A duration of 0 jumps straight to the end values, which is how the instant variant
            // hides the controls without a visible slide.
            rightAnimatorSet.setDuration(immediate ? 0 : 300);
            rightAnimatorSet.addListener(new AnimatorListenerAdapter() {
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    if (bottomLayout3 != null) {
                        for (int i = 0; i < bottomLayout3.getChildCount(); i++) {
                            View v = bottomLayout3.getChildAt(i);
                            if (v != null)
                                v.setVisibility(View.GONE);
                        }
                        bottomLayout3.setVisibility(View.GONE);
                    }
                    // Removing the listener once it fires keeps the per-call listener one-shot, so
                    // repeated hide calls do not stack up handlers on the shared set.
                    animation.removeAllListeners();
                }
            });
            rightAnimatorSet.start();
            // The opposite set is cancelled so the hide and show animators do not drive the same
            // properties at once.
            leftAnimatorSet.cancel();
            bottomAnimatorSet.setDuration(immediate ? 0 : 300);
            bottomAnimatorSet.start();
            fadeInSet.cancel();

            if (bottomLayout3 != null) {
                bottomLayout3.setEnabled(false);
            }
        }
    }

    public void toggleControls() {
        if (controlsShown) {
            hideControlsAnimated();
        } else {
            showControls();
        }
    }

    /**
     * Does nothing if the controls are already shown. Children are made visible when the slide
     * starts so they are seen while they move in.
     */
    public void showControls() {
        if (!controlsShown) {
            controlsShown = true;
            rightAnimatorSet.cancel();
            leftAnimatorSet.addListener(new AnimatorListenerAdapter() {
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    if (bottomLayout3 != null) {
                        bottomLayout3.setVisibility(View.VISIBLE);
                        for (int i = 0; i < bottomLayout3.getChildCount(); i++) {
                            View v = bottomLayout3.getChildAt(i);
                            if (v != null)
                                v.setVisibility(View.VISIBLE);
                        }
                    }
                    // Drops this one-shot listener so later showControls calls do not accumulate
                    // copies on leftAnimatorSet.
                    animation.removeAllListeners();
                }
            });
            leftAnimatorSet.start();
            bottomAnimatorSet.cancel();
            fadeInSet.start();

            if (bottomLayout3 != null) {
                bottomLayout3.setEnabled(true);
            }
        }
    }

    enum ResizeMode {
        FIT_IN_OUTSIZE, MULTIPLE_OF_OUTSIZE, MIN_SIZE;
    }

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

    private class CameraGestureListener extends GestureDetector.SimpleOnGestureListener {
        public CameraGestureListener() {
        }

        @Override
        public boolean onSingleTapUp(MotionEvent event) {
            // A single tap on the preview acts like pressing the shutter button.
            if (shutterButton != null) {
                onClickView(shutterButton);
            }
            return super.onSingleTapUp(event);
        }

        @Override
        public void onLongPress(MotionEvent arg0) {
            // A long press sets the long-press flag and switches the capture theme to camera
            // video.
            isLongPressing = true;
            applyCaptureModeTheme(CaptureMode.VIDEO_FROM_CAMERA);
            super.onLongPress(arg0);
        }
    }

    private void animatePanelsIn() {
        ValueAnimator animator = ValueAnimator.ofFloat(0.8f, 1f);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) ((ValueAnimator) animation).getAnimatedValue();
                setPanelScale(value, false);
            }
        });

        ValueAnimator animator2 = ValueAnimator.ofFloat(0f, 1f);
        animator2.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) ((ValueAnimator) animation).getAnimatedValue();
                setPanelAlpha(value, false);
            }
        });

        // blockingLayout and bottomBar2 are read here without a null check, so they must be set
        // before this runs. Each slide starts from the view's current offset and ends at 0.
        ValueAnimator animator3 = ValueAnimator.ofFloat(blockingLayout.getTranslationY(), 0f);
        animator3.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) ((ValueAnimator) animation).getAnimatedValue();
                setTopTranslation(value, false);
            }
        });

        ValueAnimator animator4 = ValueAnimator.ofFloat(bottomBar2.getTranslationY(), 0f);
        animator4.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) ((ValueAnimator) animation).getAnimatedValue();
                setBottomTranslation(value, false);
            }
        });

        if (animator != null && animator2 != null && animator4 != null
                && animator3 != null) {
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.setDuration(250);
            // Disables the panels and capture controls for the 250 ms entrance so taps cannot land
            // mid-animation. Both end and cancel re-enable them.
            animatorSet.addListener(new AnimatorListenerAdapter() {
                public void onAnimationCancel(Animator animation) {
                    super.onAnimationCancel(animation);
                    if (bottomRightPanel != null) {
                        bottomRightPanel.setEnabled(true);
                    }
                    if (blockingLayout != null) {
                        blockingLayout.setEnabled(true);
                    }
                    if (bottomLayout != null) {
                        bottomLayout.setEnabled(true);
                    }
                    if (bottomBar2 != null) {
                        bottomBar2.setEnabled(true);
                    }
                    if (filterImageView != null) {
                        filterImageView.setEnabled(true);
                    }
                    if (captureButton != null) {
                        captureButton.setEnabled(true);
                    }
                    if (captureModeButton != null) {
                        captureModeButton.setEnabled(true);
                    }
                }

                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    if (bottomRightPanel != null) {
                        bottomRightPanel.setEnabled(true);
                    }
                    if (blockingLayout != null) {
                        blockingLayout.setEnabled(true);
                    }
                    if (bottomLayout != null) {
                        bottomLayout.setEnabled(true);
                    }
                    if (bottomBar2 != null) {
                        bottomBar2.setEnabled(true);
                    }
                    if (filterImageView != null) {
                        filterImageView.setEnabled(true);
                    }
                    if (captureButton != null) {
                        captureButton.setEnabled(true);
                    }
                    if (captureModeButton != null) {
                        captureModeButton.setEnabled(true);
                    }
                }

                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    if (bottomRightPanel != null) {
                        bottomRightPanel.setEnabled(false);
                    }
                    if (blockingLayout != null) {
                        blockingLayout.setEnabled(false);
                    }
                    if (bottomLayout != null) {
                        bottomLayout.setEnabled(false);
                    }
                    if (bottomBar2 != null) {
                        bottomBar2.setEnabled(false);
                    }
                    if (filterImageView != null) {
                        filterImageView.setEnabled(false);
                    }
                    if (captureButton != null) {
                        captureButton.setEnabled(false);
                    }
                    if (captureModeButton != null) {
                        captureModeButton.setEnabled(false);
                    }
                }
            });
            animatorSet.playTogether(animator4, animator, animator2, animator3);
            animatorSet.start();
        } else {
            // Puts every panel directly into its final state and re-enables the controls without
            // animating.
            setPanelScale(1f, false);
            setPanelAlpha(1f, false);
            setTopTranslation(0f, false);
            setBottomTranslation(0f, false);
            if (bottomRightPanel != null) {
                bottomRightPanel.setEnabled(true);
            }
            if (blockingLayout != null) {
                blockingLayout.setEnabled(true);
            }
            if (bottomLayout != null) {
                bottomLayout.setEnabled(true);
            }
            if (bottomBar2 != null) {
                bottomBar2.setEnabled(true);
            }
            if (filterImageView != null) {
                filterImageView.setEnabled(true);
            }
            if (captureButton != null) {
                captureButton.setEnabled(true);
            }
            if (captureModeButton != null) {
                captureModeButton.setEnabled(true);
            }
        }
    }

    /**
     * Scale only grows when forward and only shrinks when reversed. This lets one animated value
     * drive several views without pulling back a view that is already further along. For example,
     * at 0.9 a panel already at 1.0 keeps 1.0.
     */
    private void setPanelScale(float scale, boolean reverse) {
        if (bottomRightPanel != null && (reverse ? bottomRightPanel.getScaleX() > scale : bottomRightPanel.getScaleX() < scale)) {
            bottomRightPanel.setScaleX(scale);
            bottomRightPanel.setScaleY(scale);
        }

        if (blockingLayout != null && (reverse ? blockingLayout.getScaleX() > scale : blockingLayout.getScaleX() < scale)) {
            blockingLayout.setScaleX(scale);
            blockingLayout.setScaleY(scale);
        }

        if (bottomLayout != null && (reverse ? bottomLayout.getScaleX() > scale : bottomLayout.getScaleX() < scale)) {
            bottomLayout.setScaleX(scale);
            bottomLayout.setScaleY(scale);
        }

        if (bottomBar2 != null && (reverse ? bottomBar2.getScaleX() > scale : bottomBar2.getScaleX() < scale)) {
            bottomBar2.setScaleX(scale);
            bottomBar2.setScaleY(scale);
        }

    }

    /**
     * Uses the same one-way rule as setPanelScale: forward only raises alpha, reverse only lowers
     * it.
     */
    private void setPanelAlpha(float alpha, boolean reverse) {
        if (bottomBar3 != null && (reverse ? bottomBar3.getAlpha() > alpha : bottomBar3.getAlpha() < alpha))
            bottomBar3.setAlpha(alpha);

        // The tag must be a Boolean or null, because any other tag type makes this cast throw.
        // Only a label tagged true takes part in the fade.
        boolean hasBlockActivation = filterNameLabel != null && filterNameLabel.getTag() != null && (boolean) filterNameLabel.getTag();
        if (hasBlockActivation && (reverse ? filterNameLabel.getAlpha() > alpha : filterNameLabel.getAlpha() < alpha))
            filterNameLabel.setAlpha(alpha);

        if (bottomText != null && (reverse ? bottomText.getAlpha() > alpha : bottomText.getAlpha() < alpha))
            bottomText.setAlpha(alpha);

        hasBlockActivation = bottomLabel2 != null && bottomLabel2.getTag() != null && (boolean) bottomLabel2.getTag();
        if (hasBlockActivation && (reverse ? bottomLabel2.getAlpha() > alpha : bottomLabel2.getAlpha() < alpha)) {
            bottomLabel2.setAlpha(alpha);
        }

        if (captureModeButton != null && (reverse ? captureModeButton.getAlpha() > alpha : captureModeButton.getAlpha() < alpha))
            captureModeButton.setAlpha(alpha);

    }

    private void setTopTranslation(float translate, boolean reverse) {
        // Each view is only ever moved toward the target in one direction: forward only lowers
        // translationY, reverse only raises it. A view already nearer to 0 than the animated value
        // is left where it is.
        if (bottomRightPanel != null && (reverse ? bottomRightPanel.getScaleX() < translate : bottomRightPanel.getTranslationY() > translate)) {
            bottomRightPanel.setTranslationY(translate);
        }

        if (blockingLayout != null && (reverse ? blockingLayout.getTranslationY() < translate : blockingLayout.getTranslationY() > translate)) {
            blockingLayout.setTranslationY(translate);
        }

        if (bottomLayout != null && (reverse ? bottomLayout.getTranslationY() < translate : bottomLayout.getTranslationY() > translate)) {
            bottomLayout.setTranslationY(translate);
        }

    }

    /**
     * Forward only lowers translationY toward the target, and reverse only raises it, as in
     * setTopTranslation.
     */
    private void setBottomTranslation(float translate, boolean reverse) {
        if (bottomBar2 != null && (reverse ? bottomBar2.getTranslationY() < translate : bottomBar2.getTranslationY() > translate)) {
            bottomBar2.setTranslationY(translate);
        }

        if (captureModeButton != null && (reverse ? captureModeButton.getTranslationY() < translate : captureModeButton.getTranslationY() > translate)) {
            captureModeButton.setTranslationY(translate);
        }
    }

    private void showThumbnail(final Bitmap bitmap) {
        if (roundedThumbnail != null && arcProgress != null && AppConfig.thumbnailProgressEnabled) {
            // NORMAL quality shows the thumbnail unrotated. Otherwise a front camera gets 270 when
            // rotationSource is set and 0 when it is not, a back camera gets 90, and no open
            // camera gets 0.
            if (AppConfig.qualityLevel == AppConfig.QualityLevel.NORMAL) {
                roundedThumbnail.setRotation(0);
            } else {
                if (cameraModule != null && cameraModule.getCurrentCamera() != null && cameraModule.getCurrentCamera().getCamera() != null) {
                    if (cameraModule.getCurrentCamera().isFrontFacing()) {
                        if (AppConfig.frontCameraMirror) {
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

            // Posted to the view's queue, so the pop-in scale starts on a later frame rather than
            // inside this call.
            roundedThumbnail.post(new Runnable() {
                @Override
                public void run() {
                    roundedThumbnail.animate().scaleX(1).scaleY(1).setDuration(150).setInterpolator(new PopInterpolator()).start();
                }
            });
            // The ring restarts from 0 on every capture. After the bounce-in it advances to 60
            // when fastProgress is set and to 20 otherwise. isProgressAnimating stays true only
            // while the ring scales in.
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
                // The thumbnail must already be measured, because a width or height of 0 makes
                // createScaledBitmap throw. A recycled or null bitmap leaves the previous image in
                // place.
                Bitmap bitmapTemp = Bitmap.createScaledBitmap(bitmap, roundedThumbnail.getMeasuredWidth(),
                        roundedThumbnail.getMeasuredHeight(), false);
                roundedThumbnail.setImageBitmap(bitmapTemp);
            }
        }
    }

    /**
     * Does nothing when thumbnail progress is disabled. Otherwise it drives the ring to 100, which
     * also shrinks the thumbnail away.
     */
    private void showProgressComplete() {
        if (AppConfig.thumbnailProgressEnabled) {
            animateProgressTo(100);
        }
    }

    private void animateProgressTo(final int progressTo) {
        if (AppConfig.thumbnailProgressEnabled) {
            // Runs on the UI thread because it touches views. This lets callers report progress
            // from any thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (arcProgress != null) {
                        // Animates through the int "progress" property from the current value, so
                        // ArcProgress must expose setProgress(int). Successive calls continue from
                        // wherever the ring stands.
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
                                                    // INVISIBLE rather than GONE keeps the ring's layout
                                                    // space for the next capture.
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
        if (bmp == null) {
            return null;
        }

        int w = bmp.getWidth();
        int h = bmp.getHeight();

        // Crops toward the center only when at least one side reaches the target. A side smaller
        // than the target is kept whole. For example, 400x300 to 200x200 cuts from (100, 50) and
        // gives 200x200. 100x300 gives 100x200. If both sides are smaller, the original bitmap is
        // returned.
        if (w >= width || h >= height) {
            bmp = Bitmap.createBitmap(bmp,
                    w > width ? ((w - width) / 2) : 0,
                    h > height ? ((h - height) / 2) : 0,
                    width > w ? w : width, height > h ? h : height);
        }
        return bmp;
    }
}
