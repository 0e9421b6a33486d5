// Stand-in for the jpbrothers engine's recording plan: output size, one command per collage cell, and what was recorded.
package com.jpbrothers.android.engine.video.data;

import android.graphics.Rect;
import android.util.Pair;

import com.jpbrothers.android.engine.video.recorder.RecordCommand;

import java.util.ArrayList;
import java.util.List;

public class RecordingInfo {
    /** Size of the recorded picture; getLength() is its width in pixels. */
    public static class VideoInfo {
        private final int width;
        private final int height;

        public VideoInfo(int width, int height) {
            this.width = width;
            this.height = height;
        }

        public int getLength() {
            return width;
        }

        public int getHeight() {
            return height;
        }
    }

    public VideoSize outSize;
    public boolean useMediaCodec;
    /** Commands know the plan they belong to, so the recorder can report into it. */
    public final List<RecordCommand> commands = new ArrayList<RecordCommand>() {
        @Override
        public boolean add(RecordCommand command) {
            command.info = RecordingInfo.this;
            return super.add(command);
        }
    };
    public VideoInfo videoInfo;
    /** One (seconds since the start, frame number) pair per recorded frame. */
    public final List<Pair<Float, Integer>> frames = new ArrayList<>();

    /** True when every cell is a non-empty part of the output picture. */
    public boolean checkCoordinateIntegrity() {
        if (outSize == null || commands.isEmpty()) {
            return false;
        }
        Rect bounds = new Rect(0, 0, outSize.width, outSize.height);
        for (RecordCommand command : commands) {
            if (command.rect == null || command.rect.isEmpty() || !bounds.contains(command.rect)) {
                return false;
            }
        }
        return true;
    }
}
