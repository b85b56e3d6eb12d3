/*
 * Stand-in for the device's motion recognition service, reached through
 * getSystemService("motion_recognition"). The device registers it with the motion types that its
 * sensors support, as a bit mask.
 */
package com.samsung.android.motion;

public class MotionRecognitionManager {
    private final int mAvailableTypes;

    public MotionRecognitionManager(int availableTypes) {
        mAvailableTypes = availableTypes;
    }

    public boolean isAvailable(int type) {
        return (mAvailableTypes & type) != 0;
    }
}
