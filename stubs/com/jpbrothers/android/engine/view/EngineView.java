// Stand-in for the jpbrothers engine's view base: only its ViewSizeMode marker is used by the app.
package com.jpbrothers.android.engine.view;

public class EngineView {
    /** Marks a class that lays out engine views itself. */
    public interface ViewSizeMode {
    }
}
