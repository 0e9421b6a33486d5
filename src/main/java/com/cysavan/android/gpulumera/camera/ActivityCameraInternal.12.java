package com.cysavan.android.gpulumera.camera;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Build;
import android.os.Environment;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;
import com.cysavan.android.gpulumera.config.AppConfig;
import com.cysavan.android.gpulumera.core.CameraCallbacks;
import com.cysavan.android.gpulumera.ui.ScaleRotateImageView;
import com.cysavan.android.gpulumera.ui.VerticalSeekBar;
import com.cysavan.android.gpulumera.ui.VideoShutterView;
import com.cysavan.android.gpulumera.util.AppUtils;
import com.jpbrothers.android.engine.base.util.DeviceUtils;
import com.jpbrothers.android.engine.video.VideoUtils;
import com.jpbrothers.android.engine.video.data.RecordCommand;
import com.jpbrothers.android.engine.video.data.RecordingInfo;
import com.jpbrothers.android.engine.video.data.Rotation;
import com.jpbrothers.android.engine.video.data.TexturePool;
import com.jpbrothers.android.engine.video.data.VideoPaths;
import com.jpbrothers.android.engine.video.data.VideoSize;
import com.jpbrothers.android.engine.view.EngineView;
import com.jpbrothers.base.ui.NumberSeekbar;
import com.jpbrothers.base.ui.ScaleLinearLayout;
import com.jpbrothers.base.ui.ScaleRelativeLayout;
import com.jpbrothers.base.util.BaseHandler;
import com.jpbrothers.base.util.log.AppLog;
import java.io.File;
import java.util.ArrayDeque;
import java.util.Queue;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
public class ActivityCameraInternal extends CameraActivityBase
        implements CameraCallbacks,
        AppUtils.FilterChangeListener,
        EngineView.ViewSizeMode {

    /**
     * Static, so it is shared across instances. runNextCommand reads useMediaCodec from whatever
     * was built last.
     */
    private static RecordingInfo mRecInfo;
    protected ScaleRelativeLayout blockingLayout;
    protected ScaleRelativeLayout bottomLayout;
    protected RelativeLayout bottomLayout2;
    protected RelativeLayout bottomPanel;
    protected ScaleRotateImageView shutterButton;
    protected ScaleRotateImageView overlayButton;
    protected NumberSeekbar intensitySeekBar;
    protected VideoShutterView videoShutterView;
    protected VerticalSeekBar exposureSeekBar;
    protected ScaleLinearLayout menuLayout;
    protected ScaleLinearLayout flashButton;
    protected ScaleLinearLayout bottomPanel2;
    private int mMaxRecordSizeMb;
    private Queue<RecordCommand> mCollageCommandQueue;
    private boolean mCameraError;
    private boolean mCameraDisabled;
    private RelativeLayout bottomPanel3;
    private ScaleRotateImageView filterImageView;
    /**
     * The modes handled are 1, 2, 3, 4 and 16.
     */
    private int mCollageMode = 1;

    enum ResizeMode {
        FIT_IN_OUTSIZE,
        MULTIPLE_OF_OUTSIZE,
        MIN_SIZE
    }

    private class BitmapSet {
        public boolean available = true;
        public Bitmap first;
        public Bitmap second;
        public Bitmap third;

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
            // A single tap behaves like pressing the shutter.
            if (shutterButton != null)
                onClickView(shutterButton);
            return super.onSingleTapUp(e);
        }

        @Override
        public void onLongPress(MotionEvent e) {
            // The flag is set before switching to video capture, so the mode change already sees a
            // long press.
            isLongPressing = true;
            setCaptureMode(CaptureMode.VIDEO_FROM_CAMERA);

            super.onLongPress(e);
        }

    }

    public void setControlsEnabled(boolean v) {
        if (cameraModeLayout != null) {
            cameraModeLayout.setEnabled(v);

        }

        if (intensitySeekBar != null) {
            intensitySeekBar.setEnabled(v);
        }

        if (menuLayout != null) {
            menuLayout.setEnabled(v);
        }

        if(bottomPanel2 != null) {
            bottomPanel2.setEnabled(v);
        }

        if(flashButton != null) {
            flashButton.setEnabled(v);
        }



        if (shutterButton != null) {
            shutterButton.setEnabled(v);
        }
        if(videoShutterView != null) {
            videoShutterView.setEnabled(v);
        }
        if (bottomLayout != null) {
            bottomLayout.setEnabled(v);
            // A disabled bottom layout is dimmed to 0.3. showOverlays may raise it back.
            bottomLayout.setAlpha(v ? 1f : 0.3f);
        }
        if (exposureSeekBar != null) {
            exposureSeekBar.setEnabled(v);
        }
    }

    private void showOverlays(boolean force_show) {
        // Both listeners only ever raise alpha, so a view already more opaque than the animated
        // value is never dimmed. The bottom layout starts from 0.4.
        ValueAnimator opacityOverlay = ValueAnimator.ofFloat(0, 1);
        opacityOverlay.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
// Use animation position to determine alpha
                float f = (float) animation.getAnimatedValue();
                if (blockingLayout != null && f > blockingLayout.getAlpha())
                    blockingLayout.setAlpha(f);
                if (cameraModeLayout != null && f > cameraModeLayout.getAlpha()) cameraModeLayout.setAlpha(f);
                if (bottomPanel3 != null && f > bottomPanel3.getAlpha()) bottomPanel3.setAlpha(f);

            }
        });

        ValueAnimator opacityPanel = ValueAnimator.ofFloat(0.4f, 1);
        opacityPanel.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
// Use animation position to determine alpha
                float f = (float) animation.getAnimatedValue();
                if (bottomLayout != null && f > bottomLayout.getAlpha())
                    bottomLayout.setAlpha(f);
            }
        });

        AnimatorSet animSet = new AnimatorSet();
        animSet.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (blockingLayout != null)
                    blockingLayout.setEnabled(true);
                if (cameraModeLayout != null)
                    cameraModeLayout.setEnabled(true);
                if (bottomPanel3 != null) bottomPanel3.setEnabled(true);
                if (overlayButton != null)
                    overlayButton.setEnabled(true);
                if (filterImageView != null)
                    filterImageView.setEnabled(true);
                if (bottomLayout != null)
                    bottomLayout.setEnabled(true);


            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                if (findViewById(com.kirakira.app.R.id.ly_series) != null)
                    findViewById(com.kirakira.app.R.id.ly_series).setVisibility(View.VISIBLE);
                if (blockingLayout != null)
                    blockingLayout.setVisibility(View.VISIBLE);


            }

        });
        animSet.setDuration(250);
        if (opacityOverlay != null && opacityPanel != null) {
            animSet.playTogether(opacityOverlay, opacityPanel);
            animSet.start();
        } else {
            if (bottomPanel3 != null) {
                bottomPanel3.setEnabled(true);
                bottomPanel3.setAlpha(1f);
            }
            if (overlayButton != null) overlayButton.setEnabled(true);
            if (filterImageView != null) filterImageView.setEnabled(true);
            if (bottomLayout != null) {
                bottomLayout.setEnabled(true);
                bottomLayout.setAlpha(1f);
            }
        }
        setButtonsEnabled(true, force_show);

    }

    RecordingInfo buildRecordingInfo(Rotation rotation, int h, int v, boolean isBlackBarRecording,
                                 ResizeMode resizeMode) {
        RecordingInfo mrecordingInfo = new RecordingInfo();
        float ratio = 1.0f;
        mrecordingInfo.outSize = VideoUtils.getDefaultOutSize(Rotation.CW_0, pictureMode == CameraConfig.PIC_FULL);
        if (pictureMode == CameraConfig.PIC_FULL) { //full screen
            // Width over full height including the navigation bar, e.g. 1080 / (1794 + 126) =
            // 0.5625.
            ratio = (float) AppConfig.screenSize.x / (AppConfig.screenSize.y + AppConfig.navBarHeight);

        }
        if (pictureMode == CameraConfig.PIC_4X3) {
            ratio = 3.0f / 4;
        }
        boolean minSDK = android.os.Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN;
        // True for every grid except 1x1, since 1 + 1 = 2 is the only sum not above 2.
        boolean collagePicture = (h + v) > 2;
        boolean isPortraitCollage = Rotation.isPortrait(rotation);
        int standardHeight = pictureMode == CameraConfig.PIC_FULL ? 640 : 480;
        // A forced min-size flag overrides the caller's mode and also bypasses the old-device size
        // below.
        if (VideoPaths.COLLAGE_FORCE_MIN_SIZE_MODE) {
            AppLog.info("Coll:change collage mode to FIT_IN_OUTSIZE due to VideoGlobal.COLLAGE_FORCE_MIN_SIZE_MODE:true");
            resizeMode = ResizeMode.FIT_IN_OUTSIZE;
        }

        // The default size is built for CW_0 portrait. Landscape swaps width and height before any
        // scaling, so the later size rules act on the swapped values.
        if (!isPortraitCollage) {
            int tmp = mrecordingInfo.outSize.width;
            mrecordingInfo.outSize.width = mrecordingInfo.outSize.height;
            mrecordingInfo.outSize.height = tmp;
        }


        // On API 17 or lower, any multi-cell collage gets a fixed 360 x standardHeight output
        // (360x640 full screen, 360x480 otherwise), and h and v are not multiplied in. The
        // forced-size flag skips this branch.
        if (minSDK && collagePicture && !VideoPaths.COLLAGE_FORCE_MIN_SIZE_MODE) {
            // collages on old devices are recorded at a small fixed size
            AppLog.info("Coll:this is minDevice, change to small size");
            mrecordingInfo.outSize = new VideoSize(360, standardHeight);
        } else {
            if (resizeMode == ResizeMode.MULTIPLE_OF_OUTSIZE) {
                // This unbraced if only guards the clamp. The h and v multiplication below always
                // runs in this mode.
                if (VideoPaths.RESTRICT_COLLAGE_SIZE)
                    if (mrecordingInfo.outSize.width > standardHeight && collagePicture) {
                        AppLog.info("Coll:restrict too large size due to irregular media player error");
                        // The clamp keeps the aspect ratio while setting the cell width to 480,
                        // e.g. 720x1280 becomes 480x853 (1.777 * 480 = 853.3, rounded).
                        float tmpRatio = (float) mrecordingInfo.outSize.height / (float) mrecordingInfo.outSize.width;
                        mrecordingInfo.outSize.width = 480;
                        mrecordingInfo.outSize.height = Math.round(tmpRatio * mrecordingInfo.outSize.width);
                    }
                // Each cell keeps the per-cell size and the whole frame grows, e.g. 480x640 with
                // h=2, v=1 gives 960x640.
                mrecordingInfo.outSize.width *= h;
                mrecordingInfo.outSize.height *= v;
            } else if (resizeMode == ResizeMode.MIN_SIZE) {
                // Built from fixed numbers, so the earlier width/height swap is ignored, e.g. 2x2
                // full screen gives 720x1280, otherwise 720x960. FIT_IN_OUTSIZE has no branch: the
                // cells split the unchanged outSize.
                mrecordingInfo.outSize.width = h * 360;
                mrecordingInfo.outSize.height = standardHeight * v;

            }
        }

        Rect[] rects = VideoUtils
                .getCollageRects(mrecordingInfo.outSize, h, v, ratio, rotation);
        // Only the first cell is checked. When it is 360 px or narrower, MediaCodec is turned off
        // whatever USE_MEDIA_CODEC says.
        boolean forceUseFFmpeg = rects[0].width() <= 360;
        if (forceUseFFmpeg) {
            AppLog.warn("forceUseFFmpeg = true");
            mrecordingInfo.useMediaCodec = false;
        } else {
            mrecordingInfo.useMediaCodec = VideoPaths.USE_MEDIA_CODEC;
        }

        AppLog.info("Coll:outSize:" + mrecordingInfo.outSize + " collX:" + h + " collY:" + v
                + " sizeMode:" + resizeMode
                + " mCollageSquare:"
                + " USE_MEDIA_CODEC:" + VideoPaths.USE_MEDIA_CODEC);

        // Single output records only rects[0], with no PCM path, into a timestamp-named file under
        // Movies/Kirakira. It also sets VideoPaths.outputPath as a side effect.
        if (VideoPaths.isSingleOutput()) {
            long timestamp = System.currentTimeMillis();

            String mVideoDirPath = Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_MOVIES).getAbsolutePath() + "/Kirakira";
            File vDir = new File(mVideoDirPath);
            if (vDir != null && !vDir.exists()) {
                vDir.mkdirs();
            }
            VideoPaths.outputPath = mVideoDirPath + "/" + AppUtils.getFileName(timestamp) + ".mp4";
            mrecordingInfo.commands.add(new RecordCommand(VideoPaths.outputPath, null,
                    rects[0], rotation, isBlackBarRecording));
        } else {

            // One command per cell, in rect order. Files are named by index in tempDir, so a new
            // recording reuses the same coll<idx> names.
            for (int idx = 0; idx < rects.length; idx++) {
                mrecordingInfo.commands.add(new RecordCommand(VideoPaths.tempDir
                        + "/coll" + idx + ".mp4", VideoPaths.tempDir
                        + "/coll" + idx + ".pcm", rects[idx], rotation, isBlackBarRecording));
            }


        }

        return mrecordingInfo;

    }

    /**
     * Maps mCollageMode to a grid. Modes 2 and 3 mirror each other: mode 2 is 2 across at CW_0 and
     * 2 down at CW_90, and mode 3 is the reverse. Returns true only when the first command
     * actually starts.
     */
    private boolean startCollageRecording(Rotation rotation, boolean isBlackBarRecording) {
        boolean startRecording = false;
        if (mCollageMode == 1) {

            mRecInfo = buildRecordingInfo(rotation, 1, 1, isBlackBarRecording, ResizeMode.MULTIPLE_OF_OUTSIZE);

        } else if (mCollageMode == 2) {
            if (rotation == Rotation.CW_0) {
                mRecInfo = buildRecordingInfo(rotation, 2, 1, isBlackBarRecording, ResizeMode.MULTIPLE_OF_OUTSIZE);
            } else if (rotation == Rotation.CW_90) {
                mRecInfo = buildRecordingInfo(rotation, 1, 2, isBlackBarRecording, ResizeMode.MULTIPLE_OF_OUTSIZE);
            }
        } else if (mCollageMode == 3) {
            if (rotation == Rotation.CW_0) {
                mRecInfo = buildRecordingInfo(rotation, 1, 2, isBlackBarRecording, ResizeMode.MULTIPLE_OF_OUTSIZE);
            } else if (rotation == Rotation.CW_90) {
                mRecInfo = buildRecordingInfo(rotation, 2, 1, isBlackBarRecording, ResizeMode.MULTIPLE_OF_OUTSIZE);
            }
        } else if (mCollageMode == 4) {
            mRecInfo = buildRecordingInfo(rotation, 2, 2, isBlackBarRecording, ResizeMode.MIN_SIZE);
        } else if (mCollageMode == 16) {
            mRecInfo = buildRecordingInfo(rotation, 4, 4, isBlackBarRecording, ResizeMode.FIT_IN_OUTSIZE);
        }
        // When the check fails, no queue is built and false is returned after the toast.
        if (!mRecInfo.checkCoordinateIntegrity()) {
            AppLog
                    .error("mRecInfo.checkCoordinateIntegrity() failed");
            Toast.makeText(
                    ActivityCameraInternal.this,
                    "콜라주 좌표가 잘못 설정되었습니다. 녹화를 중지합니다",
                    Toast.LENGTH_SHORT).show();
        } else {
            // A fresh queue on every start. runNextCommand consumes it in the order of
            // mRecInfo.commands.
            mCollageCommandQueue = new ArrayDeque<>();
            for (int i = 0; i < mRecInfo.commands.size(); i++) {
                AppLog.debug("command:add:videoPath:"
                        + mRecInfo.commands.get(i).videoPath);
                mCollageCommandQueue.add(mRecInfo.commands.get(i));

            }

            buildDebugInfo();

            startRecording = runNextCommand();
        }
        return startRecording;


    }

    /**
     * Free space in tempDir is checked before every command. Below the minimum, message 6051 goes
     * to mHandler, nothing is polled and false is returned.
     */
    private boolean runNextCommand() {
        boolean run = false;
        int freeSize = (int) DeviceUtils.getFreeSpaceMb(new File(VideoPaths.tempDir));
        if (freeSize < VideoPaths.MIN_FREE_SPACE_MB) {
            mHandler.sendEmptyMessage(6051);
        } else {
            // The size limit is 90% of free space, truncated, unless the global maximum is lower,
            // e.g. 1000 MB free gives 900.
            mMaxRecordSizeMb = Math.min(VideoPaths.MAX_RECORD_SIZE_MB, (int) (freeSize * 0.9));  //keep only limited MB
            AppLog.info("mTargetMaxSizeMB:" + mMaxRecordSizeMb);

            VideoUtils.prepare();
            // An empty queue only logs and returns false. VideoUtils.prepare() has already run by
            // then.
            if (mCollageCommandQueue.peek() != null) {
                RecordCommand command = mCollageCommandQueue.poll();
                AppLog.debug("command:consume:videoPath:" + command.videoPath + " mUseMediaCodec:" + mRecInfo.useMediaCodec);
                run = mRecorder.start(command, mRecInfo.useMediaCodec);
            } else {
                AppLog.warn("mCollageCommandQueue is empty");
            }
        }
        return run;
    }

    private String buildDebugInfo() {
        int texWidth = 0, texHeight = 0;
        if (mRecInfo != null && mRecInfo.outSize != null) {
            texWidth = mRecInfo.outSize.getWidth();
            texHeight = mRecInfo.outSize.getHeight();
        }
        // Four bytes per pixel, with the total in whole MB, e.g. 960x640 with 10 textures is
        // 24,576,000 bytes, reported as 23.
        int bytesPerTexture = texWidth * texHeight * 4;
        int numTexture = TexturePool.getInstance().getTextureCount();
        int mem = bytesPerTexture * numTexture / 1024 / 1024;
        // FRAME_LOSS packs two counters: the low three decimal digits are "In" and the thousands
        // are "Gap", e.g. 12034 shows 34/12. Mode 3 is labelled "2V".
        return "numTex:" + numTexture + " Mem:" + mem
                + "\nColNum:" + (mCollageMode == 3 ? "2V" : "" + mCollageMode)
                + " GL_THD:" + VideoPaths.GL_THREAD
                + " FPS:" + VideoPaths.FPS
                + " MediaCodec:" + VideoPaths.USE_MEDIA_CODEC
                + "\n DLev:" + DeviceUtils.getDeviceLevel()
                + "\nFLoss:In/Gap(" + (VideoPaths.FRAME_LOSS % 1000) + "/" + (VideoPaths.FRAME_LOSS / 1000) + ")"
                + " Enc TX" + VideoPaths.ENC_TX + " TS" + VideoPaths.ENC_TS
                ;

    }

    @Override
    public void onCameraReady(String perm) {

        // Does nothing without the CAMERA permission.
        if (hasPermissions(new String[]{"android.permission.CAMERA"})) {
            super.onCameraReady(perm);

            // On error or when the camera is disabled, the notice shows for 2000 ms and the
            // activity finishes after the same delay. Otherwise the notice has no timeout (-1).
            if (!mCameraError && !mCameraDisabled) {

                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        showNotification(getString(io.monsterx.R.style.Base_V21_Theme_AppCompat_Light_Dialog), -1, false);

                        // Controls stay disabled until onScreenReady enables them.
                        setControlsEnabled(false);
                    }
                });
            } else {

                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        showNotification(getString(io.monsterx.R.style.Base_V21_Theme_AppCompat_Light_Dialog), 2000, false);

                        setControlsEnabled(false);
                        new BaseHandler().postDelayed(
                                new Runnable() {

                                    @Override
                                    public void run() {
                                        finish();
                                    }
                                }, 2000L);
                    }
                });
            }
        }
    }

    @Override
    public void onScreenReady() {
        super.onScreenReady();
        // Views are touched only on the UI thread.
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                setControlsEnabled(true);
            }
        });

    }

    /**
     * Shows the drawable, fades it from 1 to 0 over 300 ms, then hides it with GONE.
     */
    private void setImageWithFade(final int index, final ImageView view) {
        Animation current = new AlphaAnimation(1, 0);
        current.setDuration(300);
        current.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

                if (view != null) {

                    view.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (view != null) {

                    view.setVisibility(View.GONE);
                }
            }
        });
        if (view != null) {
            view.setImageDrawable(getResources().getDrawable(index));
            // Clears any running fade first, so only the new animation's end listener leaves the
            // view GONE.
            view.clearAnimation();
            view.startAnimation(current);
        }
    }

}
