// Stand-in for the jpbrothers base memory utility: asks the VM to free what the app has let go of.
package com.jpbrothers.base.util;

public class MemoryUtil {

    /** Runs pending finalizers, then collects. */
    public static void clear() {
        System.runFinalization();
        gc();
    }

    public static void gc() {
        System.gc();
    }
}
