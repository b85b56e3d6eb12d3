/*
 * Runs a full-screen editor where the user marks areas on a captured screen image and then commits
 * or cancels them. onCreate clears the access_control_enabled system setting and picks a theme
 * from Utils.getResolutionShot(). The first time the window gains focus, Init scales the
 * background bitmap held by AccessControlMainService.mService, centres it, passes its screen
 * rectangle to that service and builds an AccessControlView over the draw layout. Done commits the
 * areas and posts a delayed message to the service handler; Back or Cancel cancels the view, stops
 * the service and broadcasts a pause intent. While the activity is resumed, Home, app-switch and
 * one more key code are requested through Utils, and they are released again on pause.
 */
package com.samsung.android.app.accesscontrol;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.secutil.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * As AccessControlView's OnSelectAllListener, it receives OnDoubleClick so the Select All checkbox
 * follows selections made inside the view.
 */
public class AccessControlActivity extends Activity implements View.OnClickListener, AccessControlView.OnSelectAllListener{
    private final String TAG = "AccessControlActivity";
    /**
     * The message code is posted to the handler returned by AccessControlMainService.getHandler();
     * that handler decides what code 1 does.
     */
    private final int MSG_CREATE_GUIDED_VIEW = 1;    
    private final int DELAY_CREATE_VIEW_MSG = 300;

    /**
     * Holds the resolution-shot string: "half", "double" and "triple" each pick a theme and a
     * capture padding, and any other value, including null, uses the defaults.
     */
    private String mRes;
    /**
     * Set in onCreate and reset to null in onDestroy, so it points at the live instance or is
     * null.
     */
    public static AccessControlActivity mActivity = null;
    
    private AccessControlMainService mAccessControlService;
    private RelativeLayout mAccessControlDrawLayout = null;
    private AccessControlView mAccessControlView = null;
    private ImageView mCaptureImageView = null;
    /**
     * Fraction of the source bitmap size at which the capture is shown; Init chooses it from the
     * display rotation.
     */
    private float mScale;
    private CheckBox mCBSelectAll = null;
    /**
     * True from onPause until onResume; onOptionsItemSelected ignores menu items while it is set.
     */
    private boolean mNeedSkip = false;
    private TextView mCancelBttn = null;
    private TextView mDoneBttn = null;

    Context mContext = null;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;
        mContext = getApplicationContext();

        // Read from a static, so it is null if the service has no instance; Init then hits a
        // NullPointerException and finishes the activity.
        mAccessControlService = AccessControlMainService.mService;
        // The flag stays 0 while editing. Both Done paths set it back to 1.
        Settings.System.putInt(getContentResolver(), "access_control_enabled", 0);

	// The theme must be set before setContentView, otherwise it does not apply to the inflated
	// layout.
	mRes = Utils.getResolutionShot();
        Log.secD(TAG, "scafe.shot = " + mRes);

        if (mRes != null && mRes.equals("half")) {
            setTheme(R.style.MainTheme_half);
        } else if (mRes != null && mRes.equals("double")) {
            setTheme(R.style.MainTheme_double);
        } else if (mRes != null && mRes.equals("triple")) {
            setTheme(R.style.MainTheme_triple);
        } else {
            setTheme(R.style.MainTheme);
        }
        setContentView(R.layout.access_control);
        
        mCancelBttn = findViewById(R.id.custom_cancel_button);
        mDoneBttn = findViewById(R.id.custom_done_button);

        mAccessControlDrawLayout = findViewById(R.id.DrawLayout);
        mCBSelectAll = findViewById(R.id.SelectAll);
        
        mCancelBttn.setOnClickListener(this);
        mDoneBttn.setOnClickListener(this);
        mCBSelectAll.setOnClickListener(this);

        // This only applies the background when the setting is 1; once applied, it is not removed
        // here, even when onConfigurationChanged calls it again.
        changeButtonBackground();
    }

    private void changeButtonBackground() {
        boolean showButtonBackground = Settings.System.getInt(getContentResolver(),
                "show_button_background", 0) == 1;

        if (showButtonBackground) {
            mCancelBttn.setBackgroundResource(R.drawable.button_background_drawable);
            mDoneBttn.setBackgroundResource(R.drawable.button_background_drawable);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        changeButtonBackground();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Init waits for focus because getTop() of the capture view is only meaningful after
        // layout. Init assigns mCaptureImageView before its try block, so it runs once even when
        // it finishes the activity.
        if (hasFocus) {
            if (mCaptureImageView == null) {
                Init();
            }
        }
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Returning false keeps phones from showing this menu, so there they only have the custom
        // Cancel and Done buttons.
        if (!Utils.isTablet()) {
            return false;
        }

        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.actionbar_menu, menu);
        MenuItem mCancel = menu.findItem(R.id.menu_cancel);
        MenuItem mDone = menu.findItem(R.id.menu_done);
        MenuItem mNext = menu.findItem(R.id.menu_next);

        mNext.setVisible(false);

        mCancel.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
        mDone.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_WITH_TEXT);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Items selected while paused are dropped, but super is still called for every item.
        if (!mNeedSkip) {
            switch (item.getItemId()) {
                case android.R.id.home: {
                    onBackPressed();
                } break;
                case R.id.menu_done: {
                    // The same steps as the custom Done button.
                    onClick(mDoneBttn);
                } break;
                case R.id.menu_cancel: {
                    onBackPressed();
                } break;
            }
        }

        return super.onOptionsItemSelected(item);
    }
    
    private void Init() {
        Log.secD (TAG, "Init()");
        mCaptureImageView = findViewById(R.id.ImageCaptureView);
        WindowManager windowManager = (WindowManager)getSystemService(WINDOW_SERVICE);
        Display mDisplay = windowManager.getDefaultDisplay();
        int screenOrientation = mDisplay.getRotation();
        
        // Landscape uses one of two landscape fractions, depending on four product-name checks;
        // every other rotation uses portrait_scale.
        if( (screenOrientation == Surface.ROTATION_90) || (screenOrientation == Surface.ROTATION_270) ) {
            if (Utils.getSystemProperties( "ro.product.name").startsWith( "tblte") ||
                    Utils.getSystemProperties( "ro.product.name").startsWith( "tbelte") ||
                    "SC-01G".equals(Utils.getSystemProperties("ro.product.name")) ||
                    "SCL24".equals(Utils.getSystemProperties("ro.product.name"))) {
                mScale = getResources().getFraction(R.fraction.landscape_scale_tb, 1, 1);
            } else {
                mScale = getResources().getFraction(R.fraction.landscape_scale, 1, 1);
            }
        } else {
            mScale = getResources().getFraction(R.fraction.portrait_scale, 1, 1);
        }
        // A missing service or bitmap throws NullPointerException here, and the activity then
        // finishes instead of crashing.
        try {
            Bitmap mBitmapSource = mAccessControlService.GetBGImageBitmap();

            // The int cast truncates; for example, a 1080x1920 bitmap at scale 0.5 gives 540x960.
            int mScaleW = (int)(mBitmapSource.getWidth() * mScale);
            int mScaleH = (int)(mBitmapSource.getHeight() * mScale);

            int delta = 0;

            if (mRes != null && mRes.equals("half")) {
                delta = getResources().getDimensionPixelSize(R.dimen.access_control_captureview_padding_half);
            } else if (mRes != null && mRes.equals("double")){
                delta = getResources().getDimensionPixelSize(R.dimen.access_control_captureview_padding_double);
            } else if (mRes != null && mRes.equals("triple")) {
                delta = getResources().getDimensionPixelSize(R.dimen.access_control_captureview_padding_triple);
            } else {
                delta = getResources().getDimensionPixelSize(R.dimen.access_control_captureview_padding);
            }

            Log.secI(TAG, "scale = " + mScale + ", W = " + mScaleW + ", H = " + mScaleH);
            
            Bitmap mBitmapScaled = Bitmap.createScaledBitmap(mBitmapSource, mScaleW, mScaleH, true);
            mCaptureImageView.setImageBitmap(mBitmapScaled);
    
            int captureViewLeft = 0;
            int captureViewRight = 0;
            int captureViewTop = 0;
            int captureViewBottom = 0;
    
            Point p = new Point();
            mDisplay.getSize(p);
    
            int screenWidth = p.x;
            // This centres the image horizontally: screen width 1080 and scaled width 540 give
            // left 270 and right 810. Top is the view's top plus the padding delta.
            captureViewLeft = (screenWidth - mScaleW)/2;
            captureViewTop = mCaptureImageView.getTop() + delta;
    
            captureViewRight = captureViewLeft + mScaleW;
            captureViewBottom = captureViewTop + mScaleH;
    
            Log.secI(TAG, "top = " + captureViewTop + ", bottom = " + captureViewBottom+", left = " + captureViewLeft+", right = " + captureViewRight);
            
            // The rectangle, in screen pixels, is passed to the service before the
            // AccessControlView is built.
            mAccessControlService.setCaptureViewRect(captureViewLeft, captureViewTop, captureViewRight, captureViewBottom);
            mAccessControlView = new AccessControlView(this, mAccessControlDrawLayout);
            mAccessControlView.setFlag(true);
        } catch (NullPointerException e) {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.SelectAll: {
                // mAccessControlView stays null until Init succeeds, so an early tap on the
                // checkbox does nothing.
                if (mAccessControlView != null) {
                    mAccessControlView.SetSelectAll(mCBSelectAll.isChecked());
                }
            } break;
            case R.id.custom_cancel_button: {
                onBackPressed();
            } break;
            case R.id.custom_done_button: {
                // Order: save the preference, commit the areas, mark the feature enabled,
                // schedule the guided view 300 ms later, then finish.
                Handler handler = mAccessControlService.getHandler();
                SharedPreferences.Editor mAccessControlPreferenceEditor = AccessControlMainService.mAccessControlPreference.edit();
                mAccessControlPreferenceEditor.putBoolean("use_screen_timeout_preference", true);
                mAccessControlPreferenceEditor.commit();

                mAccessControlView.Done();

                Settings.System.putInt(getContentResolver(), "access_control_enabled", 1);

                Log.secE(TAG, "SEND_MESSAGE - MSG_CREATE_GUIDED_VIEW");

                // Posting before finish() puts the message on the service's handler rather than on
                // this activity.
                handler.sendEmptyMessageDelayed(MSG_CREATE_GUIDED_VIEW, DELAY_CREATE_VIEW_MSG);

                finish();
            } break;
        }
    }

    @Override
    public void onBackPressed() {
        ActivityManager am = (ActivityManager)getSystemService(Context.ACTIVITY_SERVICE);
    
        // In lock task mode the cancel, stop and broadcast steps are skipped, but
        // super.onBackPressed still runs.
        boolean isWindowPinned = am.isInLockTaskMode();

        if (!isWindowPinned) {
            if (mAccessControlView != null) {
                mAccessControlView.setFlag(false);
                mAccessControlView.Cancel();
            }

            if (mAccessControlService != null) {
                mAccessControlService.stopSelf();
            }

            Intent mIntent = new Intent();
            mIntent.setAction("com.samsung.android.app.accesscontrol.PAUSE_MAGNIFIER");
            // The extra tells receivers of PAUSE_MAGNIFIER that the feature is now off.
            mIntent.putExtra ("ACCESSCONTROL_ENABLED", false);
            sendBroadcast(mIntent);
        }

        super.onBackPressed();
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        
        mNeedSkip = false;
        
        // These key requests hold only while the activity is resumed; onPause releases the same
        // three codes with false.
        Utils.requestSystemKeyEvent(KeyEvent.KEYCODE_HOME, true, this.getComponentName());
        Utils.requestSystemKeyEvent(1001, true, this.getComponentName());
        Utils.requestSystemKeyEvent(KeyEvent.KEYCODE_APP_SWITCH, true, this.getComponentName());
    }

    @Override
    protected void onPause() {
        super.onPause();
        
        mNeedSkip = true;
        
        Utils.requestSystemKeyEvent(KeyEvent.KEYCODE_HOME, false, this.getComponentName());
        Utils.requestSystemKeyEvent(1001, false, this.getComponentName());
        Utils.requestSystemKeyEvent(KeyEvent.KEYCODE_APP_SWITCH, false, this.getComponentName());
        if (mAccessControlView != null) {
            // The view redraws its buttons when the activity is paused.
            mAccessControlView.reDrawButtons();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // setFlag(false) runs before Clear(), in the same order Back uses before Cancel(). The
        // static reference is cleared last, so other code sees null once the activity is gone.
        if (mAccessControlView != null) {
            mAccessControlView.setFlag(false);
            mAccessControlView.Clear();
            mAccessControlView = null;
        }

        mAccessControlService = null;
        mActivity = null;
    }

    @Override
    public void OnDoubleClick(boolean isChecked) {
        if (mCBSelectAll != null) {
            mCBSelectAll.setChecked(isChecked);
        }
    }
}
