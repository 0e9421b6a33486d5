// Stand-in for the jpbrothers beauty filter: skin smoothing is approximated by a brighter, softer colour transform
// whose strength follows the level (0 to 1) at every frame.
package com.jpbrothers.android.filter.beauty;

import android.graphics.ColorMatrix;

import com.jpbrothers.android.engine.filter.BasicFilter;

public class BeautyFilter extends BasicFilter {
    private boolean enabled = true;
    private float level;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setLevel(float level) {
        this.level = level;
    }

    public float getLevel() {
        return level;
    }

    @Override
    public ColorMatrix getMatrix() {
        ColorMatrix m = new ColorMatrix();
        if (enabled) {
            m.setSaturation(1f - 0.25f * level);
            float lift = 24f * level;
            m.postConcat(new ColorMatrix(new float[]{1, 0, 0, 0, lift, 0, 1, 0, 0, lift, 0, 0, 1, 0, lift, 0, 0, 0, 1, 0}));
        }
        return m;
    }
}
