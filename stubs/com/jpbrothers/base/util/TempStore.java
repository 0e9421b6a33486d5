// Stand-in for the jpbrothers base temporary store: holds one object between screens.
package com.jpbrothers.base.util;

public class TempStore {

    private static Object value;

    public static void set(Object object) {
        value = object;
    }

    public static void clear() {
        value = null;
    }
}
