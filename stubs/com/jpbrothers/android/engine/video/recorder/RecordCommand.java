// Stand-in for the jpbrothers engine's record command: one cell to record, or the FINISH / CANCEL order.
package com.jpbrothers.android.engine.video.recorder;

import android.graphics.Rect;

import com.jpbrothers.android.engine.base.common.Rotation;
import com.jpbrothers.android.engine.video.data.RecordingInfo;

public class RecordCommand {
    public static final RecordCommand FINISH = new RecordCommand(null, null, null, null, false);
    public static final RecordCommand CANCEL = new RecordCommand(null, null, null, null, false);

    public final String videoPath;
    public final String pcmPath;
    public final Rect rect;
    public final Rotation rotation;
    public final boolean blackBar;
    /** The plan this command belongs to, set when it is added to one. */
    public RecordingInfo info;

    public RecordCommand(String videoPath, String pcmPath, Rect rect, Rotation rotation, boolean blackBar) {
        this.videoPath = videoPath;
        this.pcmPath = pcmPath;
        this.rect = rect;
        this.rotation = rotation;
        this.blackBar = blackBar;
    }
}
