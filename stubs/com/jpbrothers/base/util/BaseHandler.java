// Stand-in for the jpbrothers base handler: a Handler on the main thread.
package com.jpbrothers.base.util;

import android.os.Handler;
import android.os.Looper;

public class BaseHandler extends Handler {

    public BaseHandler() {
        super(Looper.getMainLooper());
    }
}
