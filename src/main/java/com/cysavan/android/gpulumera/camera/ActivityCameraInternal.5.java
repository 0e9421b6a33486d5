package com.cysavan.android.gpulumera.camera;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.cysavan.android.gpulumera.billing.CameraCallbacks;
import com.cysavan.android.gpulumera.billing.CameraPrefs;
import com.cysavan.android.gpulumera.billing.ShotResult;
import com.cysavan.android.gpulumera.common.AppConfig;
import com.cysavan.android.gpulumera.common.FilterLoader;
import com.cysavan.android.gpulumera.common.fragment.BaseFragment;
import com.cysavan.android.gpulumera.filter.FilterCache;
import com.cysavan.android.gpulumera.filter.FilterController;
import com.cysavan.android.gpulumera.filter.listener.FilterChangeListener;
import com.cysavan.android.gpulumera.ui.ArcProgress;
import com.cysavan.android.gpulumera.ui.GuideOverlayView;
import com.cysavan.android.gpulumera.ui.RotateImageView;
import com.cysavan.android.gpulumera.ui.RotateTextView;
import com.cysavan.android.gpulumera.ui.ScaleRotateImageView;
import com.cysavan.android.gpulumera.ui.VerticalSeekBar;
import com.cysavan.android.gpulumera.ui.VideoShutterView;
import com.jpbrothers.android.engine.video.recorder.RecordCommand;
import com.jpbrothers.android.engine.view.GLPreviewView.ViewSizeMode;
import com.jpbrothers.android.filter.core.FilterRenderer;
import com.jpbrothers.android.filter.model.BeautyFilter;
import com.jpbrothers.android.filter.model.FilterInstance;
import com.jpbrothers.base.ui.ScaleLinearLayout;
import com.jpbrothers.base.ui.ScaleRelativeLayout;
import com.jpbrothers.base.util.TempStore;
import com.jpbrothers.base.util.ViewUtil;
import com.jpbrothers.base.util.log.AppLog;
import com.kirakira.app.R;

/**
 * Camera screen logic: click dispatch, the filter panel, timer, grid and flash cycling, and
 * results from child activities.
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
public class ActivityCameraInternal extends CameraActivityBase implements
		CameraCallbacks, FilterChangeListener, ViewSizeMode {
	private int timerSeconds;
	protected TextView timerText;
	private boolean filterFragmentShown;
	protected GuideOverlayView guideOverlay;
    private ArcProgress arcProgress;
	private ObjectAnimator scaleXUpAnimator;
	private ObjectAnimator scaleXDownAnimator;
	private ObjectAnimator scaleYUpAnimator;
	private ObjectAnimator scaleYDownAnimator;
	private ObjectAnimator fadeInAnimator;
	private ObjectAnimator fadeOutAnimator;
	protected RelativeLayout bottomLayout3;
	private AnimatorSet shutterAnimatorSetMain, shutterAnimatorSet;
	protected TextView gridText;
	protected TextView brightText;
	protected RotateTextView rotateLabel;
	protected VideoShutterView videoShutterView;
	protected RotateImageView brightIcon;
	protected ScaleLinearLayout bottomLayout4;
	private int interstitialCount = 0;
	private FilterController filterManager;
	private float filterValue = 0;
	private boolean adEnabledFlag = true;
	private boolean adPendingFlag = false;
	private boolean returnedFromSettings = false;
	private TextView recordTimeText;
	private FilterTestFragment filterHolder;
	private boolean capturing;
	protected CameraControl cameraControl = null;
	private boolean adLoaded;
	private boolean adShown;
	private ImageView seriesBadge;
	private OverlayFragment loadingTask;
	protected ScaleRotateImageView captureModeButton;
	private FilterInstance currentFilter;
	private BeautyFilter beautyFilter;
	private boolean permissionDenied;
	protected ScaleLinearLayout bottomPanel2;
	protected RotateImageView filterButton;
	protected ScaleLinearLayout flashButton;
	protected VerticalSeekBar exposureSeekBar;
	private AdView adView;
	private ScaleRelativeLayout bottomRightPanel;
	private InterstitialAd interstitialAd;

	enum ResizeMode {
		FIT_IN_OUTSIZE, MULTIPLE_OF_OUTSIZE, MIN_SIZE
	}

	/**
	 * Holds three bitmaps. enabled starts true.
	 */
	private class BitmapSet {
		public BitmapSet(Bitmap one, Bitmap two, Bitmap three) {
			first = one;
			second = two;
			third = three;
		}

		public boolean enabled = true;
		public Bitmap first, second, third;
	}

	private class ShutterGestureListener extends GestureDetector.SimpleOnGestureListener {
		public ShutterGestureListener() {
		}

		@Override
		public boolean onSingleTapUp(MotionEvent event) {
			// A tap with no gesture target is not forwarded.
			if (ActivityCameraInternal.this.gestureTarget != null) {
				ActivityCameraInternal.this.onClickView(ActivityCameraInternal.this.gestureTarget);
			}
			return super.onSingleTapUp(event);
		}

		@Override
		public void onLongPress(MotionEvent event) {
			// longPressed is set before switching to video mode.
			ActivityCameraInternal.this.longPressed = true;
			ActivityCameraInternal.this.switchCaptureMode(CaptureMode.VIDEO_FROM_CAMERA);
			super.onLongPress(event);
		}
	}

	@Override
	protected void onPrepareFilters() {
		super.onPrepareFilters();
		if (this.filterManager != null) {
			this.filterManager.setReadyListener(new FilterRenderer.ReadyListener() {
				@Override
				public void onReady() {
					// The ready callback resets every render state except START to NONE before
					// forcing a refresh, so a renderer that is already starting keeps its state.
					if (ActivityCameraInternal.this.filterManager.getState() != FilterRenderer.RenderState.START) {
						ActivityCameraInternal.this.filterManager.setState(FilterRenderer.RenderState.NONE);
					}
					ActivityCameraInternal.this.filterManager.refresh(true, true);
				}
			});
		}
		// Set by a RESULT_OK return for request 3848. The camera is reopened 200 ms later on the
		// handler. The flag is cleared even when the handler is null, so each return triggers at
		// most one reopen attempt.
		if (this.returnedFromSettings) {
			if (this.handler != null) {
				this.handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						try {
							ActivityCameraInternal.this.cameraDevice.openCamera();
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
		// The beauty filter is reapplied to the controller on every resume.
		if (this.filterManager != null && this.beautyFilter != null) {
			this.filterManager.setBeautyFilter(this.beautyFilter);
		}
	}

	private void clearCameraFirstFlag() {
		// Writes only when the flag is still set and an editor exists, so repeated calls store it
		// once.
		if (this.cameraFirst && this.editor != null) {
			this.cameraFirst = false;
			this.editor.putBoolean("isCameraFirst", this.cameraFirst).apply();
		}
	}

	@Override
	protected void showFirstAlert() {
		super.showFirstAlert();
		// The flag is saved before the dialog is shown, so the alert appears at most once. The key
		// is used exactly as spelled.
		if (!this.prefs.getBoolean("isFristAlertSetting3", false)) {
			this.editor.putBoolean("isFristAlertSetting3", true).apply();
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
		// The preview is stopped only when a recorder exists and is not saving. A saving recorder
		// keeps the preview running. The paused flag is set before stopPreview().
		if (!this.permissionDenied && this.videoRecorder != null && !this.videoRecorder.isSaving() && this.cameraDevice != null
				&& this.cameraDevice.isPreviewing()) {
			setCameraPaused(true);
			this.cameraDevice.stopPreview();
		}
		// A recording still in progress when the activity pauses is finished with
		// finishRecording(true).
		if (this.videoRecorder != null && this.videoRecorder.isRecording()) {
			finishRecording(true);
		}
        AppLog.e("activity cycle : onPause");
		super.onPause();
	}

	@Override
	protected boolean isVideoActive() {
		// Recording in progress counts as active in addition to the superclass check.
		return (this.videoRecorder != null && this.videoRecorder.isRecording()) || super.isVideoActive();
	}

	@TargetApi(Build.VERSION_CODES.M)
	protected void resumePreview() {
		// With no recorder, or while it is saving, nothing here runs: the preview, the timer UI
		// and the input block all stay as they are.
		if (this.videoRecorder != null && !this.videoRecorder.isSaving()) {
            AppLog.e("comm startPreview " + previewRequested);
			// Restart failures are ignored, so the timer UI reset and the unblocking of input
			// below still happen.
			if (this.previewRequested && this.cameraDevice != null && !this.cameraDevice.isPreviewing()) {
				try {
					this.cameraDevice.restartPreview();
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
		// If no interstitial was loaded or shown, System.exit ends the process here, and the
		// TempStore reset and super.onDestroy() below do not run.
		if (!this.adShown && !this.adLoaded) {
			System.runFinalizersOnExit(true);
			System.exit(0);
		}
		TempStore.set(null);
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A missing "timer" extra or null data keeps the current timer value. Any result other
		// than RESULT_OK finishes the activity.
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
			if (!ShotResult.adFree) {
				// the loaded interstitial is only read here, not shown
				if (AppConfig.altAdMode && this.adPendingFlag) {
					if (this.interstitialAd != null && this.interstitialAd.isLoaded()) {
						InterstitialAd ad = this.interstitialAd;
					}
				} else if (!AppConfig.altAdMode && this.adEnabledFlag) {
					if (this.interstitialAd != null && this.interstitialAd.isLoaded()) {
						InterstitialAd ad = this.interstitialAd;
					}
				}
			}
			// After request 56, the interstitial counter and the pending items are reset whether
			// or not ads are enabled.
			this.interstitialCount = 0;
			if (AppConfig.pendingItems != null) {
				AppConfig.pendingItems.clear();
			}

			// The filter setup is reapplied in full from state NONE before the forced refresh.
			// Brightness is then taken from the seek bar's current progress.
			if (this.filterManager != null) {
				this.filterManager.setState(FilterRenderer.RenderState.NONE);
				this.filterManager.setFilterChangeListener(this.filterChangeListener);
				if (this.currentFilter != null) {
					this.filterManager.setFilterIndex(Integer.valueOf(this.currentFilter.getIndex()));
					this.filterManager.setFilter(this.currentFilter);
				}
				this.filterManager.setPreviewEnabled(true);
				this.filterManager.setSquare(this.cameraConfig == CameraConfig.PIC_1X1);
				this.filterManager.setBeautyFilter(this.beautyFilter);
				this.filterManager.refresh(true, true);
				if (this.exposureSeekBar != null) {
					this.filterManager.setBrightness(this.exposureSeekBar.getProgress());
				}
			}
			// The camera is unpaused first. It is reopened, and its preview started, only if it is
			// not open. Failures are ignored so TempStore is still cleared.
			if (this.cameraDevice != null) {
				this.cameraDevice.setPaused(false);
				try {
					if (!cameraDevice.isOpened()) {
                        AppLog.e("need to reopen camera and start preview");
						cameraDevice.openCamera();
						cameraDevice.startPreview();
					}
				} catch (Exception e) {
				}
			}
			// TempStore is cleared only after the filter and camera state have been restored.
			TempStore.clear();
		} else if (requestCode == 1989) {
			if (this.filterManager != null) {
				this.filterManager.setPreviewEnabled(true);
				this.filterManager.setSquare(this.cameraConfig == CameraConfig.PIC_1X1);
			}
		} else if (!CameraPrefs.handleActivityResult(requestCode, resultCode, data)) {
			super.onActivityResult(requestCode, resultCode, data);
		} else {
            AppLog.e("onActivityResult handled by IABUtil.");
		}
	}

	/**
	 * The label pops in over 350 ms, scaling 0.8 to 1.1 to 1.0 while fading in. The six animators
	 * are built once and reused, so they keep the rotateLabel they were first created with. The
	 * main set is new on every call.
	 */
	private void startCaptureAnimation() {
		this.shutterAnimatorSetMain = new AnimatorSet();
		if (this.fadeInAnimator == null) {
			this.fadeInAnimator = ObjectAnimator.ofFloat(this.rotateLabel, "alpha", 0.0f, 1.0f);
		}
		if (this.fadeOutAnimator == null) {
			this.fadeOutAnimator = ObjectAnimator.ofFloat(this.rotateLabel, "alpha", 1.0f, 0.0f);
		}
		if (this.scaleXUpAnimator == null) {
			this.scaleXUpAnimator = ObjectAnimator.ofFloat(this.rotateLabel, "scaleX", 0.8f, 1.1f, 1.0f);
		}
		if (this.scaleYUpAnimator == null) {
			this.scaleYUpAnimator = ObjectAnimator.ofFloat(this.rotateLabel, "scaleY", 0.8f, 1.1f, 1.0f);
		}
		if (this.scaleXDownAnimator == null) {
			this.scaleXDownAnimator = ObjectAnimator.ofFloat(this.rotateLabel, "scaleX", 1.0f, 1.1f);
		}
		if (this.scaleYDownAnimator == null) {
			this.scaleYDownAnimator = ObjectAnimator.ofFloat(this.rotateLabel, "scaleY", 1.0f, 1.1f);
		}
		this.shutterAnimatorSetMain.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				// The fade-out chain runs only if message 112 is still queued when the pop-in
				// ends. It starts after a 300 ms delay and lasts 350 ms.
				if (ActivityCameraInternal.this.handler.hasMessages(112)) {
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

	/**
	 * Cycles 0, 3, 5, 10, then back to 0. Any other value stays as it is but is still saved under
	 * "timer". The UI is reset before the value is stored.
	 */
	private void cycleTimer() {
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
		if (this.editor != null) {
			this.editor.putInt("timer", this.timerSeconds);
			this.editor.apply();
		}
	}

	/**
	 * -1 dims the panel to 0.5 and hides the guide overlay. 0 and 1 show guidelines 1 and 2. Case
	 * 0 leaves gridText as it was, and other values change nothing.
	 */
	private void updateGridUi() {
		switch (AppConfig.gridType) {
		case -1:
			this.bottomPanel2.setAlpha(0.5f);
			this.filterButton.setImageResource(R.drawable.camera_btn_grid);
			if (this.gridText != null) {
				this.gridText.setText(getString(io.monsterx.R.style.TextAppearance_AppCompat_Small));
			}
			this.guideOverlay.setGuidelines(0);
			this.guideOverlay.setVisibility(View.GONE);
			break;
		case 0:
			this.bottomPanel2.setAlpha(1f);
			this.filterButton.setImageResource(R.drawable.camera_btn_grid);
			this.guideOverlay.setGuidelines(1);
			this.guideOverlay.setVisibility(View.VISIBLE);
			break;
		case 1:
			this.bottomPanel2.setAlpha(1f);
			this.filterButton.setImageResource(R.drawable.camera_btn_grid_circle);
			if (this.gridText != null) {
				this.gridText.setText(getString(io.monsterx.R.style.TextAppearance_AppCompat_SearchResult_Subtitle));
			}
			this.guideOverlay.setGuidelines(2);
			this.guideOverlay.setVisibility(View.VISIBLE);
			break;
		}
	}

	/**
	 * When brightness is off, the seek bar fades out over 250 ms and is disabled, and its
	 * container is dimmed to 0.5.
	 */
	private void updateBrightnessUi() {
		if (AppConfig.brightEnabled) {
			this.bottomLayout4.setAlpha(1f);
			this.exposureSeekBar.animate().setDuration(250).alpha(1f).start();
			this.exposureSeekBar.setEnabled(true);
		} else {
			this.bottomLayout4.setAlpha(0.5f);
			this.exposureSeekBar.animate().setDuration(250).alpha(0f).start();
			this.exposureSeekBar.setEnabled(false);
		}

	}

	@Override
	public void onPurchaseUpdate(String productId) {
		// productId must not be null. Only "pd_no_ad" is handled: it hides the banner and closes
		// the filter panel if that panel is showing.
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
		// A null tag throws NullPointerException in this String switch. Unknown tags do nothing
		// beyond the superclass call.
		switch (tag) {
		case "frag_series":
			this.loadingTask = new OverlayFragment();
			this.fragmentManager.replace(R.id.frame_series, this.loadingTask, tag);
			this.fragmentManager.commitAllowingStateLoss();
			break;
		case "frag_filter":
			// Each opening builds a new CameraControl, wired to the current beauty filter,
			// controller and filter value. The panel-open flag on the controller is set before the
			// commit.
			if (!isSettingsVisible()) {
				this.cameraControl = new CameraControl();
				this.cameraControl.setBeautyFilter(this.beautyFilter);
				this.cameraControl.setFilterController(this.filterManager);
				this.cameraControl.setFilterValue(this.filterValue);
				this.cameraControl.setOnCloseListener(new BaseFragment.OnCloseListener() {
					@Override
					public void onClose() {
						if (ActivityCameraInternal.this.filterManager != null) {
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
						if (ActivityCameraInternal.this.cameraConfig != null && ActivityCameraInternal.this.cameraControl != null) {
							ActivityCameraInternal.this.cameraControl.setCameraConfig(ActivityCameraInternal.this.cameraConfig);
						}
						ActivityCameraInternal.this.setOverlayPanelVisible(false, true);
						ActivityCameraInternal.this.setRecordingLayoutVisible(false, true);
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
				// The loader and controller are created lazily if still null. Then the
				// controller's current filter is selected in the panel.
				this.cameraControl.setOnFilterLoadListener(new BaseFragment.OnFilterLoadListener() {
					@Override
					public void onFilterLoaded() {
						if (ActivityCameraInternal.this.cameraControl != null) {
							if (ActivityCameraInternal.this.filterLoader == null) {
								ActivityCameraInternal.this.filterLoader = FilterLoader.getInstance(ActivityCameraInternal.this);
							}
							if (ActivityCameraInternal.this.filterManager == null) {
								ActivityCameraInternal.this.filterManager = FilterController.getInstance(ActivityCameraInternal.this);
							}
							if (ActivityCameraInternal.this.filterManager != null && ActivityCameraInternal.this.filterManager.getCurrentFilter() != null
									&& ActivityCameraInternal.this.cameraControl != null) {
								ActivityCameraInternal.this.cameraControl.selectFilter(((FilterInstance) ActivityCameraInternal.this.filterManager.getCurrentFilter()).getFilterKey(),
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
			this.filterHolder = new FilterTestFragment();
			this.filterHolder.setFilterController(this.filterManager);
			this.filterHolder.setActionListener(new FilterTestFragment.FilterTestListener() {
				@Override
				public void onTestAction(int actionId) {
					switch (actionId) {
					case R.id.btn_filtertest_refresh:
					case R.id.btn_filtertest2_delete:
					case R.id.btn_filtertest2_delete_all:
					// Action 999 releases the filter manager just like the three test buttons.
					case 999:
						ActivityCameraInternal.this.releaseFilterManager();
						break;
					}
				}

			});
			this.fragmentManager.replace(R.id.frame_filtertest, this.filterHolder, tag);
			// Unlike the other tags, this one uses commitNowAllowingStateLoss.
			this.fragmentManager.commitNowAllowingStateLoss();
			break;
		}
	}

	@TargetApi(Build.VERSION_CODES.M)
	@Override
	public void onClickView(View wrappedV) {
		super.onClickView(wrappedV);
	    AppLog.e("modek test0");
		int id;
		View v;
		// super.onClickView runs even for clicks that are dropped here. Clicks are ignored while
		// input is blocked or the arc progress is visible. While input is locked, an active touch
		// has touchHandled reset and the click is dropped.
		if (!this.inputBlocked && (this.arcProgress == null || this.arcProgress.getVisibility() != View.VISIBLE)) {
			if (!isInputLocked()) {
				v = wrappedV;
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
			// A shot needs photo mode and a ready screen. The filter panel and overlay close
			// first. prepareShot is skipped while the recorder is saving.
			if (!this.captureMode.isVideo() && this.ready) {
				if (isSettingsVisible() && this.filterFragmentShown) {
					this.cameraControl.close();
				}
				if (this.overlayShown) {
					hideOverlay();
				}
				hideInfoLabel();
				clearShotState();
				if (!this.videoRecorder.isSaving()) {
					prepareShot();
				}
			}
			break;
		case R.id.btn_menu:
			// Menu and timer taps are ignored while message 112 is queued or video is recording.
			if (this.handler == null || !this.handler.hasMessages(112)) {
				if (!this.captureMode.isVideo() || this.videoRecorder == null || !this.videoRecorder.isRecording()) {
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
			if (!this.captureMode.isVideo() || this.videoRecorder == null || !this.videoRecorder.isRecording()) {
				if (this.handler == null || !this.handler.hasMessages(112)) {
					cycleTimer();
				}
			}
			break;
		case R.id.btn_video_cancel:
			// Cancel goes through when not in video mode, when there is no recorder, or while
			// recording. A recorder in video mode that is not recording ignores it.
			if (!this.captureMode.isVideo() || this.videoRecorder == null || this.videoRecorder.isRecording()) {
				cancelVideo();
			}
			break;
		case R.id.btn_video_save:
            AppLog.e("devuser click : " + this.bottomRightPanel.isEnabled());
			// Finishing needs the screen to be ready, recording in progress and a running preview.
			// The saving progress UI appears only when AppConfig.videoSaveProgress is set.
			if (this.ready && this.videoRecorder.isRecording() && this.cameraDevice != null && this.cameraDevice.isPreviewing()) {
				this.videoRecorder.sendCommand(RecordCommand.FINISH);
				if (this.recordTimeText != null && this.recordTimeText.getVisibility() == View.VISIBLE) {
					this.recordTimeText.setVisibility(View.INVISIBLE);
					this.recordTimeText.startAnimation(AnimationUtils.loadAnimation(this, R.anim.fade_out));
				}
                if (AppConfig.videoSaveProgress) {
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
			toggleVideoRecording(true);
			break;
		case R.id.btn_mode_switcher:
            // The switcher button is disabled for 600 ms, so repeated taps inside that window are
            // not delivered.
            if (captureModeButton != null) {
                captureModeButton.setEnabled(false);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        captureModeButton.setEnabled(true);
                    }
                }, 600);
            }

            // Only CAMERA and VIDEO_FROM_CAMERA toggle. Any other capture mode is left unchanged.
            if (captureMode == CaptureMode.CAMERA) {
				switchCaptureMode(CaptureMode.VIDEO_FROM_CAMERA);
			} else if (captureMode == CaptureMode.VIDEO_FROM_CAMERA) {
                switchCaptureMode(CaptureMode.CAMERA);
            }
			break;
		case R.id.btn_star:
			toggleOverlayPanel();
			break;
		case R.id.btn_beauty:
			toggleBottomPanel();
			break;
		case R.id.btn_edit_cancel:
			setEditMode(false);
			break;
		case R.id.btn_edit_ok:
			setEditMode(false);
			// The timer UI is reset only when a timer is set. cancelVideo() then always runs.
			if (this.timerSeconds > 0) {
				resetTimerUi();
			}
			cancelVideo();
			break;
		case R.id.btn_bright:
			if (this.captureMode.isVideo() && this.videoRecorder != null && this.videoRecorder.isRecording()) {
				break;
			}
			AppConfig.brightEnabled = !AppConfig.brightEnabled;
			updateBrightnessUi();
			if (this.editor != null) {
				this.editor.putBoolean("bright", AppConfig.brightEnabled);
				this.editor.apply();
			}
			break;
		case R.id.btn_grid:
			if (this.captureMode.isVideo() && this.videoRecorder != null && this.videoRecorder.isRecording()) {
				break;
			}
			// Cycles -1, 0, 1, then back to -1. Other values stay unchanged, and the result is
			// saved under "mGridType".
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
			if (this.editor != null) {
				this.editor.putInt("mGridType", AppConfig.gridType);
				this.editor.apply();
			}
			break;
		case R.id.btn_flash:
			if (this.captureMode.isVideo() && this.videoRecorder != null && this.videoRecorder.isRecording()) {
				break;
			}
			if (this.cameraDevice == null) {
				break;
			}
			try {
                // Facing 1 cycles only between off and torch. Other facings cycle off, auto,
                // torch, off. A mode not listed stays unchanged but is still applied and saved
                // under "flash_" plus the facing.
                if (this.cameraDevice.getCameraInfo().getFacing() == 1) {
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
				if (this.editor != null) {
					this.editor.putString("flash_" + this.cameraDevice.getCameraInfo().getFacing(), this.flashMode);
					this.editor.apply();
				}
			} catch (Exception e) {
			}
			break;
		
		case R.id.btn_series:
			if (this.seriesBadge != null) {
				if (this.seriesBadge.getVisibility() == View.VISIBLE) {
					this.seriesBadge.setVisibility(View.GONE);
				}
			}
			if (this.editor != null) {
				this.editor.putBoolean("seriesUpdate", false);
				this.editor.apply();
			}
			// The update badge, the saved "seriesUpdate" flag and OverlayFragment.hasUpdate are
			// all cleared before the series fragment is shown.
			OverlayFragment.hasUpdate = false;
			showFragment("frag_series", false);
			break;
		case R.id.btn_fx:
			// The filter panel toggles only when no video is recording (or recording is paused)
			// and message 112 is not queued.
			if ((!this.captureMode.isVideo() || this.videoRecorder == null || !this.videoRecorder.isRecording() || this.videoRecorder.isPaused())
					&& (this.handler == null || !this.handler.hasMessages(112))) {
				if (!isSettingsVisible()) {
					showFragment("frag_filter", false);
				} else {
					this.cameraControl.close();
				}
			}
			break;
		}
	}

}
