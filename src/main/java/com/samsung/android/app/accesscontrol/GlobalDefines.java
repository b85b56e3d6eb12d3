/*
 * Holds constants shared across the package: broadcast action names, system settings keys,
 * shared-preference keys and the two service-mode values stored under LAST_SVC_MODE.
 */
package com.samsung.android.app.accesscontrol;

public class GlobalDefines {
	/**
	 * Action strings matched against incoming broadcasts.
	 */
	public static final String ACTION_LOCALE_CHANGE = "android.intent.action.LOCALE_CHANGED";
	public static final String ACTION_STOP_SELF = "com.sec.app.accesscontrol.ACTION_STOP_SELF";
	public static final String ACTION_STOP_TIMER = "com.sec.app.accesscontrol.ACTION_STOP_TIMER";
	public static final String STATUS_BAR_SERVICE = "statusbar";
	public static final String ACTION_VIDEOPLAYER_AUTO_OFF_COMPLETE = "android.intent.action.VIDEOPLAYER_AUTO_OFF_COMPLETE";
	public static final String ACTION_COVER_OPEN = "com.samsung.cover.OPEN";
	public static final String ACTION_SCREEN_OFF = "android.intent.action.SCREEN_OFF";
	public static final String ACTION_STATUSBAR_EXPAND = "com.samsung.systemui.statusbar.EXPANDED";
	public static final String ACTION_STATUSBAR_COLLAPSE = "com.samsung.systemui.statusbar.COLLAPSED";
    /**
     * Alternative action names for the status bar expand and collapse events, in addition to the
     * pair above.
     */
    public static final String ACTION_STATUSBAR_EXPAND_OLD = "com.android.systemui.statusbar.EXPANDED";
    public static final String ACTION_STATUSBAR_COLLAPSE_OLD = "com.android.systemui.statusbar.COLLAPSED";

	/**
	 * Keys for the "AccessControlPreference" shared preferences.
	 */
	public static final String SAVE_SETTINGS_PREFERENCE = "save_settings_preference";
	public static final String SAVE_CBSelectAll_LAND_PREFERENCE = "save_cbselectall_land_preference";
	public static final String SAVE_CBSelectAll_PORT_PREFERENCE = "save_cbselectall_port_preference";
	public static final String USE_MOTIONS_PREFERENCE = "use_motions_preference";
	public static final String USE_SCREEN_TIMEOUT_PREFERENCE = "use_screen_timeout_preference";
	/**
	 * The same strings the receiver reads by literal at boot to decide whether to turn auto-rotate
	 * back on.
	 */
	public static final String AUTO_ROTATE_SCREEN_PREFERENCE = "use_auto_rotate_screen_preference";
	public static final String AUTO_ROTATE_SCREEN_SECOND_PREFERENCE = "use_auto_rotate_screen_second_preference";
	public static final String SHOW_BUTTON_BACKGROUND = "show_button_background";
	/**
	 * Used both as a preference key and as the Settings.Secure key that the receiver sets to 1 at
	 * boot.
	 */
	public static final String ACCESSIBILITY_DISPLAY_MAGNIFICATION_ENABLED = "accessibility_display_magnification_enabled";

	/**
	 * Each of these keys names both a saved preference and the system setting that the receiver
	 * restores from it at boot.
	 */
	public static final String MASTER_MOTION = "master_motion";
	public static final String AIR_MOTION_ENGINE = "air_motion_engine";
	public static final String SURFACE_MOTION_ENGINE = "surface_motion_engine";

	public static final String MULTI_WINDOW_ENABLED = "multi_window_enabled";
	public static final String LAST_SVC_MODE = "last_svc_mode";
	/**
	 * Matched as a substring of the top activity's class name.
	 */
	public static final String MultiWindowActivity = "MultiWindowActivity";

	/**
	 * Values stored under LAST_SVC_MODE; the receiver only ever writes SVC_SETTING_MODE.
	 */
	public static final int SVC_SETTING_MODE = 1;
	public static final int SVC_BLOCK_MODE = 2;
}
