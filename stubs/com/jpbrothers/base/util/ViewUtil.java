// Stand-in for the jpbrothers base view utility: drawable unbinding and height setting for views.
package com.jpbrothers.base.util;

import android.view.View;
import android.view.ViewGroup;

public class ViewUtil {

    /** Detaches the backgrounds of the view and all its descendants so they do not keep it alive. */
    public static void unbindDrawables(View view) {
        if (view.getBackground() != null) {
            view.getBackground().setCallback(null);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                unbindDrawables(group.getChildAt(i));
            }
        }
    }

    /** Sets the layout height of the view in pixels. */
    public static void setHeight(int height, View view) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.height = height;
        view.setLayoutParams(params);
    }
}
