// Stand-in for the jpbrothers base letter-spacing text view: a TextView whose letter spacing the code sets.
package com.jpbrothers.base.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class LetterSpacingTextView extends TextView {

    public LetterSpacingTextView(Context context) {
        super(context);
    }

    public LetterSpacingTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Spacing in ems, handed to the platform letter spacing. */
    public void setCustomLetterSpacing(float spacing) {
        setLetterSpacing(spacing);
    }
}
