/*
 * Stand-in for the device platform's secure log, which stock Android lacks: each call hands on to
 * android.util.Log.
 */
package android.util.secutil;

public final class Log {
    public static int secD(String tag, String msg) {
        return android.util.Log.d(tag, msg);
    }

    public static int secE(String tag, String msg) {
        return android.util.Log.e(tag, msg);
    }

    public static int secI(String tag, String msg) {
        return android.util.Log.i(tag, msg);
    }
}
