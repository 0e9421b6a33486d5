// Stand-in for the jpbrothers engine's encoder settings: this recorder times a recording by the wall clock.
package com.jpbrothers.android.engine.video.encoder;

public class RecorderConfig {
    public static boolean usesManualTiming() {
        return true;
    }
}
