// Stand-in for the jpbrothers engine's device helper.
package com.jpbrothers.android.engine.base.util;

import com.jpbrothers.android.engine.base.storage.StorageUtil;
import com.jpbrothers.android.engine.device.DevicePerformance;

import java.io.File;

/**
 * Forwards both queries to StorageUtil and DevicePerformance.
 */
public class DeviceUtils {
    public static long getFreeSpaceMb(File dir) {
        return StorageUtil.getAvailableMb(dir);
    }

    public static int getDeviceLevel() {
        return DevicePerformance.getLevel();
    }
}
