/*
 * Places a translucent overlay window over one area the user chose, mapping it from the scaled
 * capture image to full-screen coordinates. The constructor subtracts the service's capture-view
 * origin from the area rectangle and multiplies by original_scale divided by the scale fraction
 * for the current rotation. It then adds an ImageView with those bounds to the WindowManager.
 * SetVisibility shows or hides the window, UpdateViewRect clips it to new screen bounds, and
 * RemoveView detaches it.
 */
package com.samsung.android.app.accesscontrol;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.provider.Settings;
import android.util.secutil.Log;
import android.view.Gravity;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

public class AccessControlImageView implements View.OnClickListener {
    private WindowManager mWm = null; 
    private WindowManager.LayoutParams mIVPointLayoutParams = null;
    private ImageView mIV = null;
    private Resources mResource = null;
    /**
     * Full-screen position and size after scaling; UpdateViewRect reuses them to clip.
     */
    private int mLeft = 0, mTop = 0, mWidth = 0, mHeight = 0;
    private float mScale = 0;
    private Context mContext = null;
    
    public AccessControlImageView(Context context, Rect viewRect) {
        mContext = context;
        mIV = new ImageView(mContext);
        mIV.setImageResource(R.drawable.unselected_area_line);
        mIV.setScaleType(ImageView.ScaleType.FIT_XY);
        mIV.setBackgroundColor(Color.parseColor("#3300bcd4"));
        mIV.setImageAlpha(30);
        
        mResource = mContext.getResources();
        mWm = (WindowManager)mContext.getSystemService(Context.WINDOW_SERVICE);
        Log.secD("AccessControlImageView", "AccessControlImageView viewRect : " + viewRect);
        // The rotation comes from the service, not from this object's display.
        int screenOrientation = AccessControlMainService.mService.GetOrientation();
        
        // Convert to cropped image size
        if ((screenOrientation == Surface.ROTATION_0) || ((screenOrientation == Surface.ROTATION_180))) {
            // This undoes the capture scaling: for example, an original_scale of 1.0 and a
            // portrait_scale of 0.5 give mScale 2.
            mScale = mResource.getFraction(R.fraction.original_scale, 1, 1) / mResource.getFraction(R.fraction.portrait_scale, 1, 1);
        } else {
            if (Utils.getSystemProperties("ro.product.name").startsWith("tblte") ||
                    Utils.getSystemProperties("ro.product.name").startsWith("tbelte") ||
                    "SC-01G".equals(Utils.getSystemProperties("ro.product.name")) ||
                    "SCL24".equals(Utils.getSystemProperties("ro.product.name"))) {
                mScale = mResource.getFraction(R.fraction.original_scale, 1, 1) / mResource.getFraction(R.fraction.landscape_scale_tb, 1, 1);
            } else {
                mScale = mResource.getFraction(R.fraction.original_scale, 1, 1) / mResource.getFraction(R.fraction.landscape_scale, 1, 1);
            }
        }
   
        int captureViewLeft = AccessControlMainService.mCaptureViewLeft;
        int captureViewTop = AccessControlMainService.mCaptureViewTop;
        
        // Coordinates become relative to the capture image's corner; for example, area left 370
        // minus capture left 270 gives 100, which becomes 200 at scale 2.
        int left = viewRect.left - captureViewLeft;
        int top = viewRect.top - captureViewTop;

        int width = viewRect.right - viewRect.left;
        int height = viewRect.bottom - viewRect.top;
        
        // Math.round snaps each value to the nearest pixel rather than truncating.
        mLeft = Math.round(left * mScale);
        mTop = Math.round(top * mScale);
        mWidth = Math.round(width * mScale);
        mHeight = Math.round(height * mScale);

        Log.secD ("Test", "GuidedView(rear) " + "Left : " + mLeft + ", Top : " + mTop + ", Width : " + mWidth + ", mHeight : " + mHeight);
        
        int windowLayoutParamType;
        // The same four product-name checks used for the scale choose between two raw window type
        // codes.
        if (Utils.getSystemProperties("ro.product.name").startsWith("tblte") ||
                Utils.getSystemProperties("ro.product.name").startsWith("tbelte") ||
                "SC-01G".equals(Utils.getSystemProperties("ro.product.name")) ||
                "SCL24".equals(Utils.getSystemProperties("ro.product.name"))) { 
            windowLayoutParamType = 2222;
        } else {
            windowLayoutParamType = 2097;
        }

        // With NOT_FOCUSABLE and NOT_TOUCH_MODAL, touches outside this window pass through to
        // windows below, while touches inside reach the ImageView.
        mIVPointLayoutParams = new WindowManager.LayoutParams(
                mWidth, 
                mHeight, 
                windowLayoutParamType,
                WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);
        
        // LEFT|TOP gravity makes x and y absolute offsets from the top-left corner.
        mIVPointLayoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        mIVPointLayoutParams.x = mLeft;
        mIVPointLayoutParams.y = mTop;
        mWm.addView(mIV, mIVPointLayoutParams);

        mIV.setOnClickListener(this);
    }

    public void RemoveView() {
        mWm.removeView(mIV);
    }

    @Override
    public void onClick(View v) {
        try {
            // getInt without a default throws SettingNotFoundException if any of the three
            // settings is missing; the exception is caught and printed.
            int mAirMotionEngine = Settings.System.getInt(mContext.getContentResolver(), "air_motion_engine");
            int mSurfaceMotionEngine = Settings.System.getInt(mContext.getContentResolver(), "surface_motion_engine");
            int mMasterMotion = Settings.System.getInt(mContext.getContentResolver(), "master_motion");

            Log.secE("TEST", "OnClick " + mAirMotionEngine + "/" + mSurfaceMotionEngine + "/" + mMasterMotion);
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
    }
    public void SetVisibility(boolean visibility) {
        if (visibility) {
            mIV.setVisibility(View.VISIBLE);
        } else {
            mIV.setVisibility(View.GONE);
        }
    }

    public void UpdateViewRect(int width, int height) {
        // If the stored size equals the new bounds swapped, the window takes the full new size.
        // Otherwise it is clipped so its right and bottom edges stay inside: with width 1920,
        // mLeft 1800 and mWidth 300, the width becomes 120. x and y are not changed.
        if ((mWidth == height) && (mHeight == width)) {
            mIVPointLayoutParams.width = width;
            mIVPointLayoutParams.height = height;
        } else {
            if ((mLeft + mWidth) > width) {
                mIVPointLayoutParams.width = width - mLeft;
            } else {
                mIVPointLayoutParams.width = mWidth;
            }
            if ((mTop + mHeight) > height) {
                mIVPointLayoutParams.height = height - mTop;
            } else {
                mIVPointLayoutParams.height = mHeight;
            }
        }
        // updateViewLayout requires the view to still be attached, so it must be called before
        // RemoveView.
        mWm.updateViewLayout(mIV, mIVPointLayoutParams);
    }
}
