/*
 * Covers the screen with three blank overlay windows whose touches are caught here, so a tap on
 * any of them shows a toast instead of reaching what lies underneath. The constructor picks a
 * themed context, reads the display size once and calls init. init creates the three image views,
 * sizes and places them from dimension resources and adds them to the window manager.
 * SetNotiFakeViewVisibility and RemoveNotiFakeView then act on all three views together.
 */
package com.samsung.android.app.accesscontrol;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

/**
 * This is fake notification bar's view
 *
 * We need 3 view 
 * 1. push the status bar down(for empty area at the top of view)
 * 2. magnify the status bar(for click view StatusBar's contents, but StatusBar can't click)
 * 3. pull down the noti panel when touching 
 * 
 */
public class AccessControlNotificationView implements View.OnClickListener{

	private WindowManager mWm						 = null;
	private Context       mContext 					 = null;
	private ImageView     mNotiView     			 = null;
	private ImageView     mNotiSettingView 			 = null;
	private ImageView     mNotiDragView     		 = null;
	private Point         mDisplaySize               = null;

	public AccessControlNotificationView(Context context){
		this.mContext = context;

		// check the theme
		if (this.mContext.getResources().getBoolean(R.bool.accessibility_settings_light_theme)) {
			// Only the views built in init use this wrapped context, so they take the light device
			// theme when the resource flag is set; the window manager below is still fetched from
			// the unwrapped context.
			this.mContext = new ContextThemeWrapper(this.mContext, android.R.style.Theme_DeviceDefault_Light);
		}

		mWm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		mDisplaySize = new Point();
		// The size is read once here and never refreshed, so every window width and offset in init
		// is based on the display as it was at construction.
		mWm.getDefaultDisplay().getSize(mDisplaySize);
		init();
	}

	@SuppressWarnings("deprecation")
	private void init(){
		Resources res = mContext.getResources();

		mNotiView = new ImageView(mContext);
		mNotiSettingView = new ImageView(mContext);
		mNotiDragView = new ImageView(mContext);

		mNotiView.setOnClickListener(this);
		mNotiSettingView.setOnClickListener(this);
		mNotiDragView.setOnClickListener(this);

		// With this at zero the top window spans the full display width.
		float QS_Width = 0;
		float NotiHeight = res.getDimension(R.dimen.notification_height);
		float DragSectionHeight = res.getDimension(R.dimen.notification_drag_section_height);
		float CloseBarHeight = res.getDimension(R.dimen.notification_closebar_height);


		// set window attributes
		WindowManager.LayoutParams paramsNotiSetting = new WindowManager.LayoutParams(
					mDisplaySize.x - (int)QS_Width, (int)NotiHeight,
						WindowManager.LayoutParams.TYPE_TOAST,
							WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
							| WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
							| WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
							PixelFormat.TRANSLUCENT);
		// Each window is a TYPE_TOAST overlay with FLAG_NOT_FOCUSABLE and FLAG_NOT_TOUCH_MODAL, so
		// it takes touches that land inside it without taking key focus, and touches outside it
		// pass on to the windows beneath; this one sits at the very top, NotiHeight tall.
		paramsNotiSetting.x = 0;
		paramsNotiSetting.y = 0;

		WindowManager.LayoutParams paramsDrag = new WindowManager.LayoutParams(
				mDisplaySize.x, (int)DragSectionHeight,
					WindowManager.LayoutParams.TYPE_TOAST,
						WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
						| WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
						| WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
						PixelFormat.TRANSLUCENT);
		paramsDrag.x = 0;
		// Example: display height 1920, DragSectionHeight 48, CloseBarHeight 100 puts this strip
		// at y 1772 to 1820, which leaves the bottom CloseBarHeight rows uncovered.
		paramsDrag.y = mDisplaySize.y
				- (int)(DragSectionHeight + CloseBarHeight);

		WindowManager.LayoutParams params = new WindowManager.LayoutParams(
				mDisplaySize.x
				, mDisplaySize.y - (int)(NotiHeight + CloseBarHeight + DragSectionHeight)
				, WindowManager.LayoutParams.TYPE_TOAST
				, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
				| WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
				| WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
				, PixelFormat.TRANSLUCENT);
		params.x = 0;
		// The main window starts just below the top strip and, with the numbers above plus
		// NotiHeight 72, is 1920 - 220 = 1700 tall, ending at 1772 where the drag strip begins.
		params.y = (int)NotiHeight;

		// for RTL layout
		if(!Utils.isRTLApplied(mContext)) {
			params.gravity = Gravity.START | Gravity.TOP;
			paramsDrag.gravity = Gravity.START | Gravity.TOP;
			paramsNotiSetting.gravity = Gravity.START | Gravity.TOP;
		} else {
			params.gravity = Gravity.END | Gravity.TOP;
			paramsDrag.gravity = Gravity.END | Gravity.TOP;
			paramsNotiSetting.gravity = Gravity.END | Gravity.TOP;
		}

		mWm.addView(mNotiView, params);
		mWm.addView(mNotiSettingView, paramsNotiSetting);
		mWm.addView(mNotiDragView, paramsDrag);
	}

	public void SetNotiFakeViewVisibility(int visibility){
		// The views stay attached while hidden, so this toggles visibility without freeing any
		// window; RemoveNotiFakeView is what detaches them.
		mNotiView.setVisibility(visibility);
		mNotiSettingView.setVisibility(visibility);
		mNotiDragView.setVisibility(visibility);
	}

	public void RemoveNotiFakeView(){
		// Call this once, after the constructor has succeeded; a second call would make removeView
		// throw, because the views are no longer attached.
		mWm.removeView(mNotiSettingView);
		mWm.removeView(mNotiView);
		mWm.removeView(mNotiDragView);
	}

	@Override
	public void onClick(View v) {
		// All three views share this listener, so a tap on any part of the overlay shows the same
		// toast.
		if(mContext != null)
			Toast.makeText(mContext, mContext.getResources().getString(R.string.toast_quickpanel_0), Toast.LENGTH_SHORT).show();
	}
}
