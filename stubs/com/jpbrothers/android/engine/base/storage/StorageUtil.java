// Stand-in for the jpbrothers engine's storage helper: free megabytes on the volume of a folder.
package com.jpbrothers.android.engine.base.storage;

import java.io.File;

public class StorageUtil {
    public static long getAvailableMb(File dir) {
        // a folder that does not exist yet counts with the volume of its nearest existing parent
        while (dir != null && !dir.exists()) {
            dir = dir.getParentFile();
        }
        return dir == null ? 0 : dir.getUsableSpace() / 1024 / 1024;
    }
}
