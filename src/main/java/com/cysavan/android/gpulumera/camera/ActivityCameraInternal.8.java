package com.cysavan.android.gpulumera.camera;

import a.b.c_2;
import a.b.d_2;
import a.b.e_2;
import android.Manifest;
import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.b.a.a.k;
import com.cysavan.android.gpulumera.config.AppConfig;
import com.cysavan.android.gpulumera.helper.CameraCallbacks;
import com.cysavan.android.gpulumera.helper.CameraPrefs;
import com.cysavan.android.gpulumera.helper.ShotResult;
import com.cysavan.android.gpulumera.save.PictureSaver;
import com.cysavan.android.gpulumera.ui.RotateImageView;
import com.cysavan.android.gpulumera.ui.ScaleRotateImageView;
import com.cysavan.android.gpulumera.ui.VideoShutterView;
import com.cysavan.android.gpulumera.util.Util;
import com.cysavan.android.jni.ImageNativeLibrary;
import com.jpbrothers.android.engine.base.EngineConfig;
import com.jpbrothers.android.engine.base.common.Rotation;
import com.jpbrothers.android.engine.filter.BasicFilter;
import com.jpbrothers.android.engine.filter.FilterGroup;
import com.jpbrothers.android.engine.view.GLCameraView;
import com.jpbrothers.base.BaseActivity;
import com.jpbrothers.base.ui.LetterSpacingTextView;
import com.jpbrothers.base.ui.NumberSeekbar;
import com.jpbrothers.base.ui.ScaleLinearLayout;
import com.jpbrothers.base.ui.ScaleRelativeLayout;
import com.jpbrothers.base.util.MemoryUtil;
import com.jpbrothers.base.util.log.AppLog;
import java.io.File;

/**
 * Camera screen that captures, saves and returns pictures. It also routes key, back and permission
 * events by the current capture mode and ad state.
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
public class ActivityCameraInternal extends CameraActivityBase implements CameraCallbacks, PictureSaver.FilterChangeListener, GLCameraView.ViewSizeMode {

    protected ScaleLinearLayout bottomBar;
    protected ScaleRelativeLayout blockingLayout;
    private ScaleRelativeLayout bottomRightPanel;

    private int messageDuration = 2000;

    private RelativeLayout filterBar;
    protected ScaleRotateImageView shutterButton;
    protected ScaleRotateImageView captureModeButton;
    protected ScaleRotateImageView captureButton;
    private ScaleRotateImageView beautyButton;

    protected NumberSeekbar intensitySeekBar;

    protected VideoShutterView videoShutterView;
    private OverlayFragment loadingTask;

    private ImageView albumButton;

    private TextView filterNameLabel;
    protected LetterSpacingTextView filterLabel;
    protected TextView timerText;

    private ImageView filterButton2, rotatingIconImage;
    protected RotateImageView filterButton;
    private LetterSpacingTextView bottomText;
    private TextView bottomLabel2;

    protected CameraControl cameraControl = null;

    private boolean resumeFlag = false;

    private boolean capturing;
    private boolean saving;

    private int captureCount = 0;
    private int deviceOrientation;

    private boolean pictureSavedPending = false;
    private boolean adShown;
    private boolean adLoaded;
    private boolean isProgressAnimating = false;

    private Bitmap pendingBitmap;
    private Bitmap pendingFilteredBitmap;
    private Bitmap outputBitmap;
    private boolean permissionDenied;

    /**
     * Shows the capture on the preview unless skipped, then saves it off the calling thread.
     * Without storage permission it holds the bitmaps until request 11 is granted.
     */
    public void processBitmaps(final Bitmap bitmap, final Bitmap filtered, final Bitmap thumbnail, final boolean skipFilter) {

        AppLog.e("roakK onBitmapThread "+(filtered != null));
        String[] permissions = new String[]{
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
        };

        // Request code 11 must match the branch in onPermissionResult that resumes this save.
        // isSaving stays true while the bitmaps wait for the grant.
        if (checkPermissions(permissions, 11) != BaseActivity.PermissionState.ALL_GRANTED) {
            permissionDenied = true;
            AppLog.e("kang permission file all not granted");
            // The fields take the arguments in a shifted order: filtered goes to outputBitmap and
            // thumbnail to pendingFilteredBitmap. The request-code-11 branch of onPermissionResult
            // passes them back as (pendingBitmap, outputBitmap, pendingFilteredBitmap), which
            // matches savePictureFiles(bitmap, filtered, thumbnail). Keep both sides in step.
            this.pendingBitmap = bitmap;
            this.outputBitmap = filtered;
            this.pendingFilteredBitmap = thumbnail;
            isSaving = true;
        } else {
            c_2.a(new e_2<BitmapSet>() {
                @Override
                public void a(d_2<BitmapSet> emitter) {
                    AppLog.e("roakk onBitmapThread create "+(Looper.getMainLooper().getThread() == Thread.currentThread()));

                    // The on-screen preview of the capture is skipped in simple mode and when
                    // skipFilter is set. The files are still saved below.
                    if (!AppConfig.isSimpleMode) {
                        if (cameraView != null && !skipFilter) {
                            // Worked example for the rotation passed to the preview: back camera
                            // at deviceOrientation 270 gives 270 + 90 = 360, and % 360 gives 0. A
                            // front camera with mirroring at 90 gives 180, or 0 on a front flip
                            // model. The largest sum is 270 + 270 + 180 = 720, so the modulo keeps
                            // the result in 0..359.
                            boolean isHorizontal = cameraManager.getCurrentCamera().isFrontFacing() && !AppConfig.isFrontMirror && (deviceOrientation == 90 || deviceOrientation == 270);
                            boolean front = cameraManager.getCurrentCamera().isFrontFacing() && (AppConfig.isFrontMirror || (deviceOrientation == 90 || deviceOrientation == 270));
                            int rotation = deviceOrientation;
                            if (cameraManager.getCurrentCamera().isFrontFacing()) {
                                if (AppConfig.isFrontMirror) {
                                    rotation += 90;
                                } else {
                                    rotation += 270;
                                }
                                if (Util.isFrontCameraFlipModel()) {
                                    rotation += 180;
                                }
                            } else {
                                rotation += 90;
                                if (Util.isBackCameraFlipModel()) {
                                    rotation += 180;
                                }

                            }
                            rotation = rotation % 360;
                            AppLog.e("유음 로테이션 " + front + " " + isHorizontal +
                                    " " + AppConfig.isFrontMirror + " " + cameraRotation + " " + deviceOrientation);
                            cameraView.showCapturedBitmap(filtered, handler, Rotation.fromDegrees(rotation), front, isHorizontal);
                        }
                    }

                    // A false return takes the failure path with a null error, so jpegCallbackRx
                    // sees every capture end either way.
                    if(savePictureFiles(bitmap, filtered, thumbnail, ActivityCameraInternal.this)){
                        emitter.j_();
                    }else{
                        emitter.a(null);
                    }
                }
            })
                    .b(a.b.h.a_2.b()).a(a.b.a.b.a_2.a())
                    .a(jpegCallbackRx);
        }
    }

    private boolean savePictureFiles(Bitmap bitmap, Bitmap filtered, Bitmap thumbnail, PictureSaver.FilterChangeListener filterChangeListener){

        // Progress is pushed to 60 only if no progress animation is already running.
        if (!isProgressAnimating) {
            animateProgressTo(60);
        }

        String title;
        // The same timestamp supplies the title and the saved time, so the two always agree.
        long current = System.currentTimeMillis();
        title = PictureSaver.createTitle(current);
        isSaving = true;
        boolean isPermitted = false;
        FilterGroup shader = cameraView.getShader().getFilterGroup();
        try {
            // When adShown, the picture goes to AppConfig.outputUri with an empty file name. It is
            // then not counted and not passed to onNewPictureTitle. Otherwise it is written under
            // savePath as title + ".jpg".
            if (!adShown) {
                captureCount++;
                onNewPictureTitle(title);
                PictureSaver.getInstance(this, handler).saveBitmap(filtered, getContentResolver(), title, current, AppConfig.useLocation ? AppConfig.location : null, AppConfig.savePath, title + ".jpg", filterChangeListener, AppConfig.saveQuality, cameraManager.getCurrentCamera().isFrontFacing(), false, AppConfig.isFrontMirror, shader, cameraManager.getCurrentCamera().getSensorOrientation(), AppConfig.saveOriginalPhoto, thumbnail, bitmap, adShown);
            } else {
                PictureSaver.getInstance(this, handler).saveBitmap(filtered, getContentResolver(), title, current, AppConfig.useLocation ? AppConfig.location : null, AppConfig.outputUri.toString(), "", filterChangeListener, AppConfig.saveQuality, cameraManager.getCurrentCamera().isFrontFacing(), false, AppConfig.isFrontMirror, shader, cameraManager.getCurrentCamera().getSensorOrientation(), AppConfig.saveOriginalPhoto, thumbnail, bitmap, adShown);
            }
            isPermitted = true;
        } catch (NullPointerException e) {
            showMessage(getString(io.monsterx.R.style.Base_Widget_AppCompat_PopupMenu), messageDuration, false);
            isSaving = false;
            isShooting = false;
        }
        return isPermitted;
    }

    // Hook called with the title of each picture saved to storage; empty here.
    public void onNewPictureTitle(String fileName) {
    }

    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();
        // resumeFlag is only cleared here, once per resume.
        if (resumeFlag) {
            resumeFlag = false;
        }
    }
    /**
     * Returns null for null input and the same bitmap when both sides fit maxResizeSize. Otherwise
     * it returns a new, smaller bitmap.
     */
    private Bitmap resizeBitmapIfNeeded(Bitmap bitmap) {
        if (bitmap == null)
            return null;

        AppLog.e("GGGG checkNResizeBitmap resized bitmap before "+bitmap.getWidth()+ " "+bitmap.getHeight()
                + " MAX PIC SIZE "+ EngineConfig.maxPicSize+" MAX_RESIZE_SIZE "+ EngineConfig.maxResizeSize);
        int maxSize = EngineConfig.maxResizeSize;

        Bitmap result = bitmap;
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        if (w > maxSize || h > maxSize) {
            // The target edge is 0.703125 of the limit. With maxResizeSize 4096 it is 2880.
            int outSize = (int) (maxSize * 0.703125f);
            // The scale comes from the width whenever the width exceeds the limit, otherwise from
            // the height. With a limit of 4096, 5000x6000 scales by 2880/5000 = 0.576 to
            // 2880x3456.
            float scale = w > maxSize ? outSize / (float) w : outSize / (float) h;

            AppLog.e("GGGG checkNResizeBitmap resized bitmap before "+w+ " "+h + " after : "+ w * scale + " " + h * scale);
            ImageNativeLibrary library = new ImageNativeLibrary(bitmap);
            // The input bitmap is recycled once it is copied into the native library. Callers must
            // not touch it after a resize, even though it comes back unchanged when within limits.
            bitmap.recycle();
            MemoryUtil.gc();
            library.resize((int) (w * scale), (int) (h * scale), ImageNativeLibrary.ScaleMethod.BilinearInterpolation);
            result = library.getBitmap();
            AppLog.e("GGGG checkNResizeBitmap resized bitmap result "+(result!=null));

        }
        return result;
    }

    @Override
    public boolean handleBackPressed() {
        // The back key is always consumed. With no cameraView nothing else happens. Otherwise the
        // first matching state in this chain is undone, and the exit dialog shows only when none
        // apply.
        if (cameraView != null) {
            if (super.handleBackPressed())return true;
            if (isSidePanelOpen()) {
                if (sidePanel.close()) {
                    sidePanelOpen = false;
                }
                return true;
            }
            if (isOverlayVisible()) {
                loadingTask.close();
                loadingTask = null;
            } else if (overlayPanelVisible) {
                setOverlayPanelVisible(false, true);
            } else if (recordingLayoutVisible) {
                setRecordingLayoutVisible(false, true);
            } else if (filterPanelOpen) {
                closeFilterPanel();
            } else if (isSettingsVisible()) {
                if (!cameraControl.isOpening() && !cameraControl.isClosing()) cameraControl.close();
            } else if (captureMode.isVideo() && cameraView != null && cameraView.isRecording()) {
                if (filterBar != null && filterBar.getVisibility() == View.VISIBLE) animateFilterBar(false);
                else animateFilterBar(true);
            } else if (handler.hasMessages(112)) {
                handler.removeMessages(112);
                resetShotState();
                isShooting = false;
                if (captureMode.isVideo() && videoShutterView != null) {
                    videoShutterView.setMode(VideoShutterView.a_2.SHOW);
                    videoShutterView.setTouchAnimation(true);
                    this.capturing = false;
                    this.saving = false;
                }

            } else if (ShotResult.adRemoved) {
                if (adShown) {
                    setResult(RESULT_CANCELED);
                    finish();
                }
                if (adLoaded) {
                    setResult(RESULT_CANCELED);
                    finish();
                }
                finish();
            } else {
                new CameraDialog.Builder(getString(io.monsterx.R.style.Base_V21_ThemeOverlay_AppCompat_Dialog))
                        .setButtonType(CameraDialog.ButtonType.TWO_BUTTON)
                        .setListener(new CameraDialog.OnButtonClickListener() {
                            @Override
                            public void onCancelClick(CameraDialog dialog) {
                                if (dialog != null)
                                    dialog.dismiss();
                            }

                            @Override
                            public void onExitClick(CameraDialog dialog) {
                                if (adShown) {
                                    setResult(RESULT_CANCELED);
                                    finish();
                                }
                                if (adLoaded) {
                                    setResult(RESULT_CANCELED);
                                    finish();
                                }
                                finish();
                            }

                            @Override
                            public void onRemoveAdClick(CameraDialog dialog) {
                                if (dialog != null)
                                    dialog.dismiss();

                                com.b.a.a.a_2.c().a(new k("Click_Remove_Ad_Banner"));
                                // Starts the purchase flow for "pd_no_ad" through CameraPrefs with
                                // request code 37125.
                                CameraPrefs.purchase(ActivityCameraInternal.this, "pd_no_ad", "inapp", 37125, billingHelper);
                            }
                        }).build().show(getSupportFragmentManager(), "");
            }
        }
        return true;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        updateBlockingLayout();
    }

    private void updateBlockingLayout() {
        // The blocking layout is dimmed to 0.2 alpha and made inert only when an ad was shown or
        // loaded.
        if ((adShown || adLoaded) && blockingLayout != null) {
            blockingLayout.setEnabled(false);
            blockingLayout.setClickable(false);
            blockingLayout.setAlpha(0.2f);
            blockingLayout.setBlockInterceptEvent(true);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = true;
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_DOWN:
            case KeyEvent.KEYCODE_VOLUME_UP:
                if (!isSidePanelOpen()) {
                    if (cameraView == null) {
                        result = super.onKeyDown(keyCode, event);
                    } else if (!isShooting) {
                        if (captureMode.isVideo() && cameraView != null && cameraView.isRecording()) {
                            if (bottomRightPanel != null) {
                                bottomRightPanel.callOnClick();
                            }
                        } else {
                            AppLog.e("action down : " + this.isShooting);
                            if (captureMode.isVideo()) {
                                String[] permissions = new String[]{
                                        Manifest.permission.READ_EXTERNAL_STORAGE,
                                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                        Manifest.permission.RECORD_AUDIO
                                };

                                boolean isPermissionOk;
                                // Request code 4 must match onPermissionResult, which starts
                                // recording after the grant.
                                if (checkPermissions(permissions, 4) != BaseActivity.PermissionState.ALL_GRANTED) {
                                    AppLog.e("viddddk 2");
                                    isPermissionOk = false;
                                    permissionDenied = true;
                                } else {
                                    isPermissionOk = true;
                                }


                                if (isPermissionOk) {
                                    if (!cameraView.isRecording()) {
                                        if (videoShutterView != null) {
                                            videoShutterView.setMode(VideoShutterView.a_2.PAUSE);
                                        }
                                        handleRecordTap();
                                    } else {
                                        if (isSidePanelOpen()) {
                                            if (sidePanel.close()) {
                                                sidePanelOpen = false;
                                            }
                                        } else {
                                            onBackPressed();
                                        }
                                    }
                                }

                            } else {
                                if (!cameraView.isTakingPicture()) {
                                    prepareShot();
                                } else {
                                    if (isSidePanelOpen()) {
                                        if (sidePanel.close()) {
                                            sidePanelOpen = false;
                                        }
                                    } else {
                                        onBackPressed();
                                    }
                                }
                            }
                        }
                    }
                }
                break;
            // The record media key is consumed with no action.
            case KeyEvent.KEYCODE_MEDIA_RECORD:
                break;
            case KeyEvent.KEYCODE_CAMERA:
                if (isSidePanelOpen() || isShooting)
                    break;
                // There is no break, so control falls through to default. super.onKeyDown still
                // runs and its result is returned.
                if (cameraView != null) {
                    handler.removeCallbacks(shutterRunnable);
                    if (captureMode.isVideo()) {
                        if (videoShutterView != null && !cameraView.isRecording()) {
                            onClickView(videoShutterView);
                            String[] permissions = new String[]{
                                    Manifest.permission.READ_EXTERNAL_STORAGE,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                    Manifest.permission.RECORD_AUDIO
                            };
                            if (hasPermissions(permissions)) {
                                videoShutterView.setMode(VideoShutterView.a_2.PAUSE);
                            }
                        }
                    } else {
                        if (!cameraView.isTakingPicture()) {
                            prepareShot();
                        }
                    }
                }
            default:
                result = super.onKeyDown(keyCode, event);
                break;

        }
        return result;
    }

    @Override
    protected void onCameraResumed() {
        super.onCameraResumed();

        // shootOnResume fires at most once, and only after the camera is ready.
        if (cameraReady && shootOnResume) {
            shootOnResume = false;
            if (captureMode.isVideo()) {
                if (cameraView != null && !cameraView.isRecording()) {
                    if (videoShutterView != null) {
                        videoShutterView.setMode(VideoShutterView.a_2.PAUSE);
                    }
                    handleRecordTap();

                }
            } else {
                prepareShot();
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onPictureSaved(final Uri uri, final Bitmap bitmap) {
        // The shot flags are cleared on the calling thread before the UI work is posted.
        // showProgressComplete is also called on the calling thread.
        isShooting = false;
        isSaving = false;
        captureRequested = false;
        if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    handleSavedPicture(uri, bitmap);
                }
            });
        } else {
            handleSavedPicture(uri, bitmap);
        }

        showProgressComplete();

    }

    @TargetApi(Build.VERSION_CODES.M)
    private void handleSavedPicture(Uri uri, Bitmap bitmap) {
        AppLog.e("ON SAVED PIC "+ pictureSavedPending );
        if (bitmap != null) {
            if (!AppConfig.isSimpleMode) {
                // Removing the bitmap from the saver's pending list lets it be released.
                // peekInstance may return null when no saver exists.
                if (PictureSaver.peekInstance() != null)
                    PictureSaver.peekInstance().getPendingBitmaps().remove(bitmap);

            }
        }
        MemoryUtil.gc();
    }

    @Override
    public void onSaveUriReceived(Uri uri) {
    }

    @Override
    public void onCallSaved(Uri uri, boolean hasPath) {
        // uri.getPath() must be non-null to build the File. Its length is only logged.
        File file = new File(uri.getPath());

        AppLog.e("onCallSaved uri : " + file.length() + " hasPath : " + hasPath);

        // For an ad-shown capture, the result is RESULT_OK alone when the save has a path.
        // Otherwise the uri is returned in MediaStore.EXTRA_OUTPUT.
        if (adShown) {
            if (hasPath) {
                setResult(RESULT_OK);
            } else {
                Intent result = new Intent();
                result.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                setResult(RESULT_OK, result);
            }
        }

        // The global capture set in onCapturedFilteredBitmap is recycled here, just before the
        // activity finishes.
        if (AppConfig.capturedBitmap != null) {
            if (!AppConfig.capturedBitmap.isRecycled()) {
                AppConfig.capturedBitmap.recycle();
            }
        }

        MemoryUtil.gc();
        finish();
    }

    @Override
    protected void onRotationChanged(int result, int orientation, int second, float initial, boolean animation) {
        super.onRotationChanged(result, orientation, second, initial, animation);
        if (cameraView == null) return;

        if (animation) {
            AppLog.e("result : "+result+ " orientation : "+orientation+" second : "+second);

            // albumButton, filterButton2, rotatingIconImage, the capture and beauty buttons,
            // videoShutterView and the top buttons are used without null checks. They must be
            // bound before an animated rotation arrives.
            albumButton.animate().setDuration(250).rotation(initial);

            if (filterNameLabel != null){
                // Labels show only when the angle is a multiple of 180 and settings are hidden. At
                // 90, 90 % 180 = 90, so they fade out. The tag keeps that boolean for later
                // checks.
                filterNameLabel.setTag(initial % 180f == 0f);
                filterNameLabel.animate().setDuration(250).alpha((initial % 180f == 0f && !isSettingsVisible()) ? 1.0f : 0.0f).start();
            }

            filterButton2.animate().setDuration(250).rotation(initial);

            if (bottomLabel2 != null) {
                bottomLabel2.setTag(initial % 180f == 0f);
                bottomLabel2.animate().setDuration(250).alpha((initial % 180f == 0 && !isSettingsVisible()) ? 1.0f : 0.0f).start();
            }

            rotatingIconImage.animate().setDuration(250).rotation(initial);

            if (bottomText != null){
                bottomText.setTag(initial % 180f == 0f);
                bottomText.animate().setDuration(250).alpha((initial % 180f == 0f && !isSettingsVisible()) ? 1.0f : 0.0f).start();
            }

            captureModeButton.animate().setDuration(250).rotation(initial);
            captureButton.animate().setDuration(250).rotation(initial).start();
            beautyButton.animate().setDuration(250).rotation(initial).start();

            View v = findViewById(com.kirakira.app.R.id.ly_series);
            if(v != null)
                v.animate().setDuration(250).rotation(initial).start();

            videoShutterView.animate().setDuration(250).rotation(initial).start();
            topLeftButton.animate().setDuration(250).rotation(initial).start();
            topCenterButton.animate().setDuration(250).rotation(initial).start();
            topRightButton.animate().setDuration(250).rotation(initial).start();

            if (filterLabel != null) {
                if(!(filterLabel.getVisibility() == View.VISIBLE)){
                    rotateInfoLabel();
                }
            }

            if (isSettingsVisible()) {
                cameraControl.rotate((int)initial,250);
            }
        }
    }

    public CaptureMode getCameraState(){
        return this.captureMode;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        AppLog.e("fijwoifjweiojfiewj "+hasFocus);
        if (resumed) {
            // pictureSavedPending is set when a capture finishes while paused. The next focus
            // change after resuming clears the shot flags and restarts the preview.
            if (pictureSavedPending) {
                pictureSavedPending = false;
                isShooting = false;
                isSaving = false;
                AppLog.e("resquest "+hasFocus);
                if(cameraView!=null){
                    cameraView.restartPreview();
                }
            }
        }
    }

    @Override
    public void onCapturedFilteredBitmap(Bitmap filterBitmap) {
        try {
            // A null or recycled result cancels the capture instead of storing it.
            if (filterBitmap == null || filterBitmap.isRecycled()) {
                cameraView.cancelCapture();
            } else {
                if (!resumed)
                    pictureSavedPending = true;

                // In continuous-shot mode the flags stay set so shooting carries on.
                if (!AppConfig.continuousShot) {
                    isShooting = false;
                    isSaving = false;
                }

                AppLog.e("SAVED CAPTUREDPICTURE onCapturedFilteredBitmap "+ captureRequested+ " "+(filterBitmap!=null && !filterBitmap.isRecycled()));

                AppConfig.capturedBitmap = filterBitmap;

                if (AppConfig.qualityLevel != AppConfig.QualityLevel.NORMAL) {
                    // Above NORMAL quality, the captured image is shown through a group holding
                    // only a BasicFilter.
                    cameraView.showFilteredBitmap(filterBitmap, null, new FilterGroup(new BasicFilter()), Rotation.NORMAL, false, false);
                }
                MemoryUtil.gc();

            }
        } catch (Exception e) {
            e.printStackTrace();
            AppLog.e("onCapturedFilteredBitmap error " + e.getLocalizedMessage());
        }
    }

    @Override
    protected void onPermissionResult(int requestCode) {
        super.onPermissionResult(requestCode);
        permissionDenied = false;
        // Request code 11 resumes the save deferred in processBitmaps. The held bitmaps are
        // cleared afterwards whether the save succeeded or not.
        if (requestCode == 11) {
            AppLog.e("kang permission FILE all granted2");
            c_2.a(new e_2<Object>() {
                @Override
                public void a(d_2<Object> emitter) {
                    if(savePictureFiles(pendingBitmap, outputBitmap, pendingFilteredBitmap, ActivityCameraInternal.this)){
                        emitter.j_();
                    }else{
                        emitter.a(null);
                    }
                    pendingBitmap = null;
                    outputBitmap = null;
                    pendingFilteredBitmap = null;
                }
            })
                    .b(a.b.h.a_2.b()).a(a.b.a.b.a_2.a())
                    .a(jpegCallbackRx);
        } else if (requestCode == 12) {
            openAlbum(false);
        } else if (requestCode == 10) {
            startCamera();
        } else if (requestCode == 3) {
            saveCameraFirstFlag();
        } else if (requestCode == 4) {
            toggleVideoRecording(false);
            if (videoShutterView != null) {
                videoShutterView.setTouchAnimation(true);
                videoShutterView.setMode(VideoShutterView.a_2.PAUSE);
            }
        }
    }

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
            isLongPressing = true;
            setCaptureMode(CaptureMode.VIDEO_FROM_CAMERA);
            super.onLongPress(e);
        }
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


    enum ResizeMode {
        FIT_IN_OUTSIZE,
        MULTIPLE_OF_OUTSIZE,
        MIN_SIZE
    }
}
