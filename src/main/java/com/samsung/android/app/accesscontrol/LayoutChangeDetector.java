/*
 * Works out the status bar height indirectly. It adds an invisible overlay window that fills the
 * height available to it, then reports the full display height minus that window's laid-out
 * height. The context must implement LayoutChangeListener, and Clear must be called to remove the
 * window.
 */
package com.samsung.android.app.accesscontrol;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.util.secutil.Log;
import android.view.WindowManager;
import android.widget.RelativeLayout;

@SuppressLint({ "ViewConstructor", "NewApi" })
public class LayoutChangeDetector {
	private FakeView           mFakeView 		   = null;
	private LayoutChangeListener mListener 		   = null;
	private WindowManager.LayoutParams mFakeLayoutParams = null;
	private Context            mContext  		   = null;
	private Point              mDisplaySize        = null;

	public LayoutChangeDetector(Context context) {
		mContext = context;
		// The cast throws ClassCastException unless the context implements LayoutChangeListener.
		mListener = (LayoutChangeListener)context;
		mFakeView = new FakeView(mContext);
		
		// LayoutParams set
		mFakeLayoutParams = new WindowManager.LayoutParams(
				WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.MATCH_PARENT,
					WindowManager.LayoutParams.TYPE_TOAST,
						WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
						| WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
						PixelFormat.TRANSLUCENT);
		
		WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
		// No FLAG_LAYOUT_IN_SCREEN is set, so MATCH_PARENT height stops short of the status bar;
		// that shortfall is what FakeView measures.
		wm.addView(mFakeView, mFakeLayoutParams);
		
		mDisplaySize = new Point();
		wm.getDefaultDisplay().getSize(mDisplaySize);
	}
	
	public void Clear() {
		WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
		wm.removeView(mFakeView);
	}
	
	public interface LayoutChangeListener {
		abstract void onHeightChanged(int height);
	}
	
	public class FakeView extends RelativeLayout {
		private static final String TAG = "FakeView";
		private int	mDisplayHeight	= 0;
		private int	mStatusBarHeight = 0;
		public FakeView(Context context) {
			super(context);
		}
		
		@Override
		protected void onLayout(boolean changed, int l, int t, int r, int b) {
			Log.secI(TAG, "[c] onLayout()+"+getHeight());
			// mDisplayHeight starts at 0, so the first layout with a non-zero height always
			// reports, and after that only height changes do.
			if( mDisplayHeight != getHeight() ){
				mDisplayHeight = getHeight();
				// Example: display height 1920 and window height 1848 report 72 to the listener.
				mStatusBarHeight = mDisplaySize.y - mDisplayHeight;
				mListener.onHeightChanged(mStatusBarHeight);
			}
		}
	}
}
