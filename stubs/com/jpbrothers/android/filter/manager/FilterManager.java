// Stand-in for the jpbrothers filter manager's listener.
package com.jpbrothers.android.filter.manager;

import com.jpbrothers.android.engine.shader.GLShader;
import com.jpbrothers.android.filter.model.FilterInstance;

public class FilterManager {
    public interface OnFilterChangeListener {
        void onRenderRequested();

        void onFilterChanged(GLShader shader, FilterInstance filter, boolean silent);
    }
}
