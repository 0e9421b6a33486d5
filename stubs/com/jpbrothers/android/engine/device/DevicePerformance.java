// Stand-in for the jpbrothers engine's performance rating: a level from the number of processor cores.
package com.jpbrothers.android.engine.device;

public class DevicePerformance {
    public static int getLevel() {
        return Math.min(10, Runtime.getRuntime().availableProcessors() * 2);
    }
}
