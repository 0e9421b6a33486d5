// Stand-in for the jpbrothers engine's performance rating: a level up to 10 from the number of processor cores.
package com.jpbrothers.android.engine.device;

public class DevicePerformance {
    public static int getLevel() {
        return Math.min(10, 2 + 2 * Runtime.getRuntime().availableProcessors());
    }
}
