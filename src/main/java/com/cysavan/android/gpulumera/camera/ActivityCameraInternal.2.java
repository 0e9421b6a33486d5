package com.cysavan.android.gpulumera.camera;

import android.Manifest;
import android.annotation.TargetApi;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import com.jpbrothers.android.engine.video.recorder.VideoPaths;
import com.jpbrothers.android.engine.view.RenderView;
import com.jpbrothers.base.util.log.AppLog;
import com.cysavan.android.gpulumera.common.AppConfig;
import com.cysavan.android.gpulumera.common.AppStyle;
import com.cysavan.android.gpulumera.helper.CameraCallbacks;
import com.cysavan.android.gpulumera.helper.CameraPrefs;
import com.cysavan.android.gpulumera.component.filter.FilterChangeListener;
import com.cysavan.android.gpulumera.ui.VideoShutterView;

@TargetApi(17)
public class ActivityCameraInternal extends CameraActivityBase implements CameraCallbacks, FilterChangeListener,
        RenderView.ViewSizeMode {
    private boolean adLoaded;
    private boolean adEnabledFlag = true;

    // record
    private ProgressBar recordProgressBar;
    protected VideoShutterView videoShutterView;
    private TextView recordTimeText;
    private boolean adPendingFlag = false;

    private int timerSeconds;

    enum ResizeMode {
        FIT_IN_OUTSIZE,
        MULTIPLE_OF_OUTSIZE,
        MIN_SIZE
    }


    private void loadPreferences() {
        isCameraFirst = prefs.getBoolean("isCameraFirst", true);

        // save
        AppConfig.imageSavePath = prefs.getString("imageSavePath", AppConfig.defaultImageSavePath);
        // loadSettings runs before applySettings, so the settings applied are the ones just read
        // from prefs.
        CameraPrefs.loadSettings(this, prefs);
        CameraPrefs.applySettings(this);
        AppConfig.isCameraReady = true;
        AppConfig.isSaveEnabled = true;
        AppConfig.isSaveOrig = prefs.getBoolean("isSaveOrig", false);
        AppConfig.isGeoTag = prefs.getBoolean("isGeoTag", false);
        // Only the default changes with flipLeftByDefault. A stored "isFlipLeft" value always
        // takes precedence.
        if (AppConfig.flipLeftByDefault) {
            AppConfig.isFlipLeft = prefs.getBoolean("isFlipLeft", true);
        } else {
            AppConfig.isFlipLeft = prefs.getBoolean("isFlipLeft", false);
        }

        // Quality is always reset to NORMAL and is never read from prefs.
        AppConfig.qualityLevel = AppConfig.QualityLevel.NORMAL;
        // A missing key yields -1 for both previewBlur and gridType.
        AppConfig.previewBlur = prefs.getInt("isPreviewBlur", -1);
        AppConfig.gridType = prefs.getInt("mGridType", -1);
        timerSeconds = prefs.getInt("timer", 0);
        AppConfig.isBright = prefs.getBoolean("bright", false);

        // Runs only while adLoaded is false. A non-video mode becomes CAMERA and a video mode
        // becomes VIDEO_FROM_CAMERA, and prevCaptureMode is set to CAMERA in both branches.
        if (adLoaded == false) {
            if (captureMode.isVideoMode() == false) {
                captureMode = CaptureMode.CAMERA;
                prevCaptureMode = CaptureMode.CAMERA;
            } else {
                captureMode = CaptureMode.VIDEO_FROM_CAMERA;
                prevCaptureMode = CaptureMode.CAMERA;
            }
        }

        adEnabledFlag = prefs.getBoolean("isInterstitialAd", true);
        adPendingFlag = prefs.getBoolean("isInterstitialAdKr", false);
    }

    private void setupRecording() {
        // Paths are rebuilt under the app's files directory only when useInternalStorage is set.
        // Otherwise the existing VideoPaths values are kept.
        if (VideoPaths.useInternalStorage) {
            VideoPaths.baseDir = this.getFilesDir().getAbsolutePath();
            VideoPaths.videoPath = VideoPaths.baseDir + "/pictail.mp4";
            VideoPaths.pcmPath = VideoPaths.baseDir + "/pictail.pcm";
            VideoPaths.pngDir = VideoPaths.baseDir + "/png";
            VideoPaths.tempAudioPath = VideoPaths.baseDir + "/temp_audio.mp4";
            VideoPaths.bgmDir = VideoPaths.baseDir + "/bgm";
        }

        recordTimeText = (TextView) this.findViewById(com.kirakira.app.R.id.tv_recording_infinite);
        recordTimeText.setVisibility(View.INVISIBLE);
        viewStyler.apply(AppStyle.primary, io.monsterx.R.drawable.exo_controls_previous, new TextView[]{ recordTimeText });

        // Each setup resets the recording mode to the default, so a previous mode does not carry
        // over.
        VideoPaths.currentMode = VideoPaths.defaultMode;
        recordProgressBar = (ProgressBar) this.findViewById(com.kirakira.app.R.id.pb_recoding);
        recordProgressBar.setProgress(0);
        recordProgressBar.setVisibility(View.INVISIBLE);

        // without storage and audio permissions the shutter does not animate on touch
        if (!hasPermissions(new String[]{
            Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.RECORD_AUDIO})) {
            AppLog.e("viddddk 0");
            videoShutterView.setTouchAnimation(false);
        }
        // The shutter starts hidden whether or not the permissions are granted.
        videoShutterView.setVisibility(View.INVISIBLE);
    }

    private class CameraGestureListener extends GestureDetector.SimpleOnGestureListener {

        public CameraGestureListener() {

        }

        @Override
        public boolean onSingleTapUp(MotionEvent motionEvent) {
            // Taps are forwarded to onClickView only once shutterButton exists.
            if (shutterButton != null) {
                onClickView(shutterButton);
            }
            return super.onSingleTapUp(motionEvent);
        }

        @Override
        public void onLongPress(MotionEvent e) {
            // The flag is set before the video seekbar theme is applied.
            isLongPressing = true;
            applySeekbarTheme(CaptureMode.VIDEO_FROM_CAMERA);

            super.onLongPress(e);
        }
    }

}
