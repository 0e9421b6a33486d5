// Stand-in for the jpbrothers filter engine's actions.
package com.jpbrothers.android.filter.engine;

public class FilterEngine {
    public enum Action {
        SHOT
    }
}
