// Stand-in for the jpbrothers engine's filter group: its filters applied one after the other, here on the CPU.
package com.jpbrothers.android.engine.filter;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

import java.util.Arrays;
import java.util.List;

public class FilterGroup {
    private final List<BasicFilter> filters;

    public FilterGroup(BasicFilter... filters) {
        this.filters = Arrays.asList(filters);
    }

    /** The filters folded into one colour matrix. */
    public ColorMatrix getMatrix() {
        ColorMatrix result = new ColorMatrix();
        for (BasicFilter filter : filters) {
            result.postConcat(filter.getMatrix());
        }
        return result;
    }

    /** Renders the source through the group into a new bitmap of the same size. */
    public Bitmap render(Bitmap source) {
        Bitmap out = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        paint.setColorFilter(new ColorMatrixColorFilter(getMatrix()));
        new Canvas(out).drawBitmap(source, 0, 0, paint);
        return out;
    }
}
