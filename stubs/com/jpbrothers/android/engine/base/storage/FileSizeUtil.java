// Stand-in for the jpbrothers engine's file size helper.
package com.jpbrothers.android.engine.base.storage;

import java.io.File;

public class FileSizeUtil {
    public static long getSize(String path) {
        return path == null ? 0 : new File(path).length();
    }
}
