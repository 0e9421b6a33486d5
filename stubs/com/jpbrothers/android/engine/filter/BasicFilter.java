// Stand-in for the jpbrothers engine's basic filter: one colour transform of the picture (a GL shader pass on the device).
package com.jpbrothers.android.engine.filter;

import android.graphics.ColorMatrix;

public class BasicFilter {
    protected final ColorMatrix matrix;

    public BasicFilter() {
        this(new ColorMatrix());
    }

    public BasicFilter(ColorMatrix matrix) {
        this.matrix = matrix;
    }

    public ColorMatrix getMatrix() {
        return matrix;
    }
}
