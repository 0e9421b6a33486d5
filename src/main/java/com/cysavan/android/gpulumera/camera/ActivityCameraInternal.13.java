package com.cysavan.android.gpulumera.camera;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.cysavan.android.gpulumera.common.AppConfig;
import com.cysavan.android.gpulumera.common.DisplayHelper;
import com.cysavan.android.gpulumera.common.theme.Theme.ThemeColor;
import com.cysavan.android.gpulumera.core.CameraCallbacks;
import com.cysavan.android.gpulumera.core.ShotResult;
import com.cysavan.android.gpulumera.filter.FilterController;
import com.cysavan.android.gpulumera.filter.listener.FilterChangeListener;
import com.cysavan.android.gpulumera.ui.GuideOverlayView;
import com.cysavan.android.gpulumera.ui.RotateTextView;
import com.cysavan.android.gpulumera.ui.ScaleRotateImageView;
import com.jpbrothers.android.engine.view.EngineView;
import com.jpbrothers.android.filter.beauty.BeautyFilter;
import com.jpbrothers.base.ui.LetterSpacingTextView;
import com.jpbrothers.base.ui.NumberSeekbar;
import com.jpbrothers.base.ui.ScaleRelativeLayout;
import com.kirakira.app.R;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
public class ActivityCameraInternal extends CameraActivityBase implements
		CameraCallbacks, FilterChangeListener, EngineView.ViewSizeMode {

	/** Gesture listener: a tap works as a shutter click, a long press starts video */
	private class CameraGestureListener extends
			GestureDetector.SimpleOnGestureListener {
		public CameraGestureListener() {
		}

		/**
		 * Handle the tap on the screen as if it were a shutter click
		 */
		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			if (shutterButton != null) {
				// Routes the tap through the same onClickView path as pressing the shutter button;
				// nothing happens while shutterButton is null.
				onClickView(shutterButton);
			}
			return super.onSingleTapUp(e);
		}

		@Override
		public void onLongPress(MotionEvent e) {
			// The flag is set first, so it is already true when setCaptureMode runs for the
			// long-press video.
			isLongPressRecording = true;

			setCaptureMode(CaptureMode.VIDEO_FROM_CAMERA);

			super.onLongPress(e);
		}
	}

	protected CameraControl cameraControl = null;
	
	private ImageView albumButton;
	private ImageView rotatingIconImage;
	protected ScaleRotateImageView captureButton;
	protected ScaleRotateImageView shutterButton;
	private ScaleRotateImageView filterImageView;
	private ScaleRotateImageView cancelButton;
	private ScaleRotateImageView beautyButton;
	private ImageView filterButton2;
	protected ScaleRotateImageView captureModeButton;

	protected NumberSeekbar intensitySeekBar;
	protected NumberSeekbar beautySeekBar;

	private View backgroundLayout;
	private TextView recordTimeText;
	private RelativeLayout bottomBar2;
	private ScaleRelativeLayout bottomRightPanel;
	protected RelativeLayout bottomLayout2;
	protected ScaleRelativeLayout blockingLayout;
	protected ScaleRelativeLayout bottomLayout;

	private TextView bottomLabel2;
	private TextView filterNameLabel;
	private TextView bottomLabel;
	private TextView beautyText;
	private LetterSpacingTextView bottomText;

	protected GuideOverlayView guideOverlay;
	protected RotateTextView rotateLabel;

	private BeautyFilter beautyFilter;
	protected LetterSpacingTextView filterLabel;

	private Animation fadeInAnimation;
	private boolean labelFadeCancelled = false;

	private FilterController filterManager;

	/**
	 * Apply the selected theme for the currently active camera configuration
	 * 
	 * @param cc
	 *            the current camera configuration
	 */
	@Override
	protected void applyCaptureModeTheme(CameraConfig cc) {
		// The base theme is applied first; the branches below only restyle this class's own views.
		// A config other than the three handled leaves these icons and colours as they were, but
		// the steps after the branches still run.
		super.applyCaptureModeTheme(cc);

		if (cc == CameraConfig.PIC_FULL) {

			if (albumButton != null) {
				albumButton.setImageResource(R.drawable.camera_btn_album_w);
			}

			if (switchCameraButton != null) {
				switchCameraButton.setImageResource(R.drawable.camera_btn_switch_w);
			}

			if (captureButton != null) {
				captureButton.setImageResource(R.drawable.camera_btn_twinkle_w);
			}

			if (beautyButton != null) {
				beautyButton.setImageResource(R.drawable.camera_btn_beauty_w);
			}
			if (filterImageView != null) {
				filterImageView.setImageResource(R.drawable.camera_btn_pictail_w);
			}
			if (filterButton2 != null) {
				filterButton2.setImageResource(R.drawable.camera_btn_filter_w);
			}
			if (moreButton != null) {
				moreButton.setImageResource(R.drawable.camera_btn_more_w);
			}

			if (backgroundLayout != null) {
				backgroundLayout.setBackgroundColor(Color.TRANSPARENT);
			}
			if (recordTimeText != null) {
				recordTimeText.setTextColor(Color.WHITE); // 0xffffffff
			}
			if (bottomLabel2 != null) {
				bottomLabel2.setTextColor(Color.WHITE);
			}
			if (filterNameLabel != null) {
				filterNameLabel.setTextColor(Color.WHITE);
			}
			if (captureModeButton != null) {
				// The button shows the mode you would switch to: in CAMERA mode it shows the video
				// icon, otherwise the camera icon.
				if (captureMode == CaptureMode.CAMERA) {
					captureModeButton
							.setImageResource(R.drawable.camera_btn_video_w);
				} else {
					captureModeButton
							.setImageResource(R.drawable.camera_btn_camera_w);
				}
			}
			
			if(rotatingIconImage!=null){
				rotatingIconImage.setImageResource(R.drawable.video_btn_save_w);
			}
			if(cancelButton !=null){
				cancelButton.setImageResource(R.drawable.video_btn_cancel_w);
			}
			if(bottomText != null){
				bottomText.setTextColor(Color.WHITE);
			}

			if (beautyText != null) {
				beautyText.setTextColor(Color.WHITE); // 0xffffffff
			}

			if (bottomLabel != null) {
				bottomLabel.setTextColor(Color.WHITE);
			}

			applySeekbarTheme(ThemeColor.WHITE);

		} else if (cc == CameraConfig.PIC_4X3) {
			if (albumButton != null) {
				albumButton.setImageResource(R.drawable.camera_btn_album_b);
			}

			if (switchCameraButton != null) {
				switchCameraButton.setImageResource(R.drawable.camera_btn_switch_w);
			}

			if (captureButton != null) {
				captureButton.setImageResource((AppConfig.darkIconsIn4x3 ? R.drawable.camera_btn_twinkle_b
						: R.drawable.camera_btn_twinkle_w));
			}
			if (beautyButton != null) {
				beautyButton.setImageResource((AppConfig.darkIconsIn4x3 ? R.drawable.camera_btn_beauty_b
						: R.drawable.camera_btn_beauty_w));
			}
			if (filterImageView != null) {
				filterImageView.setImageResource((AppConfig.darkIconsIn4x3 ? R.drawable.camera_btn_pictail_b
						: R.drawable.camera_btn_pictail_w));
			}
			if (filterButton2 != null) {
				filterButton2.setImageResource(R.drawable.camera_btn_filter_b);
			}
			if (moreButton != null) {
				moreButton.setImageResource(R.drawable.camera_btn_more_w);
			}
			if (backgroundLayout != null) {
				backgroundLayout.setBackgroundColor(Color.WHITE); // 0xffffffff
			}
			if (recordTimeText != null) {
				recordTimeText.setTextColor(Color.WHITE); // 0xffffffff
			}
			if (bottomLabel2 != null) {
				bottomLabel2.setTextColor(AppConfig.accentColor);
			}
			if (filterNameLabel != null) {
				filterNameLabel.setTextColor(Color.BLACK); // 0xff000000
			}

			if (captureModeButton != null) {
				if (captureMode == CaptureMode.CAMERA) {
					captureModeButton
							.setImageResource(R.drawable.camera_btn_video_b);
				} else {
					captureModeButton
							.setImageResource(R.drawable.camera_btn_camera_b);
				}
			}
			
			if(rotatingIconImage!=null){
				rotatingIconImage.setImageResource(R.drawable.video_btn_save_b);
			}
			if(cancelButton !=null){
				cancelButton.setImageResource(R.drawable.video_btn_cancel_w);
			}
			if(bottomText != null){
				bottomText.setTextColor(AppConfig.accentColor);
			}

			if (beautyText != null) {
				beautyText.setTextColor(AppConfig.darkIconsIn4x3 ? Color.BLACK : Color.WHITE); // 0xff000000
																					// 0xffffffff
			}

			if (bottomLabel != null) {
				bottomLabel.setTextColor(AppConfig.darkIconsIn4x3 ? Color.BLACK : Color.WHITE);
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

			if (captureButton != null) {
				captureButton.setImageResource((AppConfig.lightIconsIn1x1 ? R.drawable.camera_btn_twinkle_w
						: R.drawable.camera_btn_twinkle_b));

			}
			if (beautyButton != null) {
				beautyButton.setImageResource((AppConfig.lightIconsIn1x1 ? R.drawable.camera_btn_beauty_w
						: R.drawable.camera_btn_beauty_b));
			}

			if (filterImageView != null) {
				filterImageView.setImageResource((AppConfig.lightIconsIn1x1 ? R.drawable.camera_btn_pictail_w : R.drawable.camera_btn_pictail_b));
																														
			}
			if (filterButton2 != null) {
				filterButton2.setImageResource(R.drawable.camera_btn_filter_b);
			}
			if (moreButton != null) {
				moreButton.setImageResource(R.drawable.camera_btn_more_b);
			}
			if (backgroundLayout != null) {
				backgroundLayout.setBackgroundColor(Color.WHITE);
			}
			if (recordTimeText != null) {
				recordTimeText.setTextColor(AppConfig.accentColor);
			}

			if (bottomLabel2 != null) {
				bottomLabel2.setTextColor(AppConfig.accentColor);
			}

			if (filterNameLabel != null) {
				filterNameLabel.setTextColor(AppConfig.accentColor);
			}

			if (captureModeButton != null) {
				if (captureMode == CaptureMode.CAMERA) {
					captureModeButton
							.setImageResource(R.drawable.camera_btn_video_b);
				} else {
					captureModeButton
							.setImageResource(R.drawable.camera_btn_camera_b);
				}
			}
			
			if(rotatingIconImage!=null){
				rotatingIconImage.setImageResource(R.drawable.video_btn_save_b);
			}
			if(cancelButton !=null){
				cancelButton.setImageResource(R.drawable.video_btn_cancel_b);
			}
			if(bottomText != null){
				bottomText.setTextColor(AppConfig.accentColor);
			}

			if (beautyText != null) {
				beautyText.setTextColor(AppConfig.lightIconsIn1x1 ? Color.WHITE : AppConfig.accentColor);
			}

			if (bottomLabel != null) {
				bottomLabel.setTextColor(AppConfig.lightIconsIn1x1 ? Color.WHITE : AppConfig.accentColor);
			}

			applySeekbarTheme(AppConfig.lightIconsIn1x1 ? ThemeColor.WHITE
					: ThemeColor.GRAY);
		}

		if (bottomLayout2 != null) {
			// 0xffffff has a zero alpha byte, so the layout is fully transparent in PIC_FULL.
			// 0xffffffff is opaque white for the other configs.
			bottomLayout2.setBackgroundColor(cameraConfig == CameraConfig.PIC_FULL ? 0xffffff : 0xffffffff);
		}

		if (guideOverlay != null) {
			guideOverlay.setIs16x9(cc == CameraConfig.PIC_FULL);
		}

		if (filterManager != null) {
			// Square mode is on only for the 1x1 config.
			filterManager.setSquareMode((cc == CameraConfig.PIC_1X1));
		}
	}

	// 필터와 애니메이션 초기화 및 설정
	private void initFilterAndAnimation() {
		// Runs once: later calls do nothing after filterManager is set. The beauty filter and
		// listener go onto the instance returned by FilterController.getInstance.
		if (filterManager == null) {
			beautyFilter = new BeautyFilter();

			filterManager = FilterController.getInstance(this);
			filterManager.setFilter(beautyFilter);
			filterManager.setEnabled(true);
			filterManager.setFilterListener(filterListener);

			fadeInAnimation = AnimationUtils.loadAnimation(this,
					R.anim.fade_in_label);
			fadeInAnimation.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
					// The flag is reset each time the fade starts, so a cancel only affects the
					// current run.
					labelFadeCancelled = false;
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					// When the fade ends without a cancel, the label is hidden and then
					// re-oriented, so it is laid out right the next time it shows.
					if ((filterLabel != null) && !labelFadeCancelled) {
						filterLabel.setVisibility(View.INVISIBLE);
						rotateInfoLabel();
					}
				}
			});
		}
	}

	// 정보 레이블 회전 처리
	private void rotateInfoLabel() {
		// Layout is redone only when the label's rotation differs from the current rotation.
		if ((filterLabel != null) && (filterLabel.getRotation() != rotation)) {
			filterLabel.setRotation(rotation);

			// Math.abs handles negative angles. For example, 90 and -90 give 90 % 180 = 90, so the
			// label is horizontal; 0 and 180 give 0, so it is vertical.
			boolean isHorizontal = (Math.abs(rotation) % 180) != 0;
			RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) filterLabel
					.getLayoutParams();
			if (isHorizontal) {
				// addRule with 0 removes the rule. The bottom and centre-vertical rules are
				// swapped so only one applies at a time.
				param.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
				param.addRule(RelativeLayout.CENTER_VERTICAL);
				filterLabel.setLayoutParams(param);
			} else {
				param.addRule(RelativeLayout.CENTER_VERTICAL, 0);
				param.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				filterLabel.setLayoutParams(param);

				// Only the vertical layout uses the bottom margin, so only that case recomputes
				// it.
				updateInfoLabelMargin(false);
			}
		}
	}

	// Updates the info label's bottom margin
	private void updateInfoLabelMargin(boolean isClose) {
		// Sets bottomMargin from the screen height in integer pixels. When ShotResult.active is
		// false, an extra 50 converted by DisplayHelper is added.
		if (filterLabel != null) {
			RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) filterLabel.getLayoutParams();
			final int basicMargin = dimenUtil.dpToPx(30);

			int openEXIFMargin = 0;
			if (!ShotResult.active) {
				DisplayHelper config = DisplayHelper.getInstance(this);
				openEXIFMargin = (int) config.toPixels(50.0f);
			}

			if (isClose) {
				// Example: if y is 1920, height is 60 and dpToPx(30) gives 90, the margin is 90 +
				// (1920 - 960 - 60) = 990. Writing y - y/2 keeps the larger half when y is odd,
				// e.g. 1921 - 960 = 961.
				param.bottomMargin = openEXIFMargin
						+ (basicMargin + (AppConfig.screenSize.y
								- (AppConfig.screenSize.y / 2) - param.height));
			} else {
				// Integer division, e.g. y = 1920 and bottomAreaHeight = 420 give 1500 / 7 = 214;
				// minus a height of 60 gives 154.
				param.bottomMargin = openEXIFMargin
						+ ((AppConfig.screenSize.y - AppConfig.bottomAreaHeight)
								/ 7 - param.height);
			}

			filterLabel.setLayoutParams(param);
		}
	}

	// 스크롤 바의 테마 구성
	private void applySeekbarTheme(ThemeColor theme) {
		// WHITE clears any tint. GRAY tints the thumb and peek drawables with SRC_ATOP, which
		// keeps their shape and replaces their colour. Any other value leaves colours unchanged,
		// but the bar is still invalidated.
		if (intensitySeekBar != null) {
			Drawable thumb = intensitySeekBar.getThumb();
			Drawable peek = intensitySeekBar.getPeekDrawable();

			switch (theme) {
			case WHITE:
				intensitySeekBar
						.setBackgroundColor(0x77ffffff);
				intensitySeekBar.setRangeColor(Color.WHITE);
				if (thumb != null) {
					thumb.clearColorFilter();
				}
				if (peek != null) {
					peek.clearColorFilter();
				}
				break;
			case GRAY:
				intensitySeekBar
						.setBackgroundColor(0x4d454545);
				intensitySeekBar.setRangeColor(0xff454545);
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

			intensitySeekBar.invalidate();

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

		// Every theme change also passes the current cameraConfig to cameraControl, but only once
		// the camera is ready.
		if (isCameraReady()) {
			cameraControl.setCameraConfig(cameraConfig);
		}
	}

	/**
	 * INVISIBLE keeps the label's space in the layout, so neighbouring views do not shift.
	 */
	protected void hideInfoLabel() {
		if (filterLabel != null) {
			filterLabel.setVisibility(View.INVISIBLE);
		}
	}

	// Animate the panels sliding
	private void animatePanelSlide() {
		// Slides the panels to their hidden state over 250 ms: scale goes from 1 to 0.8, alpha
		// from 1 to 0, the top row moves down by the label's height, and the bottom moves by
		// toTrans.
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

		if (filterNameLabel != null) {
			// 애니메이션 상단 이동 설정
			float toTrans = filterNameLabel.getHeight();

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
		if ((bottomBar2 != null) && (captureModeButton != null)) {
			int marginHgt = 0;
			if (AppConfig.darkIconsIn4x3) {
				// Example: bottomAreaHeight 400, bottomBar2 100, captureModeButton 80, dpToPx(2) =
				// 6 gives (400 - 100 - 80) / 2 - 6 = 104. With darkIconsIn4x3, bottomAreaOffset /
				// 2 is added on top.
				marginHgt = ((AppConfig.bottomAreaHeight - bottomBar2
						.getHeight() - captureModeButton.getHeight()) / 2 - dimenUtil
						.dpToPx(2)) + (AppConfig.bottomAreaOffset / 2);
			} else {
				marginHgt = ((AppConfig.bottomAreaHeight - bottomBar2
						.getHeight() - captureModeButton.getHeight()) / 2 - dimenUtil
						.dpToPx(2));
			}

			// Continuing the example: 400 / 2 - 104 = 96 pixels of downward travel.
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

		// scale and transparency are always created, so this branch runs only when bottomTrans was
		// not built. It jumps straight to the end state without animating.
		if ((scale == null) || (transparency == null) || (bottomTrans == null)) {
			if (filterImageView != null) {
				filterImageView.setEnabled(false);
			}
			if (captureButton != null) {
				captureButton.setEnabled(false);
			}
			if (captureModeButton != null) {
				captureModeButton.setEnabled(false);
			}

			setPanelScale(0.8f, true);
			setPanelAlpha(0f, true);
			if (filterNameLabel != null) {
				setTopTranslation(filterNameLabel.getHeight(), true);
			}
			int marginHgt = 0;
			if (AppConfig.darkIconsIn4x3) {
				marginHgt = ((AppConfig.bottomAreaHeight - bottomBar2
						.getHeight() - captureModeButton.getHeight()) / 2 - dimenUtil
						.dpToPx(2)) + (AppConfig.bottomAreaOffset / 2);
			} else {
				marginHgt = ((AppConfig.bottomAreaHeight - bottomBar2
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
		// cancel both re-enable the same three panels. bottomBar2, filterImageView, captureButton
		// and captureModeButton are disabled at start and are not re-enabled by this listener.
		animatorSet.addListener(new AnimatorListenerAdapter() {
			@Override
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
			}

			@Override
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
			}

			@Override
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

		// All four animators share the set's 250 ms duration and run at the same time.
		animatorSet.playTogether(bottomTrans, scale, transparency, topTrans);
		animatorSet.start();
	}

	enum ResizeMode {
		FIT_IN_OUTSIZE,

		MULTIPLE_OF_OUTSIZE,

		MIN_SIZE,
	}
}
