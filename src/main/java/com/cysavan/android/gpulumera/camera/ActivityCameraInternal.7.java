package com.cysavan.android.gpulumera.camera;

import a.b.c_2;
import a.b.d_2;
import a.b.e_2;
import a.b.g_2;

import android.animation.Animator;
import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.cysavan.android.gpulumera.callback.CameraCallbacks;
import com.cysavan.android.gpulumera.common.AppConfig;
import com.cysavan.android.gpulumera.common.TextSizeType;
import com.cysavan.android.gpulumera.common.UiScaler;
import com.cysavan.android.gpulumera.filter.listener.FilterChangeListener;
import com.cysavan.android.gpulumera.ui.RotateImageView;
import com.cysavan.android.gpulumera.ui.ScaleRotateImageView;
import com.cysavan.android.gpulumera.ui.VerticalSeekBar;
import com.cysavan.android.gpulumera.ui.VideoShutterView;
import com.jpbrothers.android.engine.view.EngineView;
import com.jpbrothers.android.filter.beauty.BeautyFilter;
import com.jpbrothers.base.anim.core.AnimationPlayer;
import com.jpbrothers.base.anim.core.AnimationType;
import com.jpbrothers.base.anim.effect.FadeInAnimator;
import com.jpbrothers.base.ui.LetterSpacingTextView;
import com.jpbrothers.base.ui.NumberSeekbar;
import com.jpbrothers.base.ui.ScaleLinearLayout;
import com.jpbrothers.base.ui.ScaleRelativeLayout;
import com.jpbrothers.base.util.StateUtil;
import com.jpbrothers.base.util.log.AppLog;
import com.jpbrothers.base.view.ViewUtil;

@TargetApi(17)
public class ActivityCameraInternal extends CameraActivityBase implements CameraCallbacks, FilterChangeListener, EngineView.ViewSizeMode {

    //beauty
    private BeautyFilter beautyFilter;

    //value
    private int   messageDuration = 2000;

    //UI View
    private ScaleRotateImageView cancelButton;
    private ScaleRelativeLayout bottomRightPanel;
    protected ScaleRotateImageView shutterButton;
    protected RelativeLayout flashButton2;
    protected TextView flashText;
    protected RotateImageView switchCameraButton;
    protected ScaleRelativeLayout blockingLayout;
    protected ScaleRelativeLayout bottomLayout;
    protected RelativeLayout bottomLayout2;
    protected ScaleLinearLayout bottomPanel2;
    protected LetterSpacingTextView filterLabel;
    private RelativeLayout bottomBar3;
    protected RelativeLayout bottomPanel;

    private ImageView flashFrame;

    // Video Shutter View
    protected VideoShutterView videoShutterView;

    private View gridView;

    // Intensity controller
    protected NumberSeekbar        intensitySeekBar;
    protected VerticalSeekBar      exposureSeekBar;
    protected NumberSeekbar        beautySeekBar;

    private RelativeLayout bottomBar2;
    private TextView       filterNameLabel;
    private TextView       bottomLabel2;
    private LetterSpacingTextView bottomText;

    //AD View
    private View adContainer;
    /**
     * Holds the grid height from the last layout pass.
     */
    private float filterValue = 0;

    /**
     * Flash overlay for a capture: an 80 ms fade in, then an 80 ms fade out chained from
     * onAnimationEnd.
     */
    private void fadeInFocus() {
        FadeInAnimator Animation = (FadeInAnimator) AnimationType.FadeIn.getAnimator();
        Animation.setMaxAlpha(1);

        AnimationPlayer.with(Animation)
                .duration(80)
                .withListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {
                        // The frame is made visible at start because fadeOutFocus only runs when
                        // the frame is VISIBLE.
                        if (flashFrame != null)
                            flashFrame.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        fadeOutFocus();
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

    private void fadeOutFocus() {
        // When the frame is not visible nothing plays, and the frame keeps its current state.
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

    /**
     * Back and front cameras keep separate beauty levels. The back level defaults to 0 and the
     * front level defaults to 3.
     */
    @Override
    protected void applyBeautyLevel() {
        super.applyBeautyLevel();

        if (cameraInfo != null && cameraInfo.getCurrentCamera() != null && cameraInfo.getCurrentCamera().isBackFacing()) { //back
            int value = prefs.getInt("beautyLevelBack", 0);

            if (!prefs.contains("beautyLevelBack")) {
                value = 0;
            }

            // A level of 0 turns the filter off instead of applying a zero level.
            if (value == 0) {
                beautyFilter.setEnabled(false);
            } else {
                beautyFilter.setEnabled(true);
                beautyFilter.setLevel(interpolateValue(value, 0f, 1f));
            }
            if (beautySeekBar != null) {
                beautySeekBar.setValue(value, true);
            }
        } else if (cameraInfo != null && !cameraInfo.getCurrentCamera().isBackFacing()) { //front

            int value = prefs.getInt("beautyLevel", 3);

            if (value == 0) {
                beautyFilter.setEnabled(false);
            } else {
                beautyFilter.setEnabled(true);
                beautyFilter.setLevel(interpolateValue(value, 0f, 1f));
            }

            if (beautySeekBar != null)
                beautySeekBar.setValue(value, true);

        }

        // Panels that were waiting on the beauty change are hidden only after the level has been
        // applied.
        if (overlayPending)
            setOverlayPanelVisible(false, true);

        if (recordingPending)
            setRecordingLayoutVisible(false, true);
    }

    /**
     * A single tap on the preview acts as a shutter press. A long press marks long-pressing and
     * switches the seekbar theme to video capture.
     */
    private class CameraGestureListener extends GestureDetector.SimpleOnGestureListener {
        public CameraGestureListener() {
        }

        @Override
        public boolean onSingleTapUp(MotionEvent paramMotionEvent) {
            if (shutterButton != null) {
                ActivityCameraInternal.this.onClickView(shutterButton);
            }

            return super.onSingleTapUp(paramMotionEvent);
        }

        @Override
        public void onLongPress(MotionEvent paramMotionEvent) {
            isLongPressing = true;
            applySeekbarTheme(CaptureMode.VIDEO_FROM_CAMERA);
            super.onLongPress(paramMotionEvent);
        }
    }

    /**
     * Every step runs inside one try block, so an exception at any point logs the error and skips
     * the remaining layout steps.
     */
    @Override
    protected void onLayoutResized(int width, int height, boolean init, int pixelWidth, int pixelHeight) {
        super.onLayoutResized(width, height, init, pixelWidth, pixelHeight);

        // 레이아웃 상태 초기화
        try{
            bottomLayout2.setVisibility(View.VISIBLE);
            bottomPanel.setVisibility(View.VISIBLE);

            ViewUtil.setHeight(AppConfig.adViewHeight, adContainer);

            if (!AppConfig.isAdFree) {
                RelativeLayout.LayoutParams rParams = (RelativeLayout.LayoutParams) bottomLayout2.getLayoutParams();
                rParams.addRule(RelativeLayout.ABOVE, com.kirakira.app.R.id.adView);
                bottomLayout2.setLayoutParams(rParams);
            } else {
                RelativeLayout.LayoutParams rParams = (RelativeLayout.LayoutParams) bottomLayout2.getLayoutParams();
                rParams.addRule(RelativeLayout.ABOVE, com.kirakira.app.R.id.adView);
                bottomLayout2.setLayoutParams(rParams);
            }

            bottomLayout2.getLayoutParams().height = AppConfig.bottomAreaHeight;

            if (blockingLayout != null) {
                // When blockingLayout is no taller than half the bottom area, bottomPanel is
                // forced to half height. For example, a bottomAreaHeight of 400 gives a threshold
                // of 200 and a panel height of 200.
                boolean isSmall = blockingLayout.getHeight() > AppConfig.bottomAreaHeight / 2;

                AppLog.e("taylor isSmall ??? : " + isSmall);

                if (!isSmall) {
                    RelativeLayout.LayoutParams layoutparams = (RelativeLayout.LayoutParams) bottomPanel.getLayoutParams();
                    layoutparams.height = AppConfig.bottomAreaHeight / 2;
                    bottomPanel.setLayoutParams(layoutparams);
                }
            }

            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) findViewById(com.kirakira.app.R.id.ly_filter_fragment).getLayoutParams();
            // The filter fragment sits above half the bottom area plus the ad. For example, 400/2
            // + 150 = 350.
            lp.bottomMargin = AppConfig.isAdFree ? (AppConfig.bottomAreaHeight / 2) + AppConfig.adViewHeight : (AppConfig.bottomAreaHeight / 2) + AppConfig.adViewHeight;
            findViewById(com.kirakira.app.R.id.ly_filter_fragment).setLayoutParams(lp);

            ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) bottomBar3.getLayoutParams();
            // bottomBar3 sits above the full bottom area.
            marginParams.bottomMargin = AppConfig.bottomAreaHeight;
            bottomBar3.setLayoutParams(marginParams);

            bottomBar2.getLayoutParams().height = AppConfig.bottomAreaHeight / 2;

            // 셔터버튼 길이
            shutterButton.measure(0, 0);
            int shutterButtonWidth = shutterButton.getMeasuredWidth();

            // A quarter of the width left beside the shutter. For example, (1080 - 200) / 4 = 220,
            // which is used as horizontal padding for the bottom panels.
            int marginWidth1 = (int) ((AppConfig.screenSize.x - shutterButtonWidth) / 4f);
            UiScaler.applyHorizontalPadding(marginWidth1, new View[]{blockingLayout, bottomLayout, bottomRightPanel});
            uiScaler.setTextSize(TextSizeType.SCALED, com.kirakira.app.R.dimen.di_23, new TextView[]{filterLabel});

            // Margins and paddings are replaced with scaled dimensions only when the scaler
            // reports that a resize is needed. Otherwise the layout values stay as they are.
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

                ViewGroup.MarginLayoutParams filterLabelMP = (ViewGroup.MarginLayoutParams) filterNameLabel.getLayoutParams();
                int topMargin = (int) uiScaler.getDimension(com.kirakira.app.R.dimen.di_6);
                filterLabelMP.topMargin = topMargin;
                filterNameLabel.setLayoutParams(filterLabelMP);

                ViewGroup.MarginLayoutParams bottomLabelMp = (ViewGroup.MarginLayoutParams) bottomLabel2.getLayoutParams();
                bottomLabelMp.topMargin = topMargin;
                bottomLabel2.setLayoutParams(bottomLabelMp);

                ViewGroup.MarginLayoutParams bottomTextMp = (ViewGroup.MarginLayoutParams) bottomText.getLayoutParams();
                bottomTextMp.topMargin = topMargin;
                bottomText.setLayoutParams(bottomTextMp);

                //top button
                ViewGroup.MarginLayoutParams tlMP = (ViewGroup.MarginLayoutParams) topLeftView.getLayoutParams();
                tlMP.topMargin = (int) uiScaler.getDimension(com.kirakira.app.R.dimen.di_2);
                tlMP.leftMargin = (int) uiScaler.getDimension(com.kirakira.app.R.dimen.di_2);
                topLeftView.setLayoutParams(tlMP);

                int buttonPadding = (int) uiScaler.getDimension(com.kirakira.app.R.dimen.di_10);

                topLeftView.setPadding(buttonPadding, buttonPadding, buttonPadding, buttonPadding);

                ViewGroup.MarginLayoutParams tclMP = (ViewGroup.MarginLayoutParams) cancelButton.getLayoutParams();
                tclMP.topMargin = (int) uiScaler.getDimension(com.kirakira.app.R.dimen.di_2);
                tclMP.leftMargin = (int) uiScaler.getDimension(com.kirakira.app.R.dimen.di_2);
                cancelButton.setLayoutParams(tclMP);

                cancelButton.setPadding(buttonPadding, buttonPadding, buttonPadding, buttonPadding);

                ViewGroup.MarginLayoutParams flashButtonMp = (ViewGroup.MarginLayoutParams) flashButton2.getLayoutParams();
                int buttonMargin = (int) uiScaler.getDimension(com.kirakira.app.R.dimen.di_6);
                flashButtonMp.leftMargin = buttonMargin;
                flashButton2.setLayoutParams(flashButtonMp);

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

                blockingLayout.setPadding(lrPadding, tbPadding, blockingLayout.getPaddingRight(), blockingLayout.getPaddingBottom());
                bottomLayout.setPadding(bottomLayout.getPaddingLeft(), tbPadding, lrPadding, bottomLayout.getPaddingBottom());
                filterNameLabel.setPadding(filterNameLabel.getPaddingLeft(), filterNameLabel.getPaddingTop(), filterNameLabel.getPaddingRight(), tbPadding);
                bottomLabel2.setPadding(bottomLabel2.getPaddingLeft(), bottomLabel2.getPaddingTop(), bottomLabel2.getPaddingRight(), tbPadding);
                bottomRightPanel.setPadding(lrPadding, tbPadding, bottomRightPanel.getPaddingRight(), bottomRightPanel.getPaddingBottom());
                bottomText.setPadding(bottomText.getPaddingLeft(), bottomText.getPaddingTop(), bottomText.getPaddingRight(), tbPadding);
            }

            // height left above the bottom area, applied to the grid view
            int value = (int) Math.max(marginWidth1 - blockingLayout.getPaddingLeft() - blockingLayout.getPaddingRight(), AppConfig.bottomAreaHeight - AppConfig.bottomOffset);

            // Grid height is the screen height minus the larger of the two values minus
            // bottomOffset. For example, with marginWidth1 220 and no padding, bottomAreaHeight
            // 400 and offset 50, the larger value is 350 and the grid height is 1920 - 350 - 50 =
            // 1520.
            filterValue = AppConfig.screenSize.y - value - AppConfig.bottomOffset;

            ViewUtil.setHeight((int)filterValue, gridView);
            ViewUtil.setHeight((int) uiScaler.getDimension(com.kirakira.app.R.dimen.fragment_filter_seekbar_exposure_height), exposureSeekBar);
        }
        catch (Exception e) {
            AppLog.e("adjust layout e : " + e.toString());
        }
    }

    @Override
    public boolean onCaptureBitmaps(Bitmap first, Bitmap second) {
        AppLog.e("morgan capture mute - get bitmap data ");

        c_2.a(new e_2<BitmapSet>() {
            @Override
            public void a(d_2<BitmapSet> e) {
                AppLog.e("morgan create " + (Looper.getMainLooper().getThread() == Thread.currentThread()));

                // An invalid capture still emits a value, null, so the observer's onNext can send
                // it down the error path.
                if (ActivityCameraInternal.this.isValidCapture(first, second)) {
                    BitmapSet set = new BitmapSet(first, second, null);
                    set.enabled = true;

                    e.a(cropToSquare(set));
                } else {
                    e.a(null);
                }
            }
        }).b(((a.b.h.a_2) null).a())
                .a(((a.b.a.b.a_2) null).a())
                .a(createCaptureObserver());

        // Returns right away. Cropping and processing finish later through the observer from
        // createCaptureObserver.
        return true;
    }

    private g_2<BitmapSet> createCaptureObserver() {
        return new g_2<BitmapSet>() {
            @Override
            public void a(a.b.b.b_2 b) {
                AppLog.e("morgan onSubscribe : " + b.b() + " " + (Looper.getMainLooper().getThread() == Thread.currentThread()));
            }

            @Override
            public void a_(BitmapSet value) {
                AppLog.e("morgan onNext : " + (value != null) + " " + (Looper.getMainLooper().getThread() == Thread.currentThread()));

                // A null set means there was nothing to process. Routing it to the error handler
                // resets the processing flags and shows the failure message.
                if (value == null) {
                    a(new Exception("No Data"));
                } else {
                    // full-screen capture: rescale both bitmaps by the screen-to-preview ratio
                    if (pictureRatio == CameraConfig.PIC_FULL) {
                        // Scale factor between the screen (including the ad area) and the preview
                        // height. For example, (1920 + 150) / 1800 = 1.15, which makes a 2300 px
                        // tall bitmap 2000 px tall. At NORMAL quality the width is divided by the
                        // same factor, and at other qualities it is multiplied instead: 1080
                        // becomes 939 or 1242.
                        float ratioValues = (AppConfig.screenSize.y + AppConfig.adViewHeight) / (float) previewHeight;

                        if (value.second != null && !value.second.isRecycled()) {
                            int fullHeight = (int) (value.second.getHeight() / ratioValues);
                            int fullWidth;

                            if (AppConfig.captureQuality == AppConfig.QualityLevel.NORMAL) {
                                fullWidth = (int) (value.second.getWidth() / ratioValues);
                            } else {
                                fullWidth = (int) (value.second.getWidth() * ratioValues);
                            }

                            // cropCenter reads the old bitmap, so it has to run before recycle,
                            // and the field is replaced only after that.
                            Bitmap newSecond = cropCenter(value.second, fullWidth, fullHeight);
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

                    // third reaching processBitmaps is always null on this path, because
                    // cropToSquare builds the set with a null third.
                    processBitmaps(value.first, value.second, value.third, value.enabled);

                    showThumbnail(value.second);

                    // Completion is signalled here once, after a successful onNext.
                    d_();
                }
            }

            // This resets isAdLoaded, isProcessing and StateUtil so the next capture can start,
            // then shows the failure message for messageDuration.
            @Override
            public void a(Throwable e) {
                AppLog.e("morgan onError : " + (Looper.getMainLooper().getThread() == Thread.currentThread()));

                if (e != null) {
                    AppLog.e("morgan onError detail : " + e.getMessage());
                }

                showProgressComplete();

                isAdLoaded = false;
                isProcessing = false;

                StateUtil.reset();

                showFragment(getString(io.monsterx.R.style.Base_Widget_AppCompat_ListView_Menu), messageDuration, false);
            }

            @Override
            public void d_() {

                AppLog.e("morgan onComplete " + (Looper.getMainLooper().getThread() == Thread.currentThread()));

                // isProcessing is cleared on completion only for mute plus quick capture. In every
                // other case this observer leaves it set.
                if (AppConfig.isMuteShutter && AppConfig.isQuickCapture) {
                    isProcessing = false;
                }
            }
        };
    }

    /**
     * Both bitmaps pass through resizeBitmapIfNeeded first. The originals that get drawn from
     * below are recycled, so after this call only the bitmaps in the returned set should be used.
     * This method is reached only after isValidCapture has confirmed that second is non-null.
     */
    private BitmapSet cropToSquare(BitmapSet set) {
        Bitmap first = resizeBitmapIfNeeded(set.first);
        Bitmap second = resizeBitmapIfNeeded(set.second);

        if (pictureRatio == CameraConfig.PIC_1X1) {
            // 정방향 스크린 캡쳐가 이루어지도록 그림을 앞뒤로 짤라줌
            int baseLenth;

            // The crop offset is computed from second and then applied to first too, so first
            // needs the same size as second for its crop to stay centered. For example, second at
            // 1280x720 gives baseLenth (1280-720)/2 = 280, the source rect 280..1000, and a
            // 720x720 square. A square input takes the else branch with an offset of 0, which is a
            // plain copy.
            if (second.getWidth() > second.getHeight()) {
                baseLenth = (int) ((second.getWidth() - second.getHeight()) / 2f);

                if (first != null && !first.isRecycled()) {
                    Bitmap newBm = Bitmap.createBitmap(first.getHeight(), first.getHeight(), Bitmap.Config.ARGB_8888);

                    Canvas canvas = new Canvas(newBm);
                    canvas.drawBitmap(first, new Rect(baseLenth, 0, first.getWidth() - baseLenth, first.getHeight())
                            , new Rect(0, 0, newBm.getWidth(), newBm.getHeight()), null);

                    // Recycle only after the canvas has drawn from the old bitmap, and then swap
                    // the local reference so the recycled bitmap is never read again.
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

        // third is always null in the returned set, while enabled is carried over from the input
        // set.
        BitmapSet newSet = new BitmapSet(first, second, null);
        newSet.enabled = set.enabled;

        return newSet;
    }

    /**
     * A capture is valid only when second is present, and first alone is allowed to be null. When
     * second is missing, a live first is recycled here so it is not left behind. The caller then
     * emits null instead of a set.
     */
    public boolean isValidCapture(Bitmap first, Bitmap second) {
        boolean valid = true;

        if (second == null) {
            valid = false;

            if (first != null && !first.isRecycled()) {
                first.recycle();
            }
        }

        return valid;
    }

    /**
     * A mutable holder whose bitmap fields are replaced in place as each one is cropped. enabled
     * starts true.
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

    enum ResizeMode {
        FIT_IN_OUTSIZE,
        MULTIPLE_OF_OUTSIZE,
        MIN_SIZE
    }

}
