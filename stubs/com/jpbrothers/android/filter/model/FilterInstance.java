// Stand-in for the jpbrothers filter model: one filter of the app's list, with its colour transform.
package com.jpbrothers.android.filter.model;

import android.graphics.ColorMatrix;

import com.jpbrothers.android.engine.filter.BasicFilter;

public class FilterInstance {
    private final int id;
    private final int index;
    private final String name;
    private final String displayName;
    private final int category;
    private final BasicFilter filter;

    public FilterInstance(int id, int index, String name, String displayName, int category, ColorMatrix matrix) {
        this.id = id;
        this.index = index;
        this.name = name;
        this.displayName = displayName;
        this.category = category;
        this.filter = new BasicFilter(matrix);
    }

    public int getId() {
        return id;
    }

    public int getIndex() {
        return index;
    }

    public String getName() {
        return name;
    }

    public String getDisplayName() {
        return displayName;
    }

    public int getCategory() {
        return category;
    }

    /** The key the filter panel finds a filter by. */
    public String getFilterKey() {
        return name;
    }

    public boolean isOriginal() {
        return filter.getMatrix().equals(new ColorMatrix());
    }

    /** True while the filter's shader is still being built; this stand-in builds it at once. */
    public boolean isBusy() {
        return false;
    }

    public BasicFilter getFilter() {
        return filter;
    }
}
