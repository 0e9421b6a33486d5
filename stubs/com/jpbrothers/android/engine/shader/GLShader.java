// Stand-in for the jpbrothers engine's preview shader: the filter group the preview and the saved picture are drawn
// with, and the point effect whose stars are drawn over the preview when the star effect is on.
package com.jpbrothers.android.engine.shader;

import com.jpbrothers.android.engine.effect.PointEffect;
import com.jpbrothers.android.engine.filter.FilterGroup;

public class GLShader {
    private final FilterGroup filterGroup;
    private final PointEffect pointEffect;

    public GLShader(FilterGroup filterGroup, PointEffect pointEffect) {
        this.filterGroup = filterGroup;
        this.pointEffect = pointEffect;
    }

    public FilterGroup getFilterGroup() {
        return filterGroup;
    }

    public PointEffect getPointEffect() {
        return pointEffect;
    }
}
