// Stand-in for the jpbrothers engine's preview modes.
package com.jpbrothers.android.engine.view.preview;

public enum PreviewMode {
    STILL_IMAGE, VIDEO
}
