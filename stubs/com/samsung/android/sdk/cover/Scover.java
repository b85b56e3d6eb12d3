/*
 * Stand-in for the device SDK's cover package entry point. The cover is the device's hardware,
 * which is not rebuilt: initialize only checks its argument, as the real one does.
 */
package com.samsung.android.sdk.cover;

import android.content.Context;

import com.samsung.android.sdk.SsdkUnsupportedException;

public class Scover {
    public void initialize(Context context) throws SsdkUnsupportedException {
        if (context == null) {
            throw new IllegalArgumentException("context is null");
        }
    }
}
