/*
 * Reads and writes the system screen-rotation settings through a ContentResolver the caller passes
 * in. It covers the fixed user rotation, the standard accelerometer auto-rotate flag, and a second
 * flag stored under a custom key.
 */
package com.samsung.android.app.accesscontrol;

import android.content.ContentResolver;
import android.provider.Settings;
import android.view.Surface;

public class RotateScreenManager {

	public static void setScreenRotationMode(ContentResolver mResolver, int rotationType){
		Settings.System.putInt(mResolver, Settings.System.USER_ROTATION, rotationType);
	}

	public static int getScreenRotationMode(ContentResolver mResolver){
		// Falls back to Surface.ROTATION_0 when the setting has never been written.
		return Settings.System.getInt(mResolver, Settings.System.USER_ROTATION, Surface.ROTATION_0);
	}

	public static boolean isAutoScreenRotation(ContentResolver mResolver){
		 // Only the value 1 counts as enabled; any other stored value, or a missing key read as 0,
		 // gives false.
		 if(Settings.System.getInt(mResolver, Settings.System.ACCELEROMETER_ROTATION, 0) == 1){
			 return true;
		 }else{
			 return false;
		 }
	}

	public static boolean isAutoScreenRotationSecond(ContentResolver mResolver){
		 // Same rule as isAutoScreenRotation, but for a non-standard key; if nothing has written
		 // it, the default 0 gives false.
		 if(Settings.System.getInt(mResolver, "accelerometer_rotation_second", 0) == 1){
			 return true;
		 }else{
			 return false;
		 }
	}

	public static void setAutoScreenRotation(ContentResolver mResolver, boolean isAuto){
		if(isAuto){
			Settings.System.putInt(mResolver, Settings.System.ACCELEROMETER_ROTATION, 1);
		}else{
			Settings.System.putInt(mResolver, Settings.System.ACCELEROMETER_ROTATION, 0);
		}
	}

	public static void setAutoScreenRotationSecond(ContentResolver mResolver, boolean isAuto){
		if(isAuto){
			// Writes 1 or 0, so the value matches what isAutoScreenRotationSecond treats as on or
			// off.
			Settings.System.putInt(mResolver, "accelerometer_rotation_second", 1);
		}else{
			Settings.System.putInt(mResolver, "accelerometer_rotation_second", 0);
		}
	}
}
