// Stand-in for the jpbrothers engine's video recorder: instead of encoding an MP4 it writes the preview frames it is
// given (NV21, after a one-line size header) to the command's file, and reports to the screen's handler like the engine:
// 5885 when a file is finished, 5883 when the recorder is idle again, and 6053 once when the time its frames cover
// (pauses left out) reaches VideoPaths.maxDuration, unless the duration is unlimited.
package com.jpbrothers.android.engine.video.recorder;

import android.os.Handler;
import android.os.SystemClock;
import android.util.Pair;

import com.jpbrothers.android.engine.video.data.RecordingInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class VideoRecorder {
    public static final int MSG_FILE_DONE = 5885;
    public static final int MSG_IDLE = 5883;
    public static final int MSG_TIME_LIMIT = 6053;

    private Handler handler;
    private RecordCommand command;
    private OutputStream out;
    private boolean paused;
    private boolean starting;
    private boolean saving;
    private long startTime;
    private int frameCount;
    /** The time the recorded frames cover, the gaps of pauses left out. */
    private long recordedTime;
    private long lastFrameTime;
    private boolean limitReported;

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    /** Opens the command's file and records the frames that follow; false when the file cannot be written. */
    public synchronized boolean start(RecordCommand command, boolean useMediaCodec) {
        try {
            File file = new File(command.videoPath);
            file.getParentFile().mkdirs();
            out = new FileOutputStream(file);
        } catch (IOException e) {
            return false;
        }
        this.command = command;
        paused = false;
        starting = true;
        frameCount = 0;
        recordedTime = 0;
        lastFrameTime = 0;
        limitReported = false;
        startTime = SystemClock.uptimeMillis();
        if (command.info != null) {
            command.info.frames.clear();
            command.info.videoInfo = new RecordingInfo.VideoInfo(command.rect.width(), command.rect.height());
        }
        return true;
    }

    /** Appends one preview frame while recording and not paused. */
    public synchronized void onFrame(byte[] nv21, int width, int height) {
        if (out == null || paused) {
            return;
        }
        try {
            if (frameCount == 0) {
                out.write((width + "x" + height + "\n").getBytes());
            }
            out.write(nv21);
        } catch (IOException e) {
            return;
        }
        if (command.info != null) {
            command.info.frames.add(Pair.create((SystemClock.uptimeMillis() - startTime) / 1000f, frameCount));
        }
        frameCount++;
        starting = false;
        long now = SystemClock.uptimeMillis();
        recordedTime += lastFrameTime > 0 ? now - lastFrameTime : 0;
        lastFrameTime = now;
        if (!limitReported && !VideoPaths.isUnlimitedDuration() && recordedTime >= VideoPaths.maxDuration && handler != null) {
            limitReported = true;
            handler.sendEmptyMessage(MSG_TIME_LIMIT);
        }
    }

    public synchronized void togglePause() {
        if (out != null) {
            paused = !paused;
            lastFrameTime = 0;
        }
    }

    /** FINISH keeps the file and reports it, CANCEL deletes it; both leave the recorder idle. */
    public void sendCommand(RecordCommand order) {
        synchronized (this) {
            if (out == null) {
                return;
            }
            saving = true;
            try {
                out.close();
            } catch (IOException ignored) {
            }
            out = null;
            starting = false;
            if (order == RecordCommand.CANCEL) {
                new File(command.videoPath).delete();
            }
            saving = false;
        }
        if (handler != null) {
            if (order == RecordCommand.FINISH) {
                handler.sendEmptyMessage(MSG_FILE_DONE);
            }
            handler.sendEmptyMessage(MSG_IDLE);
        }
    }

    public synchronized boolean isRecording() {
        return out != null;
    }

    public synchronized boolean isPaused() {
        return out != null && paused;
    }

    public synchronized boolean isStarting() {
        return starting;
    }

    public synchronized boolean isSaving() {
        return saving;
    }
}
