// Stand-in for the jpbrothers filter switcher's triggers.
package com.jpbrothers.android.filter.switcher;

public class FilterSwitcher {
    public enum Trigger {
        SWIPE
    }
}
