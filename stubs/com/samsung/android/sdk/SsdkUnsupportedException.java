/*
 * Stand-in for the device SDK's exception thrown when a package is not supported on the device.
 */
package com.samsung.android.sdk;

public class SsdkUnsupportedException extends Exception {
    public SsdkUnsupportedException(String message) {
        super(message);
    }
}
