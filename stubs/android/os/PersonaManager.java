/*
 * Stand-in for the device platform's container manager, which stock Android lacks. A stock device
 * has no containers, so no kiosk container is ever enabled.
 */
package android.os;

import android.content.Context;

public class PersonaManager {
    public static boolean isKioskModeEnabled(Context context) {
        return false;
    }
}
