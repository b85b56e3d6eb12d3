/*
 * Runs a touch-blocking mode with two phases, chosen by the last mode stored in shared
 * preferences. In setting mode it takes a screenshot, saves and turns off auto-rotate and
 * magnification, locks the rotation and launches AccessControlActivity after a short delay. In
 * block mode it builds one AccessControlImageView overlay per stored rectangle, goes foreground,
 * turns multi-window off and may arm a stop alarm. Rectangles arrive through setCaptureViewRect
 * and SetRectDataList; they are clamped to the capture bounds and written to a per-user,
 * per-orientation binary file. A broadcast receiver, a cover listener and a settings observer stop
 * the service, and onDestroy removes the overlays, restores the saved settings and sets the stored
 * mode back to setting mode.
 */
package com.samsung.android.app.accesscontrol;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.app.StatusBarManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.ContentObserver;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Rect;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.UserHandle;
import android.os.Vibrator;
import android.provider.Settings;
import android.util.secutil.Log;
import android.view.Display;
import android.view.Surface;
import android.view.SurfaceControl;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.samsung.android.sdk.SsdkUnsupportedException;
import com.samsung.android.sdk.cover.Scover;
import com.samsung.android.sdk.cover.ScoverManager;
import com.samsung.android.sdk.cover.ScoverState;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;

/**
 * Also receives status bar height updates as the LayoutChangeDetector listener, and publishes
 * itself and its preferences through static fields for the other screens of the feature.
 */
public class AccessControlMainService extends Service implements LayoutChangeDetector.LayoutChangeListener {
	/**
	 * Assigned in onStartCommand, so it stays null until the service has been started; onDestroy
	 * reads and writes it unconditionally.
	 */
	public static SharedPreferences mAccessControlPreference;
	/**
	 * Set in onStartCommand and cleared first thing in onDestroy; the handler checks it so a
	 * delayed launch message arriving after destruction does nothing.
	 */
	public static AccessControlMainService mService = null;
	
	private Scover mScover;
	private Context mContext;
	private StatusBarManager mStatusBarManager;
	private KeyguardManager mKeyguardManager;
	private ScoverManager mCoverManager;
	private ScoverManager.StateListener mCoverStateListener;
	/**
	 * Read once in onCreate through getTypeOfCover, which yields 2 when no cover state is
	 * available.
	 */
	private int ViewCoverType = 0;
	private final String TAG = "AccessControlMainService";
	private final String EXTRA_COVER = "coverOpen";
	/**
	 * Delay in milliseconds between the setting-mode preparation and the activity launch.
	 */
	private final int DELAY_TIME_ACTIVITY = 50;
	private final int NOTIFICATION_ID = 1;
	private LayoutChangeDetector mLayoutChangeDetector = null;
	/**
	 * Holds one overlay per entry of mRectDataList, in the same order;
	 * UpdateView4ConfigurationChanged indexes both lists with one counter.
	 */
	private ArrayList<AccessControlImageView> mGuidedViewList = null;
	/**
	 * Null before onStartCommand and after onDestroy, which is why most accessors check it first.
	 */
	private ArrayList<Rect> mRectDataList;
	private AccessControlNotificationView mFakeNotifiView = null;
	private AccessControlNotificationTabletView mFakeNotifiTabletView = null;
	private int mStatusBarHeight = 0;
	private boolean IsLcdLocked = false;
	/**
	 * Both auto-rotate flags hold the state found when setting mode began; CreateGuidedView uses
	 * them to pick its toast text.
	 */
	private boolean mAutoRotateStatus = false; 
	private boolean mAutoRotateSecondStatus = false; 
	/**
	 * Becomes true once CreateGuidedView has built the overlays; IsActivated returns it and the
	 * receiver switches its whole behaviour on it.
	 */
	private boolean mIsStartGuidedView = false;
	private boolean mMagnificationStatus = false;
	/**
	 * A Surface.ROTATION_* value captured at start, -1 until then; StartSettingMode may change 180
	 * into 0, and the value also selects which rectangle file is used.
	 */
	private int mOrientation = -1;
	/**
	 * 255 marks that the preference has never been written; onStartCommand then stores 1.
	 */
	private int mSaveSettings = 0;
	private AppDataStorage mAppDataStorage = null;
	private Bitmap mBGImageBitmap = null;
	/**
	 * mLCDWidth and mLCDHeight are the real display size in the rotation that was current at
	 * start, not the natural orientation.
	 */
	private int mLCDWidth = 0;
	private int mLCDHeight = 0;
	private AlarmManager mAlarmManager;
	
	private final int MSG_START_ACTIVITY = 0;
	private final int MSG_CREATE_GUIDED_VIEW = 1;
	private int mSvcMode = GlobalDefines.SVC_SETTING_MODE;
	
	/**
	 * Bounds of the capture view, set by setCaptureViewRect; FixInvalidData clamps every rectangle
	 * edge to them.
	 */
	static public int mCaptureViewLeft = 0;
	static public int mCaptureViewTop = 0;
	static public int mCaptureViewRight = 0;
	static public int mCaptureViewBottom = 0;
	
	
	/**
	 * Created when the service object is built, so its messages run on that thread's looper; other
	 * code reaches it through getHandler.
	 */
	private Handler mHandler=new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch(msg.what) {
				// Sent by StartSettingMode; a service context needs FLAG_ACTIVITY_NEW_TASK to
				// start an activity.
				case MSG_START_ACTIVITY:
				{
					if (mService != null)
					{
						Log.secD("AccessControlMainService", "Launch Activity now");
						Intent startAccessControl = new Intent(mService, AccessControlActivity.class)
						.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(startAccessControl);
					}
					break;
				}
				
				// Builds the overlays from the current rectangle list, then arms the optional stop
				// alarm.
				case MSG_CREATE_GUIDED_VIEW:
				{
					Log.secE(TAG, "RECEIVE_MESSAGE - MSG_CREATE_GUIDED_VIEW");
 		      		CreateGuidedView();
					SetTimer();
					break;
				}
				default:
				{
					Log.secE(TAG, "Unkown message !!");
					break;
				}
			}
		}
	};
	
	/**
	 * Used when the status bar collapses during block mode; it does nothing while the list is
	 * null.
	 */
	public void UnHideGuidedViewList() {
		if (mGuidedViewList != null) {
			int size = mGuidedViewList.size();
			
			for (int i = 0 ; i < size ; i++)
			{
				mGuidedViewList.get(i).SetVisibility(true);
			}
		}
	}
	
	/**
	 * Hides the overlays while the placeholder notification view is shown for an expanded status
	 * bar.
	 */
	public void HideGuidedViewList() {
		if (mGuidedViewList != null) {
			int size = mGuidedViewList.size();
			
			for (int i = 0 ; i < size ; i++)
			{
				mGuidedViewList.get(i).SetVisibility(false);
			}
		}
	}

	/**
	 * Only settings that were on get recorded, each as true; onDestroy turns a setting back on
	 * when its key is true and then resets the key to false. Example: auto-rotate on means the key
	 * is stored true and rotation is switched off, and onDestroy later switches it on again.
	 * Magnification is switched off in every case.
	 */
	private void StartSettingMode() {
		SharedPreferences.Editor edt = mAccessControlPreference.edit();
			
		/* Magnification */
		if (Settings.Secure.getInt(getContentResolver(),
				Settings.Secure.ACCESSIBILITY_DISPLAY_MAGNIFICATION_ENABLED, 0) == 1) {
			mMagnificationStatus = true;
		}
		
		/* Auto Rotate */
		mAutoRotateStatus = RotateScreenManager.isAutoScreenRotation(getContentResolver());
		mAutoRotateSecondStatus = RotateScreenManager.isAutoScreenRotationSecond(getContentResolver());
		
		/* Save Prev Setting status */
		if(mAutoRotateStatus == true) {
			edt.putBoolean("use_auto_rotate_screen_preference", mAutoRotateStatus);
			RotateScreenManager.setAutoScreenRotation(getContentResolver(), false);
		}
		
		if(mAutoRotateSecondStatus == true) {
			edt.putBoolean("use_auto_rotate_screen_second_preference", mAutoRotateSecondStatus);
			RotateScreenManager.setAutoScreenRotationSecond(getContentResolver(), false);
		}
		
		if(mMagnificationStatus == true) {
			edt.putBoolean(Settings.Secure.ACCESSIBILITY_DISPLAY_MAGNIFICATION_ENABLED, mMagnificationStatus);
			Log.secD("AccessControlMainService", "Magnification gesture were On");
		}
	
		/* Proceed for Blocking Processes */        
		Settings.Secure.putInt(getContentResolver(), 
				Settings.Secure.ACCESSIBILITY_DISPLAY_MAGNIFICATION_ENABLED, 0);

		edt.commit();
		
		// Upside-down portrait is locked as normal portrait, and mOrientation itself changes, so
		// the file choice and the restore in onDestroy both see ROTATION_0 afterwards.
		if(mOrientation == Surface.ROTATION_180)
			mOrientation = Surface.ROTATION_0;
		RotateScreenManager.setScreenRotationMode(getContentResolver(), mOrientation);
			
        mHandler.sendEmptyMessageDelayed(MSG_START_ACTIVITY, DELAY_TIME_ACTIVITY);
	}
	/**
	 * Block mode restart: the overlays are built from whatever rectangles the list holds at this
	 * point.
	 */
	private void RestartLastSvcMode() {
		CreateGuidedView();
	}
	
	//////////////////////////////////////////////////////////////////////////////////////
	// AccessControlMainService functions
	public void onCreate() {
		// Scover initialisation failures are only logged. The cover listener is only created here;
		// onStartCommand registers it, and it stops the service once the switch state reads false.
		mContext = getApplicationContext();
		mScover = new Scover();
		try {
			mScover.initialize(getApplicationContext());
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (SsdkUnsupportedException e) {
			e.printStackTrace();
		}
		ViewCoverType = getTypeOfCover();

		mCoverManager = new ScoverManager(getApplicationContext());
		mCoverStateListener = new ScoverManager.StateListener() {
			@Override
			public void onCoverStateChanged(ScoverState state) {
				if (!state.getSwitchState()) {
					stopSelf();
				}
			}
		};
	}

	/**
	 * Takes the screenshot by reflection through SurfaceControl.screenshot(width, height). For
	 * rotation 90 or 270 it asks for the swapped size and rotates the result back. Example: at
	 * rotation 90 on a 1080x1920 panel the stored size is 1920x1080, so it requests 1080x1920 and
	 * rotates by -90 to get 1920x1080. Reflection errors are only logged.
	 */
	private void GetBackGroundScreen()
	{
		Log.secD("AccessControlMainService", "GetBackGroundScreen(), mOrientation = " + mOrientation);
		if (mBGImageBitmap != null) {
			// The previous capture is released before a new one is taken.
			mBGImageBitmap.recycle();	
		}
		try {
			java.lang.reflect.Method m = null;
			if (mOrientation == Surface.ROTATION_0 ||
				mOrientation == Surface.ROTATION_180) {
				m = SurfaceControl.class.getMethod("screenshot",
								int.class, int.class);
				mBGImageBitmap = (Bitmap)m.invoke(SurfaceControl.class, mLCDWidth, mLCDHeight);
			} else {
				m = SurfaceControl.class.getMethod("screenshot",
								int.class, int.class);
				mBGImageBitmap = (Bitmap)m.invoke(SurfaceControl.class, mLCDHeight, mLCDWidth);
				if (mBGImageBitmap != null) {
					Matrix matrix = new Matrix();
					
					if (mOrientation == Surface.ROTATION_90) {
						matrix.postRotate(-90);
						// createBitmap returns a new rotated bitmap, and the field now points to
						// it instead of the unrotated capture.
						mBGImageBitmap = Bitmap.createBitmap(mBGImageBitmap, 0, 0, 
							mBGImageBitmap.getWidth(), mBGImageBitmap.getHeight(), matrix, true); 
					} else {
						matrix.postRotate(90);
						mBGImageBitmap = Bitmap.createBitmap(mBGImageBitmap, 0, 0, 
							mBGImageBitmap.getWidth(), mBGImageBitmap.getHeight(), matrix, true); 
					}
				}
			}
			
		}catch (NoSuchMethodException e) {
			   e.printStackTrace();
		}catch (InvocationTargetException e) {
			   e.printStackTrace();
		}catch (IllegalAccessException e) {
			   e.printStackTrace();
		}
	}

	/**
	 * Can return null if no capture was taken or the reflective call failed.
	 */
	public Bitmap GetBGImageBitmap()
	{
		if (mBGImageBitmap == null) {
			Log.secE(TAG, "mBGImageBitmap is null!!");	
		}
		return mBGImageBitmap;
	}
	
	/**
	 * Each start rebuilds the lists, the storage helper and the detector, then reads the last
	 * mode. The display size must be read before the screenshot, and the placeholder views must
	 * exist before the receiver is registered, because the receiver uses them directly.
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		mService = this;
		mRectDataList = new ArrayList<Rect>();
		mGuidedViewList = new ArrayList<AccessControlImageView>();
		mAppDataStorage = new AppDataStorage();
		mLayoutChangeDetector = new LayoutChangeDetector(this);
		
		mAccessControlPreference = getSharedPreferences("AccessControlPreference", MODE_PRIVATE);
		mSvcMode = mAccessControlPreference.getInt(GlobalDefines.LAST_SVC_MODE, 0);
		
		mStatusBarManager = (StatusBarManager)getSystemService("statusbar");
		mAlarmManager = (AlarmManager)getSystemService(Context.ALARM_SERVICE);
		mKeyguardManager = (KeyguardManager)getSystemService(Context.KEYGUARD_SERVICE);
		
		SharedPreferences.Editor edt = mAccessControlPreference.edit();	
		Point  display = new Point();
		Display mDisplay = ((WindowManager)getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay(); 
		mDisplay.getRealSize(display);	
		mOrientation = mDisplay.getRotation();
		mLCDWidth = display.x;
		mLCDHeight = display.y; 

		Log.secI(TAG, "LCD width : " + mLCDWidth + ", height : " + mLCDHeight);

		// On first run the missing key yields 255, which is replaced by 1 and committed.
		mSaveSettings = mAccessControlPreference.getInt("save_settings_preference" , 255);
		if(mSaveSettings == 255) {
			mSaveSettings = 1;
			edt.putInt("save_settings_preference" , mSaveSettings);
			edt.commit();
		}
		
		// Only one placeholder view is created; the receiver uses the same Utils.isTablet check to
		// pick which one it touches.
		if (Utils.isTablet())
		{
			mFakeNotifiTabletView = new AccessControlNotificationTabletView(this);
			mFakeNotifiTabletView.SetNotiFakeViewVisibility(View.GONE);
		}
		else
		{
			mFakeNotifiView = new AccessControlNotificationView(this);
			mFakeNotifiView.SetNotiFakeViewVisibility(View.GONE);
		}
		
		boolean panelExpanded = false;
		try {
			// If the reflective call fails, panelExpanded stays false and no collapse happens.
			panelExpanded = (Boolean) StatusBarManager.class.getMethod("getPanelExpandState").invoke(mStatusBarManager);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Blocks the calling thread for 600 ms after asking the panels to collapse, before the
		// screenshot is taken.
		if (panelExpanded) {
			Utils.collapsePanels(mContext);
			try {
				Thread.sleep(600);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

		if (mSvcMode == GlobalDefines.SVC_BLOCK_MODE) {
			Log.secD(TAG, "Start as Block Mode!!");
			RestartLastSvcMode();
		} else {
			Log.secD(TAG, "Start as Setting Mode!!");
			GetBackGroundScreen();
			StartSettingMode();
		}
		
		// Registered here and unregistered in onDestroy, together with the cover listener and the
		// settings observer.
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		filter.addAction(Intent.ACTION_USER_PRESENT);
		filter.addAction(Intent.ACTION_SCREEN_ON);
		filter.addAction("com.samsung.systemui.statusbar.EXPANDED");
		filter.addAction("com.android.systemui.statusbar.EXPANDED");
		filter.addAction("com.samsung.systemui.statusbar.COLLAPSED");
		filter.addAction("com.android.systemui.statusbar.COLLAPSED");
		filter.addAction("com.samsung.cover.OPEN");
		filter.addAction("android.intent.action.VIDEOPLAYER_AUTO_OFF_COMPLETE");
		filter.addAction("com.sec.app.accesscontrol.ACTION_STOP_SELF");
		filter.addAction("com.sec.app.accesscontrol.ACTION_STOP_TIMER");
		filter.addAction(Intent.ACTION_LOCALE_CHANGED);
		registerReceiver(mReceiver, filter); 
		mCoverManager.registerListener(mCoverStateListener);
		getContentResolver().registerContentObserver(Settings.System.getUriFor("access_control_use"), 
								false, mAccessControlObserver);
		// Returns the superclass's default start mode.
		return super.onStartCommand(intent, flags, startId);
	}
	
	/**
	 * Binding is not supported; callers reach the service through the static mService.
	 */
	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	/**
	 * Clearing mService first stops a pending launch message from opening the activity. The toast
	 * and stopForeground only happen if block mode was active.
	 */
	public void onDestroy() {
		mService = null;
		
		if(mIsStartGuidedView) {
			mIsStartGuidedView = false;
			Toast.makeText(mContext, getResources().getString(R.string.toast_accesscontrol_disabled), Toast.LENGTH_SHORT).show();
			stopForeground(true);
		}
		
		if (mLayoutChangeDetector != null) {
			mLayoutChangeDetector.Clear();
			mLayoutChangeDetector = null;
		}
		
		if (mGuidedViewList != null) {
			int size = mGuidedViewList.size();
			for(int i = 0 ; i < size ; i++) {
				mGuidedViewList.get(i).RemoveView();
			}
			mGuidedViewList.clear();
			mGuidedViewList = null;
			// The placeholder views are removed only inside this branch, so they go only when the
			// overlay list still existed.
			if (mFakeNotifiView != null) {
				mFakeNotifiView.RemoveNotiFakeView();
				mFakeNotifiView = null;
			}
			if (mFakeNotifiTabletView != null) {
				mFakeNotifiTabletView.RemoveNotiFakeView();
				mFakeNotifiTabletView = null;
			}
		}
		
		if (mRectDataList != null) {
			mRectDataList.clear();
			mRectDataList = null;
		}
		
		if (mBGImageBitmap != null) {
			mBGImageBitmap.recycle();	
			mBGImageBitmap = null;
		}
		if (AccessControlActivity.mActivity != null) {
			AccessControlActivity.mActivity.finish();		
		}
		
		SharedPreferences.Editor edt = mAccessControlPreference.edit();
		
		/* Auto Rotate Restore*/
		if(mAccessControlPreference.getBoolean("use_auto_rotate_screen_preference", false)) {
			RotateScreenManager.setAutoScreenRotation(getContentResolver(), true);
			edt.putBoolean("use_auto_rotate_screen_preference", false);
		}
		/*for tablets*/
		else if (Utils.isTablet()) {
			if (mOrientation == Surface.ROTATION_0)
				RotateScreenManager.setScreenRotationMode(getContentResolver(), Surface.ROTATION_0);
			else if (mOrientation == Surface.ROTATION_90) 
				RotateScreenManager.setScreenRotationMode(getContentResolver(), Surface.ROTATION_90);
			else if (mOrientation == Surface.ROTATION_180) 
				RotateScreenManager.setScreenRotationMode(getContentResolver(), Surface.ROTATION_180);
			else if (mOrientation == Surface.ROTATION_270) 
				RotateScreenManager.setScreenRotationMode(getContentResolver(), Surface.ROTATION_270);
			else 
			{
				if (GetDeviceDefaultOrientation() == Configuration.ORIENTATION_PORTRAIT)
					RotateScreenManager.setScreenRotationMode(getContentResolver(), Surface.ROTATION_0);
				else
					RotateScreenManager.setScreenRotationMode(getContentResolver(), Surface.ROTATION_90);
			}
		} 
		else if (GetDeviceDefaultOrientation() == Configuration.ORIENTATION_PORTRAIT)
			RotateScreenManager.setScreenRotationMode(getContentResolver(), Surface.ROTATION_0);
		else if (Utils.isTablet() == false)
			RotateScreenManager.setScreenRotationMode(getContentResolver(), Surface.ROTATION_90);	
		
		if(mAccessControlPreference.getBoolean("use_auto_rotate_screen_second_preference", false)) {
			RotateScreenManager.setAutoScreenRotationSecond(getContentResolver(), true);
			edt.putBoolean("use_auto_rotate_screen_second_preference", false);
		}
		
		/* Magnification Restore */
		if(mAccessControlPreference.getBoolean(Settings.Secure.ACCESSIBILITY_DISPLAY_MAGNIFICATION_ENABLED, false)) {
			Settings.Secure.putInt(getContentResolver(), 
				Settings.Secure.ACCESSIBILITY_DISPLAY_MAGNIFICATION_ENABLED, 1);
			edt.putBoolean(Settings.Secure.ACCESSIBILITY_DISPLAY_MAGNIFICATION_ENABLED, false);
		}

		/* Restore Multiwindow state to previous state, if the block mode saved it */
		if(mAccessControlPreference.contains("multi_window_enabled")) {
			Settings.System.putInt(getContentResolver(), 
				"multi_window_enabled", mAccessControlPreference.getBoolean("multi_window_enabled", false) ? 1 : 0);
			edt.remove("multi_window_enabled");
		}
			
		// The next start therefore begins in setting mode.
		edt.putInt(GlobalDefines.LAST_SVC_MODE, GlobalDefines.SVC_SETTING_MODE);
		edt.commit();
		Settings.System.putInt(getContentResolver(), 
			"access_control_enabled", 0);
		
		// unregisterReceiver throws IllegalArgumentException when the receiver was never
		// registered, for example if onStartCommand never ran.
		try{
			unregisterReceiver(mReceiver);
		} catch(Exception e) {
			// unregistered without register.
		}

		Log.secD(TAG, "Savet last mode As Setting Mode!!");
		// Cancels the stop alarm; there is nothing to cancel if SetTimer set none.
		ReleaseTimer();

		if(mCoverManager != null) { 
			mCoverManager.unregisterListener(mCoverStateListener);
		}
		getContentResolver().unregisterContentObserver(mAccessControlObserver);
		
	
	}

	/**
	 * Returns 2 unless the cover manager reports a state, in which case it returns that state's
	 * type.
	 */
	public int getTypeOfCover() {
		int CoverType = 2;
		ScoverManager covermanager = new ScoverManager(
				getApplicationContext());
		if (covermanager != null) {
			ScoverState mScoverState = covermanager.getCoverState();
			if (mScoverState != null)
				CoverType = mScoverState.getType();
		}
		return CoverType;
	}

	/**
	 * Infers the natural orientation from the current rotation and configuration. Rotation 0/180
	 * with a landscape config, or 90/270 with a portrait config, means natural landscape; anything
	 * else means portrait. Example: rotation 90 with a portrait config gives
	 * ORIENTATION_LANDSCAPE.
	 */
	private int GetDeviceDefaultOrientation()  
    {  
            WindowManager lWindowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);  
            Configuration cfg= getResources().getConfiguration();  
            int lRotation = lWindowManager.getDefaultDisplay().getRotation();  
              
            return ((((lRotation == Surface.ROTATION_0) || (lRotation == Surface.ROTATION_180))  
                            && (cfg.orientation == Configuration.ORIENTATION_LANDSCAPE))  
            || (((lRotation == Surface.ROTATION_90) || (lRotation == Surface.ROTATION_270))  
                            && (cfg.orientation == Configuration.ORIENTATION_PORTRAIT))) ? Configuration.ORIENTATION_LANDSCAPE : Configuration.ORIENTATION_PORTRAIT;  
    }  
	
	public int GetOrientation()
 	{
 	    return mOrientation;
 	}
	  
	public boolean IsActivated()
	{
		return mIsStartGuidedView;
	}
	  
	/**
	 * Stores block mode as the last mode before building anything, so a restart returns to block
	 * mode. New overlays are appended to the list without clearing it, and the ongoing foreground
	 * notification is posted.
	 */
	private void CreateGuidedView() {
		String msg = "";
		boolean multiWindowOn = false;
		SharedPreferences.Editor edt;
		
		if(mRectDataList != null) {
			edt = mAccessControlPreference.edit();
			edt.putInt(GlobalDefines.LAST_SVC_MODE, GlobalDefines.SVC_BLOCK_MODE);
			edt.commit();
			Log.secD(TAG, "Savet last mode As Block Mode!!");

			for(int i = 0 ; i < mRectDataList.size() ; i++) {
				AccessControlImageView guidedView = new AccessControlImageView(this, mRectDataList.get(i));
				mGuidedViewList.add(guidedView);
			}

			mIsStartGuidedView = true;
			Notification mForegroundNotification = new Notification.Builder(mService)
				.setSmallIcon(R.drawable.stat_notify_access_control)
				.setContentTitle(getResources().getString(R.string.access_control))
				.setContentText(getResources().getString(R.string.toast_accesscontrol_enabled))
				.setOngoing(true)
				.build();

			startForeground(NOTIFICATION_ID, mForegroundNotification);

			/* Save MultiWindow state and set to OFF*/
			try {
				if(Settings.System.getInt(getContentResolver(), 
						"multi_window_enabled") == 1) {
					multiWindowOn = true;
				}
				else {
					multiWindowOn = false;
				}
				Settings.System.putInt(getContentResolver(), 
					"multi_window_enabled", 0); 
					edt.putBoolean("multi_window_enabled", multiWindowOn);
					edt.commit();
			} catch(Settings.SettingNotFoundException e) {
				e.printStackTrace();
			}

			// Toast text priority: rotation plus magnification, then rotation only, then
			// magnification only, else the plain enabled text.
			msg = getResources().getString(R.string.toast_accesscontrol_enabled);
			if((mAutoRotateStatus || mAutoRotateSecondStatus) && mMagnificationStatus)
				msg = getResources().getString(R.string.toast_auto_rotate_magnification);
			else if (mAutoRotateStatus || mAutoRotateSecondStatus)
				msg = getResources().getString(R.string.toast_auto_rotate);
			else if(mMagnificationStatus)
				msg = getResources().getString(R.string.toast_magnification);

			Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
		}
	} 

	/**
	 * Hours and minutes are converted to milliseconds and added to wall-clock time with an RTC
	 * alarm. Example: 1 h 30 min gives 3,600,000 + 1,800,000 = 5,400,000 ms. When both are 0, no
	 * alarm is set.
	 */
	private void SetTimer() {
		int alarm_hour = Settings.System.getInt(getContentResolver(), 
				"access_control_time_set_hour", 0) * 60 * 60 * 1000;
		int alarm_min = Settings.System.getInt(getContentResolver(), 
				"access_control_time_set_min", 0) * 60 * 1000;
		if(alarm_hour == 0 && alarm_min == 0) {
			Log.secE(TAG, "SetTImer - There is no alarm");
		}
		else {
			Intent mIntent = new Intent("com.sec.app.accesscontrol.ACTION_STOP_TIMER");
			// Same action and request code 0 as ReleaseTimer, so the PendingIntents match and
			// cancel finds this alarm.
			PendingIntent pIntent = PendingIntent.getBroadcast(this, 0, mIntent, 0);
			mAlarmManager.set(AlarmManager.RTC, System.currentTimeMillis() + alarm_hour + alarm_min, pIntent);
			Log.secE(TAG, "SetTImer - set alarm");
		}
	}
	
	private void ReleaseTimer() {
		Intent mIntent = new Intent("com.sec.app.accesscontrol.ACTION_STOP_TIMER");
		PendingIntent pIntent = PendingIntent.getBroadcast(this, 0, mIntent, 0);
		mAlarmManager.cancel(pIntent);
	}

	/**
	 * In silent or vibrate ringer mode it vibrates through a reflectively found four-argument
	 * vibrate whose last parameter is Vibrator$MagnitudeTypes; any failure there is only logged.
	 * Otherwise it plays the default notification sound once on the notification stream.
	 */
	private void FeedbackAlarm(Context context) {
		AudioManager mAudioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
		Vibrator vibrator = (Vibrator)context.getSystemService(Context.VIBRATOR_SERVICE);
		int ringerMode = mAudioManager.getRingerMode();
		
		if ((ringerMode == AudioManager.RINGER_MODE_SILENT) || (ringerMode == AudioManager.RINGER_MODE_VIBRATE))
			try {
				Class<?> magnitudeTypes = Class.forName("android.os.Vibrator$MagnitudeTypes");
				for (java.lang.reflect.Method m : Vibrator.class.getMethods()) {
					Class<?>[] types = m.getParameterTypes();
					if (m.getName().equals("vibrate") && types.length == 4 && types[3] == magnitudeTypes) {
						m.invoke(vibrator, 50032, -1, null, magnitudeTypes.getField("NotificationMagnitude").get(null));
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		else {
			Uri sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
			MediaPlayer mediaPlayer = new MediaPlayer();
			try {
				mediaPlayer.setDataSource(this, sound);
				mediaPlayer.setAudioStreamType(AudioManager.STREAM_NOTIFICATION);
				mediaPlayer.prepare();
			} catch (IOException e) {
				e.printStackTrace();
				// The player is released when prepare fails, and otherwise by the completion
				// listener after playback.
				mediaPlayer.release();
				return;
			}
			mediaPlayer.start();
			mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener(){
				@Override
				public void onCompletion(MediaPlayer mp) {
					mp.release();
				}
			});
		}
	}
	
	/////////////////////////////////////////////////////////////////////////////////////
	private  final BroadcastReceiver mReceiver = new BroadcastReceiver() {
		// Stop actions and the collapse/expand handling that swaps overlays for the placeholder
		// view only apply while block mode is active. While inactive, it only toggles the
		// placeholder view and hides it on screen off. The expanded case is ignored while the
		// keyguard is locked.
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (IsActivated()) {
				if ("android.intent.action.VIDEOPLAYER_AUTO_OFF_COMPLETE".equals(action)) {
					stopSelf();
				}
				if ("com.sec.app.accesscontrol.ACTION_STOP_SELF".equals(action)) {
					stopSelf();
				}
				// Gives sound or vibration feedback first, then stops the service.
				if ("com.sec.app.accesscontrol.ACTION_STOP_TIMER".equals(action)) {
					FeedbackAlarm(context);
					stopSelf();
				}

				if (("com.samsung.systemui.statusbar.COLLAPSED".equals(action)|| "com.android.systemui.statusbar.COLLAPSED".equals(action)) && Utils.isTablet() == false) {
					mFakeNotifiView.SetNotiFakeViewVisibility(View.GONE);	
					UnHideGuidedViewList();
				}
				if (("com.samsung.systemui.statusbar.COLLAPSED".equals(action)|| "com.android.systemui.statusbar.COLLAPSED".equals(action)) && Utils.isTablet()) {
					mFakeNotifiTabletView.SetNotiFakeViewVisibility(View.GONE);
					UnHideGuidedViewList();
				}
				if (("com.samsung.systemui.statusbar.EXPANDED".equals(action)|| "com.android.systemui.statusbar.EXPANDED".equals(action)) && mKeyguardManager.isKeyguardLocked() == false && Utils.isTablet() == false)  {
					mFakeNotifiView.SetNotiFakeViewVisibility(View.VISIBLE);
					HideGuidedViewList();
				}
				if (("com.samsung.systemui.statusbar.EXPANDED".equals(action)|| "com.android.systemui.statusbar.EXPANDED".equals(action)) && mKeyguardManager.isKeyguardLocked() == false && Utils.isTablet())  {
					mFakeNotifiTabletView.SetNotiFakeViewVisibility(View.VISIBLE);
					HideGuidedViewList();
				}
				// The cover stops the service only when the extra is present and false, or when it
				// is missing, because the default is false.
				if ("com.samsung.cover.OPEN".equals(action)) {
					boolean coverOpen = intent.getBooleanExtra(EXTRA_COVER, false);
					if (coverOpen == false) {
						stopSelf();
					}
				}
				// Rebuilds the tablet placeholder view, hidden, after a locale change.
				if (Intent.ACTION_LOCALE_CHANGED.equals(action) && Utils.isTablet()) {
					mFakeNotifiTabletView = new AccessControlNotificationTabletView(AccessControlMainService.this);
					mFakeNotifiTabletView.SetNotiFakeViewVisibility(View.GONE);
				}
			}else {
				if (("com.samsung.systemui.statusbar.COLLAPSED".equals(action)|| "com.android.systemui.statusbar.COLLAPSED".equals(action)) && Utils.isTablet() == false) 
					mFakeNotifiView.SetNotiFakeViewVisibility(View.GONE);	
				if (("com.samsung.systemui.statusbar.COLLAPSED".equals(action)|| "com.android.systemui.statusbar.COLLAPSED".equals(action)) && Utils.isTablet())
					mFakeNotifiTabletView.SetNotiFakeViewVisibility(View.GONE);
				if (("com.samsung.systemui.statusbar.EXPANDED".equals(action)|| "com.android.systemui.statusbar.EXPANDED".equals(action)) && mKeyguardManager.isKeyguardLocked() == false && Utils.isTablet() == false)  {
					mFakeNotifiView.SetNotiFakeViewVisibility(View.VISIBLE);
				}
				if (("com.samsung.systemui.statusbar.EXPANDED".equals(action)|| "com.android.systemui.statusbar.EXPANDED".equals(action)) && mKeyguardManager.isKeyguardLocked() == false && Utils.isTablet())  {
					mFakeNotifiTabletView.SetNotiFakeViewVisibility(View.VISIBLE);
				}
				if (Intent.ACTION_SCREEN_OFF.equals(action))
				{
					if (Utils.isTablet())
						mFakeNotifiTabletView.SetNotiFakeViewVisibility(View.GONE);
					else 
						mFakeNotifiView.SetNotiFakeViewVisibility(View.GONE);
				}
			}
		}
	};
	
	/**
	 * A missing setting reads as 0, so the service stops as if the feature had been switched off.
	 */
	private ContentObserver mAccessControlObserver = new ContentObserver(new Handler()) {
		@Override
		public void onChange(boolean SelfChange) {
			if(Settings.System.getInt(getContentResolver(), 
						"access_control_use", 0) == 0) {
				stopSelf();
			}
		}
	};
	
	/**
	 * Lets other code post MSG_START_ACTIVITY or MSG_CREATE_GUIDED_VIEW to this service.
	 */
	public  Handler getHandler()
	{
		return  mHandler;
	}

	public int GetStatusBarHeight() {
		return mStatusBarHeight;
	}

	/**
	 * Callback from LayoutChangeDetector; GetStatusBarHeight returns the latest value.
	 */
	public void onHeightChanged(int newHeight) {
		if (mStatusBarHeight != newHeight) {
			mStatusBarHeight = newHeight;
		}
	}

	/////////////////////////////////////////////////////////////////////////////////////
	//  Data Storage 
	public  class  AppDataStorage {
		/**
		 * File format is one int count followed by left, top, right and bottom ints for each
		 * rectangle. Example: two rectangles take 4 + 2 × 16 = 36 bytes. Owner-user files live
		 * under <data>/data/<package>/ and other users' under <data>/user/<id>/<package>/.
		 * ROTATION_0 uses the portrait file and every other rotation the landscape file.
		 */
		public  final String SAVEPATH_PORT = "savedata_port.txt";
		public  final String SAVEPATH_LAND = "savedata_land.txt";	

		/**
		 * Overwrites the whole file; the stream is closed even if a write fails.
		 */
		public  void  SaveRectToFile(ArrayList<Rect> srcArray) throws IOException {
			String datadir = Environment.getDataDirectory().getAbsolutePath()+"/data/"+getPackageName()+"/";
			if (ActivityManager.getCurrentUser() != UserHandle.USER_OWNER) {
				datadir = Environment.getDataDirectory().getAbsolutePath()+"/user/"+ActivityManager.getCurrentUser()+"/"+getPackageName()+"/";
			}
			if (mOrientation == Surface.ROTATION_0) {
				datadir = datadir+SAVEPATH_PORT;
			} else {
				datadir = datadir+SAVEPATH_LAND;
			}
			int size = srcArray.size();
			DataOutputStream out = new DataOutputStream(new FileOutputStream(new File(datadir)));
			try {
				out.writeInt(size);

				for(int i = 0 ; i < size; i++) {
					out.writeInt(srcArray.get(i).left);
					out.writeInt(srcArray.get(i).top);
					out.writeInt(srcArray.get(i).right);
					out.writeInt(srcArray.get(i).bottom);
				}
			} finally {
				out.close();
			}
		}
		
		/**
		 * Appends to srcArray without clearing it. A missing file raises FileNotFoundException, an
		 * IOException. Java evaluates the Rect constructor arguments left to right, matching the
		 * write order.
		 */
		public  void  LoadRectFromFile(ArrayList<Rect> srcArray) throws IOException {
			String datadir = Environment.getDataDirectory().getAbsolutePath()+"/data/"+getPackageName()+"/";
			if (ActivityManager.getCurrentUser() != UserHandle.USER_OWNER) {
				datadir = Environment.getDataDirectory().getAbsolutePath()+"/user/"+ActivityManager.getCurrentUser()+"/"+getPackageName()+"/";
			}
			if (mOrientation == Surface.ROTATION_0) {
				datadir = datadir+SAVEPATH_PORT;
			} else {
				datadir = datadir+SAVEPATH_LAND;
			}
			DataInputStream in = new DataInputStream(new FileInputStream(new File(datadir)));
			try {
				int size = in.readInt();
				
				for(int i = 0 ; i < size; i++) {
					srcArray.add(new Rect(in.readInt(), in.readInt(), in.readInt(), in.readInt()));
				}
			} finally {
					in.close();
			}
		}
	}

	/**
	 * Clamps each edge in place to the capture bounds. Example: bounds (0,100,1080,1800) turn
	 * (-20,50,500,1900) into (0,100,500,1800). It does not check left < right or top < bottom.
	 */
	private void FixInvalidData(ArrayList<Rect> srcArray) {
		int dataSize = srcArray.size();

		for (int idx = 0 ; idx < dataSize ; idx++) {
			boolean update = false;
			Rect temp = srcArray.get(idx);
			if (temp.left < mCaptureViewLeft) {
				temp.left = mCaptureViewLeft;
				update = true;
			} 
			if (temp.top < mCaptureViewTop) {
				temp.top = mCaptureViewTop;
				update = true;
			}
			if (temp.right > mCaptureViewRight) {
				temp.right = mCaptureViewRight;
				update = true;
			}
			if (temp.bottom > mCaptureViewBottom) {
				temp.bottom = mCaptureViewBottom;
				update = true;
			}

			if (update) {
				srcArray.set(idx, temp);
				Log.secE(TAG, "CheckValidData, invalid data is update!");
			}
		}

	}
	/////////////////////////////////////////////////////////////////////////////////////

	private void SaveRectDataToFile() {
		// Clamping happens before saving, so the file holds only clamped values; IO errors are
		// only logged.
		try {
			FixInvalidData(mRectDataList);
			mAppDataStorage.SaveRectToFile(mRectDataList);
		} catch(IOException e) {
			e.printStackTrace(); 
		}
	}
	private void LoadRectDataFromFile() { 		
		Log.secD(TAG, "LoadRectDataFromFile, mRectDataList is null : " + (mRectDataList == null));
		// The list is cleared first; if reading fails partway, it keeps the rectangles read before
		// the error, unclamped.
		if(mRectDataList != null) {
			mRectDataList.clear();
			try {
				mAppDataStorage.LoadRectFromFile(mRectDataList);
				FixInvalidData(mRectDataList);
			} catch(IOException e) {
				e.printStackTrace();
			}
		}
	}

	public void  ClearRectData() {
		if (mRectDataList != null) {
			mRectDataList.clear();
		}
	}

	/**
	 * Copies the references into the service's own list, so the clamp during save also changes the
	 * caller's Rect objects. It does nothing while the list is null.
	 */
	public void  SetRectDataList(ArrayList<Rect> rectDataList) {
		if (mRectDataList != null) {
			mRectDataList.clear();
			mRectDataList.addAll(rectDataList);
			SaveRectDataToFile();
		}
	}
	
	public  ArrayList<Rect>  GetRectDataList() {	
		if (mRectDataList == null) {
			Log.secE(TAG, "GetRectDataList, mRectDataList is null!");
		}
		return mRectDataList;
	}
	
	/**
	 * Expects the list to exist, meaning between onStartCommand and onDestroy.
	 */
	public  boolean  IsRectDataEmpty() {
		return  mRectDataList.size() == 0;
	}

	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
                
        // Clearing the flag before stopSelf skips the toast and stopForeground in onDestroy, and
        // also makes the IsActivated check below false.
        if (Utils.isMobileKeyboardCovered(getApplicationContext())){
        	showMobileKeyboardDialog();
        	mIsStartGuidedView = false;
        	stopSelf();
        }
        
        if(IsActivated()) {
			String device = Utils.getSystemProperties("ro.product.name");

			// For product names with this prefix, the rotation's parity is compared with the
			// config value's parity. Example: rotation 0 with landscape (2) matches 0 == 0, so the
			// captured size is used; portrait (1) swaps it. Otherwise rotation % 2 + 1 must equal
			// the config value: rotation 0 with portrait (1), or rotation 90 with landscape (2),
			// keeps the captured size.
			if (device.startsWith("chagall")) {
				if ((mOrientation % 2) == (newConfig.orientation % 2)) {
					UpdateView4ConfigurationChanged(mLCDWidth, mLCDHeight);
				} else {
					UpdateView4ConfigurationChanged(mLCDHeight, mLCDWidth);
				}
			} else {
				if ((mOrientation % 2) + 1 == newConfig.orientation) {
					UpdateView4ConfigurationChanged(mLCDWidth, mLCDHeight);
				} else {
					UpdateView4ConfigurationChanged(mLCDHeight, mLCDWidth);
				}
			}
		}
	}

	/**
	 * Loops over the rectangle count and indexes the overlay list, so both lists must hold the
	 * same number of entries.
	 */
	private void UpdateView4ConfigurationChanged(int width, int height) {
		int dataSize = mRectDataList.size();

		for (int idx = 0 ; idx < dataSize ; idx++) {
			mGuidedViewList.get(idx).UpdateViewRect(width, height);
		}
	}

	/**
	 * The bounds must be stored before the reload, because LoadRectDataFromFile clamps the loaded
	 * rectangles against them.
	 */
	public void setCaptureViewRect(int left, int top, int right, int bottom) {
		mCaptureViewLeft = left;
		mCaptureViewTop = top;
		mCaptureViewRight = right;
		mCaptureViewBottom = bottom;

		LoadRectDataFromFile();
		Log.secI(TAG, "CaptureView point left : " + mCaptureViewLeft + ", top : " + mCaptureViewTop + ", right : " + mCaptureViewRight + ", bottom : " + mCaptureViewBottom);
	}

	/**
	 * Started from the service context, which needs FLAG_ACTIVITY_NEW_TASK.
	 */
	private void showMobileKeyboardDialog(){
        Intent intent = new Intent(mService, AccessControlMobileKeyboardAlertActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK); 
		startActivity(intent);
    }
    
}
