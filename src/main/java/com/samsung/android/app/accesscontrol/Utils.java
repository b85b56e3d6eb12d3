/*
 * Groups stateless device checks: locale direction, form factor, build properties, motion and
 * telephony support, and the presence of certain settings packages or features. Many platform APIs
 * are reached through reflection, so the code still runs where a method, field or class is absent.
 * In those cases the helpers swallow the failure and fall back to false, empty or null, or do
 * nothing. Two build properties are cached in static fields after the first non-empty read, and
 * most property checks go through the one-argument getSystemProperties, which never returns null.
 */
package com.samsung.android.app.accesscontrol;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.IBinder;
import android.os.PersonaManager;
import android.os.ServiceManager;
import android.os.SystemProperties;
import android.telephony.TelephonyManager;
import android.util.secutil.Log;
import android.view.IWindowManager;

import com.samsung.android.motion.MotionRecognitionManager;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Collections;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

public class Utils {
    public static final String TAG = "Utils";


    private static final String WINDOW_SERVICE = "window";


    /**
     * Language codes written right to left; filled and made read-only in the static block further
     * down.
     */
    private static final Set<String> RTL;
    public static boolean isRTLApplied(Context mContext) {
        // Compares only the language part of the current configuration's locale, so any country
        // variant of a listed language also matches.
        Locale locale = mContext.getResources().getConfiguration().locale;
        if (RTL.contains(locale.getLanguage())) {
            return true;
        }
        return false;
    }

    private static String mDeviceType;
    public static boolean isTablet() {
        boolean b;
        // The property is cached only once a non-empty value has been read; an empty result is
        // stored but fetched again on the next call because of the length check.
        if (mDeviceType != null && mDeviceType.length() > 0) {
            b = mDeviceType.contains("tablet");
        } else {
            mDeviceType = getSystemProperties("ro.build.characteristics");
            b = (mDeviceType != null && mDeviceType.contains("tablet"));
        }
        return b;
    }

    public static final boolean isMobileKeyboardCovered(Context context) {
        final Configuration conf = context.getResources().getConfiguration();
        try {
            // Both fields are looked up by name at runtime; where Configuration lacks them the
            // lookup throws and the method reports not covered.
            Field isCovered = Configuration.class.getField("mobileKeyboardCovered");
            // getInt on a static field ignores the object passed in, so conf here only matters for
            // the instance field above.
            Field coveredYes = Configuration.class.getField("MOBILEKEYBOARD_COVERED_YES");
            if (isCovered.getInt(conf) == coveredYes.getInt(conf)) {
                return true;
            }
        } catch (NoSuchFieldException e) {
        } catch (IllegalAccessException e) {
        } catch (IllegalArgumentException e) {
        }
        return false;
    }

    private static String mDeviceRes;

    public static final String getResolutionShot() {
        // Cached the same way as mDeviceType: an empty property is fetched again on each call, and
        // the result is empty rather than null.
        if (mDeviceRes != null && mDeviceRes.length() > 0) {
            return mDeviceRes;
        } else {
            mDeviceRes = getSystemProperties("ro.build.scafe.shot");
            return mDeviceRes;
        }
    }

    public static final void collapsePanels(Context context) {
        Object object = context.getSystemService(Context.STATUS_BAR_SERVICE);

        try {
            // Invokes collapsePanels on the status bar service through reflection; any failure,
            // including a null service object, is printed and the call does nothing.
            Class<?> statusbarManager = Class.forName("android.app.StatusBarManager");


            Method method = statusbarManager.getMethod("collapsePanels");
            method.setAccessible(true);
            method.invoke(object);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static final String getSystemProperties(String systemPropertyKey) {
        String retValString = null;
        try {
            // Calls SystemProperties.get(String) by reflection; a reflection failure is printed
            // and, like a null result, becomes the empty string.
            Class<?> systemProperties = SystemProperties.class;
            Method method = systemProperties.getMethod("get", String.class);
            retValString = (String)method.invoke(systemProperties, systemPropertyKey);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }

        return retValString == null ? "" : retValString;
    }

    public static final String getSystemProperties(String systemPropertyKey, String defValue) {
        String retValString = null;
        try {
            Class<?> systemProperties = SystemProperties.class;
            // Unlike the one-argument form, this returns null when reflection fails, so callers
            // must handle null as well as defValue.
            Method method = systemProperties.getMethod("get", String.class, String.class);
            retValString = (String)method.invoke(systemProperties, systemPropertyKey, defValue);

        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
        return retValString;
    }

    public static boolean requestSystemKeyEvent(int keyCode, boolean request, ComponentName componentname)
    {
        try
        {
            // Fetches the window service binder by name and converts it with Stub.asInterface,
            // both through reflection.
            IWindowManager windowmanager = (IWindowManager) IWindowManager.Stub.class.getMethod("asInterface", IBinder.class).invoke(IWindowManager.Stub.class,
                    ServiceManager.class.getMethod("getService", String.class).invoke(ServiceManager.class, WINDOW_SERVICE));
            // The remote method takes the component before the request flag, the reverse of this
            // method's parameter order; the caught reflection failures return false.
            return (Boolean) IWindowManager.class.getMethod("requestSystemKeyEvent", int.class, ComponentName.class, boolean.class)
                    .invoke(windowmanager, keyCode, componentname, request);
        }
        catch (InvocationTargetException e)
        {
            e.printStackTrace();
        }
        catch (NoSuchMethodException e)
        {
            e.printStackTrace();
        }
        catch (IllegalAccessException e)
        {
            e.printStackTrace();
        }
        return false;
    }




    public static boolean isMultiWindowAlwaysOnModel() {
        // True only when the build is one of the full-block models and the multiwindow feature
        // flag is on.
        if (isFullBlockNotiModel() && isMultiWindowAvailable()) {
            return true;
        }
        return false;
    }

    private static boolean isMultiWindowAvailable() {
        boolean multiwindow = false;
        try {
            // Reads a static flag from the feature class; a missing class or field is logged and
            // treated as disabled.
            Class<?> clsFeature = Class.forName("com.samsung.android.multiwindow.MultiWindowFeatures");
            multiwindow = (Boolean) clsFeature.getField("MULTIWINDOW_ENABLED").get(null);
        } catch (Exception e) {
            Log.secD(TAG, "MultiWindowFeatures MULTIWINDOW_ENABLED not found");
        }

        return multiwindow;
    }

    public static boolean isFullBlockNotiModel() {
        // Each call reads the properties again; matching either scafe value or the version value
        // is enough.
        if (getSystemProperties("ro.build.scafe").equals("capuccino")
                || getSystemProperties("ro.build.scafe").equals("latte")
                || getSystemProperties("ro.build.scafe.version").equals("2016A")) {
            return true;
        }

        return false;
    }

    static {
        // Static initializers run when the class is first loaded, so RTL is filled before any
        // method can read it.
        Set<String> langs = new HashSet<String>();
        langs.add("ar");
        langs.add("dv");
        langs.add("fa");
        langs.add("ha");
        langs.add("he");
        langs.add("iw");
        langs.add("ji");
        langs.add("ps");
        langs.add("ur");
        langs.add("yi");
        RTL = Collections.unmodifiableSet(langs);
    }

    public static boolean isSupportMotionFeature(Context context,String title){
        boolean support = false;
        // A switch on a null title throws NullPointerException; any unlisted title gives false.
        switch(title){
            case "motion_pick_up_to_call_out":
                // Both pick-up features also require a build size other than grande and a
                // voice-capable device; these are checked only after the motion type is found
                // available.
                support = (isSupportMotion(context,1024)
                        && !"grande".equals(SystemProperties.get("ro.build.scafe.size"))
                        && isVoiceCapable(context));
                break;
            case "motion_pick_up":
                support = isSupportMotion(context,4) && !"grande".equals(SystemProperties.get("ro.build.scafe.size"))
                        && isVoiceCapable(context);
                break;
            case "motion_merged_mute_pause":
                // Supported when either of two motion types is available, except on device names
                // starting with philippe or royce.
                support = ((isSupportMotion(context,2097152)||isSupportMotion(context,1))&&!SystemProperties.get("ro.product.device").startsWith("philippe")&&!SystemProperties.get("ro.product.device").startsWith("royce"));
                break;
            case "surface_palm_swipe":
                // Palm swipe is also turned off while kiosk mode is enabled.
                support = (isSupportMotion(context,4194304) && !SystemProperties.get("ro.product.device").startsWith("philippe") && !SystemProperties.get("ro.product.device").startsWith("royce") && !PersonaManager.isKioskModeEnabled(context));
                break;
            default:
                support = false;
                break;
        }


        return support;
    }

    public static boolean isSupportMotion(Context context,int type){
        // Asks the motion recognition service whether the given type is available, looking the
        // service up again on every call.
        MotionRecognitionManager motionManager = (MotionRecognitionManager)context.getSystemService("motion_recognition");
        return motionManager.isAvailable(type);
    }

    public static boolean isVoiceCapable(Context context){
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // A device without a telephony service counts as not voice capable.
        return telephony != null && telephony.isVoiceCapable();
    }

    public static boolean hasSecSettings2(Context ctx) {
        try {
            PackageManager pm = ctx.getPackageManager();
            if (pm != null) {
                // Reads a meta-data string from the settings package; a missing package or any
                // other exception is printed and gives false.
                ApplicationInfo ai = pm.getApplicationInfo("com.android.settings", PackageManager.GET_META_DATA);
                Bundle b = ai.metaData;
                // Default used when the meta-data has no settings_apk_name entry, which makes the
                // comparison below fail.
                String res = "none";

                res = b.getString("settings_apk_name", res);
                if (res.equals("SecSettings2"))
                    return true;
            }
        }catch(Exception e){
            e.printStackTrace();
        }
        return false;
    }

    public static boolean isSupportSmartPause(Context ctx) {
        PackageManager pm = ctx.getPackageManager();
            // A null package manager is treated as no support.
            return (pm != null) ? pm.hasSystemFeature("com.sec.android.smartface.smart_pause") : false;
    }
}
