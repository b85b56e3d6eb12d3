/*
 * Stand-in for the device SDK's cover state: whether the cover is open (the switch state) and
 * the cover's type.
 */
package com.samsung.android.sdk.cover;

public class ScoverState {
    private final boolean mSwitchState;
    private final int mType;

    public ScoverState(boolean switchState, int type) {
        mSwitchState = switchState;
        mType = type;
    }

    public boolean getSwitchState() {
        return mSwitchState;
    }

    public int getType() {
        return mType;
    }
}
