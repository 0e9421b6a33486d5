package com.cysavan.android.gpulumera.camera;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.graphics.Bitmap;
import android.location.Location;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Message;
import android.provider.MediaStore;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.jpbrothers.android.engine.video.recorder.RecordCommand;
import com.jpbrothers.android.engine.video.recorder.VideoPaths;
import com.jpbrothers.android.engine.video.recorder.VideoRecordConfig;
import com.jpbrothers.android.engine.video.recorder.VideoRotation;
import com.jpbrothers.android.engine.view.EngineView;
import com.jpbrothers.android.filter.model.FilterInstance;
import com.jpbrothers.base.analytics.AnalyticsManager;
import com.jpbrothers.base.util.log.AppLog;
import com.cysavan.android.gpulumera.config.AppConfig;
import com.cysavan.android.gpulumera.callback.CameraCallbacks;
import com.cysavan.android.gpulumera.filter.FilterController;
import com.cysavan.android.gpulumera.filter.listener.FilterChangeListener;
import com.cysavan.android.gpulumera.ui.RotateImageView;
import com.cysavan.android.gpulumera.ui.ScaleRotateImageView;
import com.cysavan.android.gpulumera.ui.VideoShutterView;
import com.jpbrothers.base.ui.NumberSeekbar;
import com.jpbrothers.base.ui.ScaleLinearLayout;
import com.jpbrothers.base.ui.ScaleRelativeLayout;
import com.kirakira.app.R;

@TargetApi(17)
public class ActivityCameraInternal extends CameraActivityBase implements CameraCallbacks, FilterChangeListener,
		EngineView.ViewSizeMode {

	/**
	 * A single tap acts as a shutter click. A long press sets isLongPressing and applies the video
	 * seekbar theme.
	 */
	private class CameraGestureListener extends GestureDetector.SimpleOnGestureListener {
		public CameraGestureListener() {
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
			isLongPressing = true;
			applySeekbarTheme(CaptureMode.VIDEO_FROM_CAMERA);
			super.onLongPress(e);
		}
	}

	/**
	 * Shows or hides the beauty panel (beautyWrapper) with a 250 ms crossfade against bottomBar3.
	 * While the panel is shown, the capture, beauty and filter controls stay disabled. Only the
	 * hide path enables them again. The animating flag is true while either transition runs.
	 */
	private void setRecordingLayoutVisible(boolean visible, boolean anim) {

		recordingLayoutVisible = visible;

		if (visible) {
			beautyWrapper.setVisibility(View.VISIBLE);
			AnimatorSet mAnimatorSet;
			ValueAnimator animatorBeautyFadeIn;
			ValueAnimator animatorBottom3FadeOut;
			if (anim) {
				// Each fade starts from the view's current alpha, so reversing direction
				// mid-transition continues from where it is instead of jumping.
				animatorBeautyFadeIn = ValueAnimator.ofFloat(beautyWrapper.getAlpha(), 1);
				animatorBeautyFadeIn.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
					@Override public void onAnimationUpdate(final ValueAnimator animation) {
						if (beautyWrapper != null) {
							final float progress = (float) animation.getAnimatedValue();
							beautyWrapper.setAlpha(progress);
						}
					}
				});
				animatorBottom3FadeOut = ValueAnimator.ofFloat(bottomBar3.getAlpha(), 0.0f);
				animatorBottom3FadeOut.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
					@Override public void onAnimationUpdate(final ValueAnimator animation) {
						if (bottomBar3 != null) {
							final float progress = (float) animation.getAnimatedValue();
							bottomBar3.setAlpha(progress);
						}
					}
				});
				if (animatorBeautyFadeIn != null && animatorBottom3FadeOut != null) {
					mAnimatorSet = new AnimatorSet();
					mAnimatorSet.setDuration(250);
					// When settings are open, bottomBar3 is not faded and keeps its current alpha.
					if (isSettingsVisible()) {
						mAnimatorSet.playTogether(animatorBeautyFadeIn);
					} else {
						if (animatorBottom3FadeOut != null) {
							mAnimatorSet.playTogether(animatorBeautyFadeIn, animatorBottom3FadeOut);
						} else {
							mAnimatorSet.playTogether(animatorBeautyFadeIn);
						}
					}
					mAnimatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
					mAnimatorSet.addListener(new AnimatorListenerAdapter() {
						// Cancel and end both re-enable the wrapper and clear animating, so an
						// interrupted show does not leave the panel untouchable.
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

						// These controls are disabled at the start of the show transition and are
						// not re-enabled by its end. They stay off for as long as the panel is
						// shown.
						@Override public void onAnimationStart(Animator animation) {
							super.onAnimationStart(animation);
							animating = true;
							if (captureButton != null) {
								captureButton.setEnabled(false);
							}

							if (beautyButton != null) {
								beautyButton.setEnabled(false);
							}

							if (filterImageView != null) {
								filterImageView.setEnabled(false);
							}
							if (bottomLayout5 != null) {
								bottomLayout5.setEnabled(false);
							}
						}
					});
					mAnimatorSet.start();
				}
			} else {
				// This sets the end state of the show transition directly. It also sets
				// bottomLayout5 to alpha 0 and disables it.
				if (bottomBar3 != null) {
					bottomBar3.setAlpha(0.0f);
				}

				if (beautyWrapper != null) {
					beautyWrapper.setAlpha(1.0f);
				}

				if (beautyWrapper != null) {
					beautyWrapper.setEnabled(true);
				}

				if (bottomLayout5 != null) {
					bottomLayout5.setAlpha(0.0f);
				}

				if (bottomLayout5 != null) {
					bottomLayout5.setEnabled(false);
				}

				if (captureButton != null) {
					captureButton.setEnabled(false);
				}
				if (beautyButton != null) {
					beautyButton.setEnabled(false);
				}
				if (filterImageView != null) {
					filterImageView.setEnabled(false);
				}

			}
		} else {
			if (anim) {
				AnimatorSet mAnimatorSet;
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

				animatorBottomFadeIn = ValueAnimator.ofFloat(bottomBar3.getAlpha(), 1.0f);
				animatorBottomFadeIn.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
					@Override public void onAnimationUpdate(final ValueAnimator animation) {
						if (bottomBar3 != null) {
							final float progress = (float) animation.getAnimatedValue();
							bottomBar3.setAlpha(progress);
						}
					}
				});

				if (animatorBeautyFadeOut != null) {
					mAnimatorSet = new AnimatorSet();
					mAnimatorSet.setDuration(250);
					if (isSettingsVisible()) {
						mAnimatorSet.playTogether(animatorBeautyFadeOut);
					} else {
						if (animatorBottomFadeIn != null) {
							mAnimatorSet.playTogether(animatorBeautyFadeOut, animatorBottomFadeIn);
						} else {
							mAnimatorSet.playTogether(animatorBeautyFadeOut);
						}
					}
					mAnimatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
					mAnimatorSet.addListener(new AnimatorListenerAdapter() {
						@Override public void onAnimationCancel(Animator animation) {
							super.onAnimationCancel(animation);
							// Settings visibility is checked when the fade finishes, not when it
							// starts. If settings opened during the fade, the controls stay
							// disabled and the wrapper is not set to GONE.
							if (!isSettingsVisible()) {
								if (captureButton != null) {
									captureButton.setEnabled(true);
								}
								if (beautyButton != null) {
									beautyButton.setEnabled(true);
								}
								if (filterImageView != null) {
									filterImageView.setEnabled(true);
								}

								if (beautyWrapper != null) {
									// GONE is applied only after the fade-out, so the fade stays
									// visible. Cancel and end do the same work, so an interrupted
									// hide still leaves a consistent state.
									beautyWrapper.setVisibility(View.GONE);
								}
							}
							animating = false;
						}

						@Override public void onAnimationEnd(Animator animation) {
							super.onAnimationEnd(animation);
							if (!isSettingsVisible()) {
								if (captureButton != null) {
									captureButton.setEnabled(true);
								}
								if (beautyButton != null) {
									beautyButton.setEnabled(true);
								}
								if (filterImageView != null) {
									filterImageView.setEnabled(true);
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
					mAnimatorSet.start();
				}
			} else {
				// This sets the end state of the hide transition directly, whether or not settings
				// are open.
				if (beautyWrapper != null) {
					beautyWrapper.setVisibility(View.GONE);
				}

				if (beautyWrapper != null) {
					beautyWrapper.setEnabled(false);
				}

				if (captureButton != null) {
					captureButton.setEnabled(true);
				}

				if (beautyButton != null) {
					beautyButton.setEnabled(true);
				}

				if (filterImageView != null) {
					filterImageView.setEnabled(true);
				}

				if (beautyWrapper != null) {
					beautyWrapper.setAlpha(0.0f);
				}

				if (bottomBar3 != null) {
					bottomBar3.setAlpha(1.0f);
				}
			}
		}

		// Camera controls are toggled opposite to the panel only when settings are open and a
		// non-original filter is active. With the original filter or no filter instance, they are
		// left as they are.
		if (isSettingsVisible() && filterManager != null) {
			FilterInstance mFilterInstance = filterManager.getCurrentFilterInstance();
			if (mFilterInstance != null) {
				if (!mFilterInstance.isOriginal()) {
					cameraControl.setControlsVisible(visible ? false : true, true);
				}
			}
		}

		// The hint comes back only when the panel is hiding and settings are not open. The anim
		// flag is passed through, so the hint fades only when the panel does.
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
		if (handler != null && handler.hasMessages(91001)) {
			// Removing before resending keeps at most one pending 91001. Hiding the panel only
			// removes it. 400000 ms is 6 min 40 s.
			handler.removeMessages(91001);
		}
		if (visible && handler != null) {
			handler.sendEmptyMessageDelayed(91001, 400000L);
		}
	}

	/**
	 * Closes the activity once the base class has finished the capture.
	 */
	@Override protected void finishCapture() {
		super.finishCapture();
		finish();
	}

	enum ResizeMode {
		FIT_IN_OUTSIZE,
		MULTIPLE_OF_OUTSIZE,
		MIN_SIZE
	}

	protected RotateImageView rotateImageView;
	protected ScaleRotateImageView captureButton;
	protected ScaleRelativeLayout bottomLayout;
	protected ScaleLinearLayout bottomBar;
	protected NumberSeekbar intensitySeekBar;
	protected TextView brightText;
	protected CameraControl cameraControl = null;

	private class BitmapSet {
		public Bitmap first;
		public Bitmap second;
		public Bitmap third;
		public boolean enabled = true;

		public BitmapSet(final Bitmap _first, final Bitmap _second, final Bitmap _third) {
			first = _first;
			second = _second;
			third = _third;
		}
	}

	private ScaleRotateImageView filterImageView;
	private ScaleRotateImageView beautyButton;
	private RelativeLayout bottomLayout5;

	private FilterController filterManager;

	// video
	protected VideoShutterView videoShutterView;
	private ProgressBar recordProgressBar;
	private TextView recordTimeText;
	private long recordStartTime;
	private long pausedDuration;
	private ObjectAnimator blinkAnimator;
	private boolean capturing;
	private boolean saving;

	private TextView debugLabel;

	private int timerSeconds;
	private RelativeLayout bottomBar3;
	private RelativeLayout beautyWrapper;
	private boolean animating = false;

	/**
	 * Static, so the value is shared by every instance of this activity. insertVideoRecord reads
	 * it.
	 */
	private static VideoRecordConfig recordingInfo;

	/**
	 * debugLabel must be set before this is called. A color of 0 clears the highlight to
	 * transparent.
	 */
	void setMagentaHighlight(boolean on) {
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
		Uri uri = null;
		ContentValues values = new ContentValues();
		values.put(MediaStore.Video.Media.TITLE, title);
		values.put(MediaStore.Video.Media.DISPLAY_NAME, fileName);
		// The single dateTaken value fills all three date columns.
		values.put(MediaStore.Video.Media.DATE_TAKEN, dateTaken);
		values.put(MediaStore.Video.Media.DATE_ADDED, dateTaken);
		values.put(MediaStore.Video.Media.DATE_MODIFIED, dateTaken);
		values.put(MediaStore.Video.Media.MIME_TYPE, "video/*");

		values.put(MediaStore.Video.VideoColumns.DATA, pathToDCIM);
		values.put(MediaStore.Video.Media.SIZE, size);

		// If the file cannot be read, or the duration is missing or not a number (parseLong
		// throws), DURATION and RESOLUTION are left out and the row is still inserted. A duration
		// of 0 also leaves them out. RESOLUTION is built from the file metadata, for example
		// "1280x720", and is added only when recordingInfo has a videoSize.
		try {
			MediaMetadataRetriever retriever = new MediaMetadataRetriever();
			retriever.setDataSource(pathToDCIM);
			String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
			String width = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
			String height = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
			String rotation = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
			long dur = Long.parseLong(duration);
			if (dur > 0) {
				values.put(MediaStore.Video.Media.DURATION, Long.valueOf(dur));
				if (recordingInfo != null && recordingInfo.videoSize != null) {
					values.put(MediaStore.Video.Media.RESOLUTION, width + "x" + height);
				}
				AppLog.e("query video : " + dur + " " + width + " " + height + " " + rotation);
			}
		} catch (RuntimeException e) {
		}

		// These width and height values come from recordingInfo, not from the file metadata.
		if (recordingInfo != null && recordingInfo.videoSize != null) {
			values.put("width", recordingInfo.videoSize.getWidth());
			values.put("height", recordingInfo.videoSize.getHeight());
		}

		if (location != null) {
			values.put("latitude", location.getLatitude());
			values.put("longitude", location.getLongitude());
		}

		// The returned Uri may be null when the insert fails, so callers must check it.
		uri = resolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
		return uri;
	}

	private void cancelVideo() {
		finishRecording(true);
	}

	// 기록을 멈춘다...
	private void finishRecording(boolean cancelled) {
		if (!saving) {
			capturing = false;
			saving = true;

			if (cancelled) {
				videoRecorder.sendCommand(RecordCommand.CANCEL);
			}

			// Views are animated out only if currently visible, so a repeated stop does not replay
			// their animations.
			if (recordTimeText != null && recordTimeText.getVisibility() == View.VISIBLE) {
				recordTimeText.setVisibility(View.INVISIBLE);
				recordTimeText.startAnimation(AnimationUtils.loadAnimation(this, R.anim.fade_out));
			}

			if (recordProgressBar != null && recordProgressBar.getVisibility() == View.VISIBLE) {
				Animation anim_move_down = AnimationUtils.loadAnimation(this, R.anim.slide_down_record);
				// 애니메이션 시작시 애니메이션 리스너를 등록한다.
				anim_move_down.setAnimationListener(new Animation.AnimationListener() {
					public void onAnimationStart(Animation animation) {
					}

					// The bar is made invisible only when the slide ends, so the slide is seen.
					public void onAnimationEnd(Animation animation) {
						if (recordProgressBar != null) {
							recordProgressBar.setVisibility(View.INVISIBLE);
						}
					}

					public void onAnimationRepeat(Animation animation) {
					}
				});
				recordProgressBar.startAnimation(anim_move_down);
			}

			if (blinkAnimator != null && blinkAnimator.isStarted()) {
				blinkAnimator.cancel();
			}
			if (videoShutterView != null) {
				videoShutterView.setMode(VideoShutterView.ShutterMode.SHOW);
			}

			animateOverlay(false);
			showOverlays(true);
		}
	}

	/**
	 * With no timer, recording starts at once. Otherwise message 112 carries the countdown seconds
	 * in arg1. It is sent only if none is pending, so repeated taps during a countdown do not
	 * stack.
	 */
	private void handleRecordTap() {
		if (timerSeconds == 0) {
			if (focusView != null) {
				focusView.setFocusState(300);
			}
			startRecording();
		} else {
			if (handler != null && !handler.hasMessages(112)) {
				Message msg = Message.obtain();
				msg.what = 112;
				msg.arg1 = timerSeconds;
				handler.sendMessage(msg);

				if (videoShutterView != null) {
					videoShutterView.setTouchAnimation(false);
				}
			}

		}
	}

	/**
	 * deviceOrientation values other than 0, 90, 180 and 270 fall back to CW_0. For the second
	 * argument of startCollageRecording, the outcome is: no camera info or a front camera passes
	 * !AppConfig.frontMirror, and a rear camera passes false.
	 */
	private void startRecording() {    // startRecording 기록을 시작한다..
		// Start recording
		VideoRotation orientation = VideoRotation.CW_0;
		switch (deviceOrientation) {
		case 0:
			break;
		case 90:
			orientation = VideoRotation.CW_90;
			break;
		case 180:
			orientation = VideoRotation.CW_180;
			break;
		case 270:
			orientation = VideoRotation.CW_270;
			break;
		default:
			break;
		}

		boolean recordingStarted = false;
		if (cameraManager == null || cameraManager.getCameraInfo() == null || cameraManager.getCameraInfo().getCamera() == null) {
			recordingStarted = startCollageRecording(orientation, !AppConfig.frontMirror ? true : false);
		} else {
			if (cameraManager.getCameraInfo().isFrontFacing()) {
				if (AppConfig.frontMirror && cameraManager.getCameraInfo().isFrontFacing()) {
					recordingStarted = startCollageRecording(orientation, false);
				} else {
					recordingStarted = startCollageRecording(orientation, !AppConfig.frontMirror ? true : false);
				}
			} else {
				recordingStarted = startCollageRecording(orientation, false);
			}
		}

		// On failure only a log line is written; no UI state changes.
		if (!recordingStarted) {
			// Recording failed
			AppLog.e("not start recording!!!! - error");
		} else {
			// recordStartTime and pausedDuration are reset only when recordTimeText exists.
			if (recordTimeText != null) {
				recordTimeText.setVisibility(View.VISIBLE);
				recordTimeText.startAnimation(AnimationUtils.loadAnimation(this, R.anim.fade_in));
				recordTimeText.setText("00:00:00");
				recordStartTime = System.currentTimeMillis();
				pausedDuration = 0;
			}

			// The bar runs from 0 to 1000 over VideoPaths.maxDuration ms. For example, 15000 ms
			// advances one unit every 15 ms. blinkAnimator is created once, bound to this bar, and
			// reused on later recordings.
			if (VideoPaths.isUnlimitedDuration() == false) {
				if (recordProgressBar != null) {
					recordProgressBar.setVisibility(View.VISIBLE);
					Animation anim_move_up = AnimationUtils.loadAnimation(this, R.anim.slide_up_record);
					recordProgressBar.startAnimation(anim_move_up);
					recordProgressBar.setMax(1000);
					recordProgressBar.setProgress(0);
					if (blinkAnimator == null) {
						blinkAnimator = ObjectAnimator.ofInt(recordProgressBar, "progress", 0, 1000);
					}
					blinkAnimator.setDuration(VideoPaths.maxDuration);
					blinkAnimator.start();
				}
			}

			animateOverlay(true);
			hideAllControls();
			// The shutter is disabled for 200 ms after recording starts, so a tap right after
			// starting does not reach it.
			setShutterEnabled(false);
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					setShutterEnabled(true);
				}
			}, 200);
			sendShotAnalytics(true);
		}
	}

	/**
	 * Any exception, for example from getCameraInfo(), drops the whole event and only logs. Value3
	 * maps HIGH to "0", MEDIUM to "1" and anything else to "2". Value5 maps any ratio other than
	 * full or 1:1 to "3:4".
	 */
	private void sendShotAnalytics(boolean isVideo) {
		try {
			AnalyticsManager.getInstance(this).sendEvent("Shot", "Filter", "shot", filterManager != null ? filterManager.getCurrentFilter() != null ? "sub10".equalsIgnoreCase("sub6") ? !filterManager.getCurrentFilter().getName().startsWith("LimitedEdition") && !filterManager.getCurrentFilter().getName().startsWith("Original") ? filterManager.getCurrentFilter().getName() + "_LE" : filterManager.getCurrentFilter().getName() : filterManager.getCurrentFilter().getName() : "Unknown" : "Unknown", "Value1", cameraManager != null ? cameraManager.getCameraInfo().isFrontFacing() ? "front" : "rear" : "Unknown", "Value2", intensitySeekBar == null ? "Unknown" : "" + intensitySeekBar.getProgress(), "Value3", AppConfig.quality == AppConfig.QualityLevel.HIGH ? "0" : AppConfig.quality == AppConfig.QualityLevel.MEDIUM ? "1" : "2", "Value4", filterManager != null ? "" + filterManager.getFilterIndex() : "Unknown", "Value5", pictureRatio == CameraConfig.PIC_FULL ? "Full" : pictureRatio == CameraConfig.PIC_1X1 ? "1:1" : "3:4", "Value6", isVideo ? "Video" : "Camera");
		} catch (Exception e) {
			AppLog.e("sendFirebaseAnalytics error");
		}
	}

	/**
	 * Sends the same fields as sendShotAnalytics under the event "Imp", with Value6 supplied by
	 * the caller.
	 */
	private void sendImpAnalytics(String value6) {
		try {
			AnalyticsManager.getInstance(this).sendEvent("Imp", "Filter", "shot", filterManager != null ? filterManager.getCurrentFilter() != null ? "sub10".equalsIgnoreCase("sub6") ? !filterManager.getCurrentFilter().getName().startsWith("LimitedEdition") && !filterManager.getCurrentFilter().getName().startsWith("Original") ? filterManager.getCurrentFilter().getName() + "_LE" : filterManager.getCurrentFilter().getName() : filterManager.getCurrentFilter().getName() : "Unknown" : "Unknown", "Value1", cameraManager != null ? cameraManager.getCameraInfo().isFrontFacing() ? "front" : "rear" : "Unknown", "Value2", intensitySeekBar == null ? "Unknown" : "" + intensitySeekBar.getProgress(), "Value3", AppConfig.quality == AppConfig.QualityLevel.HIGH ? "0" : AppConfig.quality == AppConfig.QualityLevel.MEDIUM ? "1" : "2", "Value4", filterManager != null ? "" + filterManager.getFilterIndex() : "Unknown", "Value5", pictureRatio == CameraConfig.PIC_FULL ? "Full" : pictureRatio == CameraConfig.PIC_1X1 ? "1:1" : "3:4", "Value6", value6);
		} catch (Exception e) {
			AppLog.e("sendFirebaseAnalytics error");
		}
	}

}
