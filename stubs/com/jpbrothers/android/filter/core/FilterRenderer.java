// Stand-in for the jpbrothers filter renderer's callback and states.
package com.jpbrothers.android.filter.core;

public class FilterRenderer {
    public interface ReadyListener {
        void onReady();
    }

    public enum RenderState {
        NONE, START
    }
}
