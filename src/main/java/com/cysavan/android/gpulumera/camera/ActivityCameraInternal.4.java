package com.cysavan.android.gpulumera.camera;
import a.b.d_2;
import a.b.e_2;
import android.animation.AnimatorSet;
import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.os.Message;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.appsflyer.adx.custom.Util;
import com.cysavan.android.gpulumera.callback.CameraCallbacks;
import com.cysavan.android.gpulumera.common.AppConfig;
import com.cysavan.android.gpulumera.common.event.EventGuide.CameraEvent;
import com.cysavan.android.gpulumera.manager.FilterController;
import com.cysavan.android.gpulumera.manager.SaveManager;
import com.cysavan.android.gpulumera.manager.SaveManager.FilterChangeListener;
import com.cysavan.android.gpulumera.ui.RotateImageView;
import com.cysavan.android.gpulumera.ui.RotateTextView;
import com.cysavan.android.gpulumera.ui.ScaleRotateImageView;
import com.cysavan.android.gpulumera.ui.VideoShutterView;
import com.jpbrothers.android.engine.video.recorder.RecordingInfo;
import com.jpbrothers.android.engine.video.recorder.StopMode;
import com.jpbrothers.android.engine.video.recorder.VideoPaths;
import com.jpbrothers.android.engine.video.recorder.VideoTask;
import com.jpbrothers.android.engine.view.GLPreviewView.ViewSizeMode;
import com.jpbrothers.android.filter.model.FilterInstance;
import com.jpbrothers.android.filter.switcher.FilterSwitcher;
import com.jpbrothers.base.analytics.AnalyticsTracker;
import com.jpbrothers.base.ui.ScaleLinearLayout;
import com.jpbrothers.base.util.log.AppLog;
import com.kirakira.app.R;
import java.io.File;
import java.util.List;
import java.util.Queue;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
public class ActivityCameraInternal extends CameraActivityBase implements
		CameraCallbacks, FilterChangeListener, ViewSizeMode {

	private static RecordingInfo recordingInfo;
	protected ScaleLinearLayout bottomBar;
	protected RotateImageView bottomBarIcon;
	protected RelativeLayout containerLayout;
	protected RelativeLayout overlayLayout;
	protected ScaleRotateImageView captureModeButton;
	protected RotateTextView rotateLabel;
	protected ScaleRotateImageView secondaryButton;
	protected VideoShutterView videoShutterView;
	protected ScaleLinearLayout controlLayout;
	protected RotateImageView rotateIcon;
	protected TextView timerText;
	protected ScaleLinearLayout flashButton;
	protected RotateImageView flashButton2;
	protected ScaleLinearLayout bottomPanel2;
	protected RotateImageView bottomPanel2Icon;
	protected ScaleLinearLayout bottomLayout4;
	private ProgressBar recordProgressBar;
	private Queue<VideoTask> collageCommandQueue;
	private boolean capturing;
	private boolean saving;
	private TextView debugLabel;
	private boolean adShown;
	private boolean adLoaded;
	private int timerSeconds;
	private int captureCount;
	private ImageView seriesBadge;
	private OverlayFragment loadingTask;
	private AnimatorSet shutterAnimatorSet;
	private AnimatorSet shutterAnimatorSetMain;
	private FilterController filterManager;
	private int messageDuration = 2000;
	protected SettingsFragment settingsFragment = null;
	private boolean isLongPressing = false;

	enum OutputSizeMode {
		FIT_IN_OUTSIZE,
		MULTIPLE_OF_OUTSIZE,
		MIN_SIZE
	}

	private void switchCaptureMode(CaptureMode mode) {
		if (cameraConfig == CameraConfig.PIC_FULL) {
			// The icon follows the captureMode field as it stands. The mode argument only selects
			// the follow-up action.
			captureModeButton.setImageResource(captureMode == CaptureMode.CAMERA ? R.drawable.camera_btn_camera_w : R.drawable.camera_btn_video_w);
		} else {
			captureModeButton.setImageResource(captureMode == CaptureMode.CAMERA ? R.drawable.camera_btn_camera_b : R.drawable.camera_btn_video_b);
		}
		if (mode == CaptureMode.CAMERA) {
			saveLastCameraMode();
		} else if (mode == CaptureMode.VIDEO_FROM_CAMERA) {
			checkArmSupport();
		}
	}

	protected int getCameraId() {
    	// Falls back to camera 0 when prefs is absent.
    	return prefs != null ? prefs.getInt("cameraId", 0) : 0;
    }

	@Override
	protected void onInitialize() {
		super.onInitialize();

		AppLog.init();

		try {
			// An analytics failure is ignored so startup continues.
			AnalyticsTracker tracker = AnalyticsTracker.getInstance(this);
			tracker.sendEvent("APP_OPEN", "App", "Open", "normal");
		} catch (Exception e) {
		}

		// Runs only with storage permissions. It seeds defDate2 with the current time in seconds
		// (for example, 123456 ms becomes 123) when no last image or last video date is stored. An
		// existing defDate2 is never overwritten.
		if (hasPermissions(
				new String[]{"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"})) {
			// Record the default album date in the background
			a.b.e.e.b.a_2.a(new e_2<Object>() {
				@Override
				public void a(d_2<Object> e) {
					if (prefs != null) {
						AppLog.e("get album new data start " + (Thread.currentThread() == Looper.getMainLooper().getThread()));
						long prevInsertTime = prefs.getLong("lastImageDate2", -1);
						long prevInsertTimeV = prefs.getLong("lastVideoDate2", -1);
						if (prevInsertTime == -1 && prefs.getLong("defDate2", -1) == -1) {
                            editor.putLong("defDate2", System.currentTimeMillis() / 1000L).apply();
                        }
						if (prevInsertTimeV == -1 && prefs.getLong("defDate2", -1) == -1) {
                            editor.putLong("defDate2", System.currentTimeMillis() / 1000L).apply();
                        }
					}
					e.a(new Object());
					return;
				}
			}).b(a.b.h.a_2.a()).a(a.b.a.b.a_2.a()).b();
		}
		setupControlFade();
		slideView(flashButton, rootView.getY() - flashButton.getY());
		slideView(bottomPanel2, rootView.getY() - bottomPanel2.getY());
		slideView(controlLayout, rootView.getY() - controlLayout.getY());
		slideView(bottomLayout4, rootView.getY() - bottomLayout4.getY());
		slideView(bottomBar, rootView.getY() - bottomBar.getY());
		slideView(recordBar, rootView.getY() - recordBar.getY());
		hideControlsInstantly();
		setBottomTranslation(isRecordMode, false);
		updateBlockingLayout();
	}

	@Override
	protected void onRemoteConfigLoaded() {
		super.onRemoteConfigLoaded();

		AppLog.log("Alex", "onFirebaseRemoteConfigLoadComplete!! " + isRemoteConfigReady + " / " + adShown + " / " + adLoaded);

		if (filterManager != null) {
			filterManager.reloadFilters();
		}
	}

	protected boolean isSettingsVisible() {
		return settingsFragment != null && settingsFragment.isVisible();
	}

	protected boolean isOverlayVisible() {
		return loadingTask != null && loadingTask.isVisible();
	}

	private void checkForUpdates() {
		OverlayFragment.checkUpdate(this, prefs, new OverlayFragment.UpdateListener() {
			@Override
			public void onUpdateChecked(boolean isUpdate) {
				AppLog.e("robin is update : " + isUpdate);

				// The badge is tinted and shown only on an update. A visible overlay is refreshed
				// either way.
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

				if (loadingTask != null && loadingTask.isVisible()) {
					loadingTask.refresh();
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
		// While a save is pending every touch is consumed and goes no further.
		if (isSavePending != false) {
			return true;
		}

		if (isEventMode()) {
			if (eventManager.isFinished()) eventConsumed = false;
			return false;
		}

		// Each tap closes only the first open layer, checked in this order: recording layout,
		// overlay panel, other panels, settings. It then returns without capturing.
		if (isRecordingLayoutVisible) {
			setRecordingLayoutVisible(false, true);
			return false;
		}
		if (isOverlayPanelVisible) {
			setOverlayPanelVisible(false, true);
			return false;
		}
		
		if (isPanelsOpen) {
			hideAllPanels();
			return false;
		}
	
		if (isSettingsVisible()) {
			if (settingsFragment.consumeBack()) {
				return true;
			}

			// Settings closes only when it does not consume the back action itself. A paused
			// recording gets its overlay back.
			settingsFragment.close();

			if (captureMode.isVideoMode() && videoRecorder != null && videoRecorder.isRecording() && videoRecorder.isPaused()) {
				animateOverlay(true);
			}

			return false;
		}

		// Only when getCount() is 1 does this class act on the tap; otherwise the base class
		// handles it.
		if (cameraManager.settings().getCount() == 1) {

			// In video mode, a recorder that has not started yet gets the PAUSE shutter look and
			// is started through handleRecordTap. Photo mode prepares a shot instead. Both still
			// pass the event to the base class.
			if (isVideoRecording != false) {
				if (captureMode.isVideoMode()) {
					if (videoRecorder != null && !videoRecorder.isRecording()) {
						if (videoShutterView != null) {
							videoShutterView.setMode(VideoShutterView.ResizeMode.PAUSE);
						}
						handleRecordTap();
					}
				} else {
					prepareShot();
				}
				return super.handleTouch(event);
			}
			
			if (isSettingsVisible() && settingsFragment.consumeBack()) {
				return true;
			}

			// A filter that is still busy blocks the tap.
			if (filterManager != null) {
				FilterInstance filterItem = filterManager.getCurrentFilter();
				if (filterItem != null && filterItem.isBusy()) {
					return true;
				}
			}

			// Panels are hidden only when no video is actively recording.
			if (!captureMode.isVideoMode() || videoRecorder == null || !videoRecorder.isRecording()) {
				if (isRecordingLayoutVisible) {
					setRecordingLayoutVisible(false, true);
				}
				
				if (isOverlayPanelVisible) {
					setOverlayPanelVisible(false, true);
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
        	// A mostly horizontal fling changes the filter and a mostly vertical one opens or
        	// dismisses panels. An equal dx and dy counts as vertical.
        	if (Math.abs(me2.getX() - me1.getX()) > Math.abs(me2.getY() - me1.getY())) {
        		// Filters cannot change while recording is running; a paused recording allows it.
        		if (videoRecorder != null && videoRecorder.isRecording() && !videoRecorder.isPaused()) {
        			return false;
        		}
        		
        		if (me1.getX() - me2.getX() > swipeThreshold) { // LEFT -> next filter
        			// In event mode the swipe advances the current event and never changes the
        			// filter.
        			if (isEventMode()) {
        				if (eventManager != null && eventManager.getCurrentEvent() != null) {
        					if (eventManager.getCurrentEvent() == CameraEvent.CAMERA_SWITCH_FILTER) {
        						eventManager.setEventDone(true);
        					}
        					eventManager.getCurrentEvent().proceed(CameraEvent.NEXT_FILTER);
        					if (eventManager.isFinished()) eventConsumed = false;
        				}
        			} else {
        				if (filterManager != null) {
        					filterManager.setTrigger(FilterSwitcher.Trigger.SWIPE);
        					filterManager.nextFilter(true);
        				}
        			}
        		} else if (me2.getX() - me1.getX() > swipeThreshold) { // RIGHT -> previous filter
        			if (isEventMode()) {
        				if (eventManager != null && eventManager.getCurrentEvent() != null) {
        					if (eventManager.getCurrentEvent() == CameraEvent.CAMERA_SWITCH_FILTER) {
        						eventManager.setEventDone(true);
        					}
        					eventManager.getCurrentEvent().proceed(CameraEvent.PREV_FILTER);
        					if (eventManager.isFinished()) eventConsumed = false;
        				}
        			} else {
        				if (filterManager != null) {
        					filterManager.setTrigger(FilterSwitcher.Trigger.SWIPE);
        					filterManager.previousFilter(true);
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
        				// The filter list opens only when no self-timer countdown is pending and
        				// settings are hidden.
        				if ((handler == null || !handler.hasMessages(112)) && !isSettingsVisible()) {
            				showFragment("frag_filter", false);
            			}
        			}
        		}
            } else if (me2.getY() - me1.getY() > swipeThreshold) { // DOWN -> dismiss overlays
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

	/**
	 * Returns true only when settings consumes the back action. Every other path returns false,
	 * including the one that shows overlays.
	 */
	protected boolean dismissOverlay() {
		// Nothing is dismissed during a countdown, while capturing or while finishing.
		if (handler != null && handler.hasMessages(112)) {
			return false;
		}

		if (isCapturing() || isFinishing()) {
			return false;
		}
		
		if (isEventMode()) {
			if (eventManager.isFinished()) eventConsumed = false;
			return false;
		}
		
		if (isOverlayPanelVisible) {
			setOverlayPanelVisible(false, true);
			return false;
		}
		if (isRecordingLayoutVisible) {
			setRecordingLayoutVisible(false, true);
			return false;
		}

		if (isSettingsVisible()) {
			if (settingsFragment.consumeBack()) {
				return true;
			}
			settingsFragment.close();
			return false;
		}

		if (captureMode.isVideoMode() && videoRecorder != null && videoRecorder.isRecording()) {
			return false;
		}
		
		// Overlays reappear only while the shutter is not blocked.
		if (!isShutterBlocked) {
			showOverlays(true);
			closeMenus();
		}
		
		return false;
	}

	private void resetTimerUi() {
		// cancel() still notifies the current listeners. They are removed afterwards and the sets
		// dropped, so the next countdown starts with new animators.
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
		
        if (this.rotateLabel != null) {
        	rotateLabel.setAlpha(1.0f);
        	rotateLabel.setScaleX(1.0f);
        	rotateLabel.setScaleY(1.0f);
            
            // Handles 0, 3, 5 and 10 seconds. Ten seconds exists only in CAMERA mode; in any other
            // mode it is reset to 0 and stored that way. Any other value leaves the label as it
            // was.
            switch(this.timerSeconds) {
            case 0: 
            	controlLayout.setAlpha(0.5f);
            	if (timerText != null) {
            		timerText.setText(getString(io.monsterx.R.style.TextAppearance_AppCompat_Subhead));
            	}
            	rotateIcon.setImageResource(R.drawable.camera_btn_timer);
            	this.rotateLabel.setVisibility(View.GONE);
            	break;
            case 3:
            	controlLayout.setAlpha(1.0f);
            	if (timerText != null) {
            		timerText.setText(getString(io.monsterx.R.style.TextAppearance_AppCompat_Notification_Title));
            	}
            	rotateIcon.setImageResource(R.drawable.camera_btn_timer_3s);
                this.rotateLabel.setVisibility(View.VISIBLE);
                this.rotateLabel.setText(" 3 ");
            	break;
            case 5:
            	controlLayout.setAlpha(1.0f);
            	if (timerText != null) {
            		timerText.setText(getString(io.monsterx.R.style.TextAppearance_AppCompat_Notification_Title_Media));
            	}
            	rotateIcon.setImageResource(R.drawable.camera_btn_timer_5s);
                this.rotateLabel.setVisibility(View.VISIBLE);
                this.rotateLabel.setText(" 5 ");
                break;
            case 10:
            	if (captureMode == CaptureMode.CAMERA) {
                	controlLayout.setAlpha(1.0f);
                	if (timerText != null) {
                		timerText.setText(getString(io.monsterx.R.style.TextAppearance_AppCompat_Notification_Time_Media));
                	}
                	rotateIcon.setImageResource(R.drawable.camera_btn_timer_10s);
                    this.rotateLabel.setVisibility(View.VISIBLE);
                    this.rotateLabel.setText(" 10 ");
            	} else {
            		timerSeconds = 0;
            		controlLayout.setAlpha(0.5f);
            		if (timerText != null) {
                		timerText.setText(getString(io.monsterx.R.style.TextAppearance_AppCompat_Subhead));
                	}
            		rotateIcon.setImageResource(R.drawable.camera_btn_timer);
                	this.rotateLabel.setVisibility(View.GONE);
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
        // A null, empty or unrecognised flash mode leaves the icon unchanged.
        if( this.flashMode != null && !this.flashMode.isEmpty() ) {
            if( this.flashMode.equals("off") ) {
            	flashButton.setAlpha(0.5f);
            	flashButton2.setImageResource(R.drawable.camera_btn_flash);
            } else if( this.flashMode.equals("auto") ) {
            	flashButton.setAlpha(1.0f);
            	flashButton2.setImageResource(R.drawable.camera_btn_flash_auto);
            } else if( this.flashMode.equals("torch") ) {
            	flashButton.setAlpha(1.0f);
            	flashButton2.setImageResource(R.drawable.camera_btn_flash_torch);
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
		
		if (cameraManager.settings().getSupportedFlashModes().contains(flashMode)) {
			cameraManager.settings().setFlashMode(flashMode);
		}
	}

	@Override
	protected void onFlashModesLoaded(List<String> supported, String value) {
		super.onFlashModesLoaded(supported, value);
		
		try {
			// No flash modes, or "off" as the only one, dims and disables the button over 300 ms.
			// If the saved mode is not supported, the button is left as it is.
			if (supported == null || (supported.size() == 1 && supported.get(0).equals("off"))) {
				flashButton.animate().setDuration(300).alpha(0.5f).start();
				flashButton.setEnabled(false);
			} else {
				AppLog.e("FLASH_MODE  : " + flashMode + " - " + supported);
				if (supported.contains(flashMode)) {
					updateFlashIcon();

					// The "off" mode keeps whatever enabled state the button already has.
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
		// Snapshots the current capture count and app state together.
		captureCount = currentCaptureCount;
		AppConfig.savedState = AppConfig.currentState;
	}

	@Override
	protected void handleMessage(Message msg) {
		super.handleMessage(msg);
		
		switch (msg.what) {
		// Message 112 drives the self-timer. arg1 holds the seconds left: a non-zero value shows
		// that number and reposts 112 with arg1 - 1 one second later, and 0 captures. With arg1 =
		// 3 the label reads 3, 2, 1 a second apart and the capture fires about 3 s after the first
		// tick. A pending 112 is how other code tells that a countdown is running.
		case 112:
			if (msg.arg1 == 0) {
				// Timer - and Capture!!

				try {
	                if (!captureMode.isVideoMode()) { // picture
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
				
				// Runs even when the capture above threw, because that exception is caught, so the
				// timer label and animators are always reset after the last tick.
				resetTimerUi();

			} else {
				rotateLabel.setVisibility(View.VISIBLE);
	            rotateLabel.setText(" " + msg.arg1 + " ");
	            rotateLabel.setAlpha(1.0f);
	            startCaptureAnimation();

	            // Each tick posts exactly one follow-up, so the chain ends at zero. Removing
	            // pending 112 messages is the only way shown to stop it early.
	            Message msg2 = Message.obtain();
                msg2.what = 112;
                msg2.arg1 = msg.arg1 - 1;
                handler.sendMessageDelayed(msg2, 1000);

			}
			break;
			
		case 113:
			// isSavePending is cleared only once SaveManager has no pending saves. Returning early
			// leaves it true, so touches stay swallowed and flings ignored until 113 is handled
			// again with nothing pending.
			if (SaveManager.getInstance() != null && SaveManager.getInstance().getPendingCount() > 0) {
				AppLog.e("saveTOCONSHOT CAPTUREDPICTURE : saving is not completed " + SaveManager.getInstance().getPendingCount());
				return;
			}
			AppLog.e("saveTOCONSHOT CAPTUREDPICTURE " + AppConfig.capturedPicture + " " + isSavePending);
			isSavePending = false;

			break;

		case 581:
			prepareShot();
			break;

		case 5880:
			setYellowHighlight(true);
			break;
		case 5881:
			setYellowHighlight(false);
			break;

		case 5883:
			// Resets the UI after a save. If the recording began with a long press, the flag is
			// cleared so the switch back to photo mode happens once, 200 ms later, instead of
			// restoring the shutter.
			if (videoShutterView != null) {
				if (isLongPressing) {
					isLongPressing = false;
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							switchCaptureMode(CaptureMode.CAMERA);
						}
					}, 200);
				} else {
					videoShutterView.setMode(VideoShutterView.ResizeMode.SHOW);
				}
			}

			if (recordProgressBar != null) {
				recordProgressBar.setVisibility(View.INVISIBLE);
			}

			animateOverlay(false);

			showControls(true);
			
			// Cleared last, after the progress bar, overlay and controls are restored.
			saving = false;
			break;

		case 5885:
			// Queued collage commands run one per 5885 message and return. The rest of this case
			// runs only once the queue is empty.
			if(collageCommandQueue.size() > 0) {
				runNextCommand();
				return;
			} 
			
			// Example: a video length of 1440 on a screen 1080 wide gives a widthRatio of about
			// 1.333. The cast avoids integer division.
			VideoPaths.widthRatio = (float)recordingInfo.videoInfo.getLength() / AppConfig.screenSize.x;

			// Expects recordingInfo to hold at least one frame; an empty list throws here.
			VideoPaths.firstFrame = recordingInfo.frames.get(0).first;

			Uri uri = null;

			File file = new File(VideoPaths.outputPath);
			if(file != null && file.exists()){
				AppLog.e("content resolve save!! : " + file.getName());
				uri = insertVideoRecord(getContentResolver(), file.getName(), file.getName(), System.currentTimeMillis(), 0, file.getPath(), file.length(), AppConfig.useLocation ? AppConfig.lastLocation : null);
			}
			

			// When adLoaded is set, the activity finishes at once. The caller gets the new video's
			// uri only if the file existed and was inserted; otherwise no result is set and the
			// default cancelled result applies.
			if (adLoaded) {
				if (uri != null) {
					Intent intent = new Intent();
					intent.setData(uri);
					setResult(RESULT_OK, intent);
				}
				finish();
				return;
			}
			
			if (AppConfig.adEnabled) {
				if (videoShutterView != null) {
					videoShutterView.setTouchAnimation(true);
			        
					Util.xyz_openFullscreenAdActivity(this);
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
			
		// 6050 discards the recording with CANCEL. 6051 to 6053 keep it with FINISH. The recorder
		// is stopped only while it is recording and the camera is open.
		case 6050:	// 에러 표시
			showMessage((String)msg.obj, messageDuration, false);
			
			if (videoRecorder != null && videoRecorder.isRecording() && cameraManager != null && cameraManager.isOpened()) {
				videoRecorder.sendCommand(StopMode.CANCEL);
			}
			
			break;
		case 6051:
			showMessage(getString(io.monsterx.R.style.TextAppearance_AppCompat_Widget_ActionBar_Subtitle_Inverse), messageDuration, false);

			if (videoRecorder != null && videoRecorder.isRecording() && cameraManager != null && cameraManager.isOpened()) {
				videoRecorder.sendCommand(StopMode.FINISH);
			}
			
			break;
		case 6052:
			showMessage(getString(io.monsterx.R.style.TextAppearance_AppCompat_Widget_ActionBar_Title), messageDuration, false);
			
			if (videoRecorder != null && videoRecorder.isRecording() && cameraManager != null && cameraManager.isOpened()) {
				videoRecorder.sendCommand(StopMode.FINISH);
			}
			
			break;
		case 6053:
			showMessage(getString(io.monsterx.R.style.TextAppearance_AppCompat_Widget_ActionMode_Subtitle), messageDuration, false);
			
			if (videoRecorder != null && videoRecorder.isRecording() && cameraManager != null && cameraManager.isOpened()) {
				videoRecorder.sendCommand(StopMode.FINISH);
			}
			
			break;

		case 91001:
			if (isRecordingLayoutVisible) {
				setRecordingLayoutVisible(false, true);
			}
			break;
		case 91002:
			if (isOverlayPanelVisible) {
				setOverlayPanelVisible(false, true);
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onStopRecordingIfIdle() {
		// Only a recorder that exists and is neither starting nor recording may be stopped here.
		if (videoRecorder != null && !videoRecorder.isStarting() && !videoRecorder.isRecording()) {
            super.onStopRecordingIfIdle();
        }
	}

	private class BitmapSet {
		public Bitmap first;
		public Bitmap second;
		public Bitmap third;
		/**
		 * A new set starts enabled.
		 */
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
		public boolean onSingleTapUp(MotionEvent e) {
			// A single tap behaves like pressing the capture button.
			if (captureButton != null) {
				onClickView(captureButton);
			}
			return super.onSingleTapUp(e);
		}

		@Override
		public void onLongPress(MotionEvent e) {
			// Set before switching to video so that message 5883 later returns to photo mode.
			isLongPressing = true;

			switchCaptureMode(CaptureMode.VIDEO_FROM_CAMERA);
			super.onLongPress(e);
		}
	}

}
