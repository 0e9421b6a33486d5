// Stand-in for the jpbrothers engine's rotation type: clockwise quarter turns of a picture or a recording.
package com.jpbrothers.android.engine.base.common;

public enum Rotation {
    CW_0, CW_90, CW_180, CW_270;

    public static final Rotation NORMAL = CW_0;

    public static Rotation fromDegrees(int degrees) {
        return values()[((degrees % 360 + 360) % 360) / 90];
    }

    public static boolean isPortrait(Rotation rotation) {
        return rotation == CW_0 || rotation == CW_180;
    }

    public int degrees() {
        return ordinal() * 90;
    }
}
