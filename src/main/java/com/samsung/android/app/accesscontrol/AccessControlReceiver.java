/*
 * Handles two broadcasts. At boot it resets the "access_control_enabled" system setting to 0. If
 * that setting was 1, it also writes back the rotation, magnification and motion values saved in
 * the "AccessControlPreference" shared preferences. The toggle action is refused with a toast when
 * a mobile keyboard cover is attached, a running-flag system property is "true", the keyguard is
 * locked, or checkCurrentState finds a blocking condition. Otherwise the static
 * AccessControlMainService.mService decides the outcome: when it is null the service is started,
 * and when it is set the service is either stopped or its task is brought to the front.
 */
package com.samsung.android.app.accesscontrol;

import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.UserHandle;
import android.provider.Settings;
import android.util.secutil.Log;
import android.widget.Toast;

import java.util.List;

public class AccessControlReceiver extends BroadcastReceiver{
	private static final String BROADCAST_NAME = "com.samsung.android.app.accesscontrol.TOGGLE_MODE";
    private static final String ACTION_BOOT_COMPLETED = "android.intent.action.BOOT_COMPLETED";

	private static final String TAG = "AccessControlReceiver";
	/**
	 * These are filled from preferences only while a boot broadcast is handled, and they are read
	 * only within that same call.
	 */
	private boolean mAutoRotate = false;
	private boolean mAutoRotateSecond = false;
	private boolean mMagnification = false;
	/**
	 * Set in checkCurrentState from the multi-window system feature check; it is read only there.
	 */
	private boolean UseMultiWindow = false;
	private int mMasterMotion = 0;
	private int mAirMotionEngine = 0;
	private int mSurfaceMotionEngine = 0;

	@Override
	public void onReceive(final Context context, final Intent intent) {
		String action = intent.getAction();

		Log.secD(TAG, "action : " + action);

		// The editor is shared by both branches, and each branch commits the last service mode
		// through it.
		SharedPreferences pref = context.getSharedPreferences("AccessControlPreference", Context.MODE_PRIVATE); 
		SharedPreferences.Editor edt = pref.edit();

		if(ACTION_BOOT_COMPLETED.equals(action)){

			// A value of 1 means the enabled flag was still set when this boot began; the flag is
			// cleared first, and then the saved values are written back.
			int use_access_control = Settings.System.getInt(context.getContentResolver(), "access_control_enabled", 0);
			if(use_access_control == 1){
				
				Settings.System.putInt(context.getContentResolver(),
						"access_control_enabled", 0);

				// The defaults apply when nothing was saved, so in that case rotation and
				// magnification are left alone and the three motion settings are written as 0.
				mAutoRotate = pref.getBoolean("use_auto_rotate_screen_preference", false);
				mAutoRotateSecond = pref.getBoolean("use_auto_rotate_screen_second_preference", false);
				mMagnification = pref.getBoolean("accessibility_display_magnification_enabled", false);
				mMasterMotion = pref.getInt("master_motion", 0);
				mAirMotionEngine = pref.getInt("air_motion_engine", 0);
				mSurfaceMotionEngine = pref.getInt("surface_motion_engine", 0);

				// Saved flags can only turn rotation on here; a false flag leaves the current
				// rotation setting as it is.
				if (mAutoRotate){
					RotateScreenManager.setAutoScreenRotation(context.getContentResolver(), true);
				}
				if (mAutoRotateSecond){
					RotateScreenManager.setAutoScreenRotationSecond(context.getContentResolver(), true);
				}

				if (mMagnification){
				Settings.Secure.putInt(context.getContentResolver(),
						GlobalDefines.ACCESSIBILITY_DISPLAY_MAGNIFICATION_ENABLED, 1);
				}
				
				// Unlike the flags above, the motion values are written every time, zero included.
				Settings.System.putInt(context.getContentResolver(),
						GlobalDefines.MASTER_MOTION, mMasterMotion);
				Settings.System.putInt(context.getContentResolver(),
						GlobalDefines.AIR_MOTION_ENGINE, mAirMotionEngine);
				Settings.System.putInt(context.getContentResolver(),
						GlobalDefines.SURFACE_MOTION_ENGINE, mSurfaceMotionEngine);

			}
			else {
				// Any value other than 1, including a missing setting read as 0, is normalised to
				// 0.
				Settings.System.putInt(context.getContentResolver(),
						"access_control_enabled", 0);
			}

			Log.secE(TAG,"BOOT COMPLETE!! // "+"ACCESS_CONTOL_ENABLED ="+Settings.System.getInt(context.getContentResolver(),"access_control_enabled",0));

			// commit writes synchronously, so SVC_SETTING_MODE is stored before onReceive returns.
			edt.putInt(GlobalDefines.LAST_SVC_MODE, GlobalDefines.SVC_SETTING_MODE);
			edt.commit();
		}
		else if(BROADCAST_NAME.equals(action)){
			if(Utils.isMobileKeyboardCovered(context)) {
	            Toast.makeText(context,
	                    context.getResources().getString(R.string.toast_not_available_with_mobile_keyboard, context.getResources().getString(R.string.access_control)),
	                    Toast.LENGTH_SHORT).show();
	        }
			else {
				KeyguardManager km = (KeyguardManager)context.getSystemService(Context.KEYGUARD_SERVICE);
				// The default "false" applies when the property is unset, and only the exact
				// string "true" blocks the toggle.
				String running = Utils.getSystemProperties("dev.knoxapp.running", "false");
				if ("true".equals(running)) {
					Toast.makeText(context, R.string.toast_capture_unable_message, Toast.LENGTH_SHORT).show();
				}else if (km.isKeyguardLocked() ) {
					String setupwizard = Utils.getSystemProperties("persist.sys.setupwizard");
					// While the keyguard is locked, a property value of "FINISH" selects the
					// lock-screen message; any other value gets the generic not-available message.
					if("FINISH".equals(setupwizard)) {
						//on the lock screen
						Toast.makeText(context, context.getResources().getText(R.string.toast_lockscreen), Toast.LENGTH_SHORT).show();
					}else{
						Toast.makeText(context, context.getResources().getText(R.string.toast_not_available_on_this_screen), Toast.LENGTH_SHORT).show();
					}
					Log.secE(TAG, "Could not start service : Lock screen is on");
				} else {


					// checkCurrentState returns true once it has shown its own toast, and in that
					// case nothing is toggled.
					if(!checkCurrentState(context)) {

						// The mode is recorded before the code decides whether to start or stop
						// the service.
						edt.putInt(GlobalDefines.LAST_SVC_MODE, GlobalDefines.SVC_SETTING_MODE);
						edt.commit();

						// A null static instance means no running service is known, so the service
						// is started through an explicit component name.
						if (AccessControlMainService.mService == null) {
							ComponentName svcName = new ComponentName(context, AccessControlMainService.class.getName());
							ComponentName cn = context.startService(new Intent().setComponent(svcName));
							// startService returns null when the component cannot be found; only a
							// successful start broadcasts PAUSE_MAGNIFIER with
							// ACCESSCONTROL_ENABLED set to true.
							if(cn == null){
								Log.secE(TAG, "Could not start service " + svcName.toString());
							}
							else {
								Intent intentPauseMagnifier = new Intent();
								intentPauseMagnifier.setAction("com.samsung.android.app.accesscontrol.PAUSE_MAGNIFIER");
								intentPauseMagnifier.putExtra("ACCESSCONTROL_ENABLED", true);
								context.sendBroadcast(intentPauseMagnifier);
							}
						}
						else {
							// The service is stopped, and PAUSE_MAGNIFIER is sent with false, when
							// this app's own package owns the top task or the service reports
							// itself activated. Otherwise its task is only brought forward.
							if(IsAccessControlTop(context) || AccessControlMainService.mService.IsActivated())	{
								AccessControlMainService.mService.stopSelf();

								Intent intentPauseMagnifier = new Intent();
								intentPauseMagnifier.setAction("com.samsung.android.app.accesscontrol.PAUSE_MAGNIFIER");
								intentPauseMagnifier.putExtra("ACCESSCONTROL_ENABLED", false);
								context.sendBroadcast(intentPauseMagnifier);

							}else {
								ReloadAccessControl(context);
							}
						}

					}
				}
			}

		}
	}

	/**
	 * Returns the package of the top activity in the most recent task, or an empty string when a
	 * NullPointerException is caught. checkCurrentState's "kids" substring test then sees an empty
	 * string.
	 */
	private String GetTopPackageName(Context context){
		String packageName = "";
		try {
			ActivityManager am = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
			ActivityManager.RunningTaskInfo task = am.getRunningTasks (1).get(0);

	    	ComponentName cn = task.topActivity;
	    	Log.secD(TAG,"GetTopPackageName, packageName : " + cn.getPackageName());
			packageName =  cn.getPackageName();
	    } catch (NullPointerException e) {
	        e.printStackTrace();
	    } 

		return packageName;
	}

	/**
	 * True only when the top task's package equals the service's package; a null service or a null
	 * top activity raises a NullPointerException, which is caught and leaves the result false.
	 */
	private boolean IsAccessControlTop(Context context){
		boolean bRet = false;
	    try {
	        ActivityManager am = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
	        ActivityManager.RunningTaskInfo task = am.getRunningTasks (1).get(0);
	        
	    ComponentName cn = task.topActivity;
	        String packageName =  cn.getPackageName();

	        bRet = packageName.equals(AccessControlMainService.mService.getPackageName());

	  } catch (NullPointerException e) {
	    e.printStackTrace();
	  } 

	    return bRet;
	}

	/**
	 * Scans up to 256 running tasks and moves the first one whose top activity belongs to the
	 * service's package to the front. When no task matches, nothing happens.
	 */
	private void ReloadAccessControl(Context context){
		ActivityManager am = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> info = am.getRunningTasks(256);
		if(info != null) {
			for(ActivityManager.RunningTaskInfo task : info) {
				ComponentName cn = task.topActivity;
				String packageName = cn.getPackageName();
				if(packageName.equals(AccessControlMainService.mService.getPackageName())) {
					am.moveTaskToFront(task.id, 0);
					Log.secD(TAG, "load accesscontrol!!");
					break;
				}
			}
		}
	}

	/**
	 * Any exception is caught and gives an empty string, so the later contains check against
	 * MultiWindowActivity is then false.
	 */
	public String getTopClass(Context context){
		String className = "";  
		try {  
			ActivityManager am = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);  
			className = am.getRunningTasks (1).get(0).topActivity.getClassName();
			Log.secD(TAG, "[c] GetTopCalss:"+className);
		} catch (Exception e) {  
			e.printStackTrace();  
		}  
	
		return className;  
	}
	
	/**
	 * Shows its own toast when lock-task mode is active, and a null ActivityManager counts as not
	 * in lock-task mode; checkCurrentState returns at once on true, so the two toasts never stack.
	 */
	public static boolean isInLockTaskMode(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

		boolean isLockTask = am != null && am.getLockTaskModeState() != ActivityManager.LOCK_TASK_MODE_NONE;

		if (isLockTask) {
			Toast.makeText(context,
					context.getResources().
							getString(R.string.toast_not_available_with_at_same_time,
									context.getResources().getString(R.string.access_control),
									context.getResources().getString(R.string.pin_windows)),
						Toast.LENGTH_SHORT).show();
		}
		return isLockTask;
	}

	/**
	 * Returns true to block the toggle, after at most one toast, and false when no condition
	 * applies. Lock-task mode is checked first and returns immediately. After that, later checks
	 * either overwrite the message (a user id of 100 or more replaces the kids message) or run
	 * only while no message is set.
	 */
	private boolean checkCurrentState(Context context) {

    	Resources res = context.getResources();
        String toastMessage = null;
        
        String mClassName = getTopClass(context); 

        String packageName = GetTopPackageName(context); 

        // A substring test, so any top package whose name contains "kids" counts, as does the
        // kids_home_mode setting.
        String kidsMode = "kids";

        boolean isKidsMode = false;
        if(Settings.System.getInt(context.getContentResolver(), "kids_home_mode", 0) == 1)
        	isKidsMode = true;
        
        boolean isSwipeCaptureOn = false;
        if(Settings.System.getInt(context.getContentResolver(), "surface_palm_swipe", 0) == 1)
        	isSwipeCaptureOn = true;
        boolean isDirectCallOn = false;
        if(Settings.System.getInt(context.getContentResolver(), "motion_pick_up_to_call_out", 0) == 1)
        	isDirectCallOn = true;
        boolean isSmartAlertOn = false;
        if(Settings.System.getInt(context.getContentResolver(), "motion_pick_up", 0) == 1)
        	isSmartAlertOn = true;
        boolean isEasyMuteOn = false;
        if(Settings.System.getInt(context.getContentResolver(), "motion_merged_mute_pause", 0) == 1)
        	isEasyMuteOn = true;
        
        // If LockTaskMode, return
		if (isInLockTaskMode(context)) {
        	Log.secD(TAG, "checkCurrentState, it's in lockTaskMode");
			return true;
		}

        if(packageName.contains(kidsMode) || isKidsMode){
           	toastMessage = res.getString(R.string.toast_kids_mode);
        }

        if(UserHandle.myUserId() >= 100){
			toastMessage = res.getString(R.string.toast_capture_unable_message);
        }

        // On always-on multi-window models, the running property or a top class whose name
        // contains MultiWindowActivity blocks the toggle. Elsewhere the multi_window_enabled
        // setting is consulted, and only on devices with the multi-window feature.
        if(toastMessage == null && Utils.isMultiWindowAlwaysOnModel()){
        	boolean mMultiWindowOn = "1".equals(Utils.getSystemProperties("sys.multiwindow.running", "0"));
        	if(mMultiWindowOn || mClassName.contains(GlobalDefines.MultiWindowActivity)) {
        		toastMessage = res.getString(R.string.toast_multiwindow);
        	}
        } else if (toastMessage == null) {
        	// only for Multiwindow supported devices
        	boolean mMultiWindowEnabled = false;
        	UseMultiWindow = context.getPackageManager().hasSystemFeature("com.sec.feature.multiwindow");
        	if(UseMultiWindow)
        		mMultiWindowEnabled = Settings.System.getInt(context.getContentResolver(), "multi_window_enabled", 0) == 1;
            if(mMultiWindowEnabled) {
            	toastMessage = res.getString(R.string.toast_multiwindow);
            }
        }

        // Lists only motion features that are both switched on and supported, separated by ", ".
        // For example, with palm swipe and pick-up switched on and supported, the toast reads
        // "<unable prefix> <palm title>, <pick-up title>". A feature that is on but unsupported is
        // left out, and an empty list blocks nothing.
        if ((toastMessage == null) && (isSwipeCaptureOn || isDirectCallOn || isSmartAlertOn || isEasyMuteOn)) {
        	StringBuilder builder = new StringBuilder();

            if (Utils.isSupportMotionFeature(context, "surface_palm_swipe") && isSwipeCaptureOn) {
                builder.append(res.getString(R.string.palm_swipe_title));
            }

            if (Utils.isSupportMotionFeature(context, "motion_pick_up_to_call_out") && isDirectCallOn) {
            	if (builder.length() > 0) {
            		builder.append(", ");
            	}
                builder.append(res.getString(R.string.pick_up_to_call_out_title));
            }

            if (Utils.isSupportMotionFeature(context, "motion_pick_up") && isSmartAlertOn) {
            	if (builder.length() > 0) {
            		builder.append(", ");
            	}
                builder.append(res.getString(R.string.pick_up_title));
            }

            if (Utils.isSupportMotionFeature(context, "motion_merged_mute_pause") && isEasyMuteOn) {
            	if (builder.length() > 0) {
            		builder.append(", ");
            	}
            	// The title for the mute feature depends on the device's settings variant: the
            	// easy-mute title comes first, then the mute-and-pause title, then the plain mute
            	// title.
            	if (Utils.hasSecSettings2(context)) {
            		builder.append(res.getString(R.string.easy_mute_title));
            	} else if (Utils.isSupportSmartPause(context)) {
            		builder.append(res.getString(R.string.mute_pause_title));
            	} else {
            		builder.append(res.getString(R.string.mute_title));
            	}
            }

            if (builder.length() > 0) {
            	builder.insert(0, res.getString(R.string.toast_unable_with_useful_features) + " ");
            	
            	toastMessage = builder.toString();
            }
        }

        // The logged package name is the one read at the start, which may be an empty string.
        if(toastMessage != null){
        	Log.secD(TAG, "checkCurrentState, currentPackageName : " + packageName);
        	Toast.makeText(context, toastMessage, Toast.LENGTH_SHORT).show();
        	return true;
        }else{
        	Log.secD(TAG, "checkCurrentState, State is OK");
        	return false;
        }
    }
}
