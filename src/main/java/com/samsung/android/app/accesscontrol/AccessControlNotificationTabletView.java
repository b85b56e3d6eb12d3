/*
 * Covers the screen with four empty ImageView windows, from the top edge down to a close-bar strip
 * at the bottom, and shows a toast whenever one is tapped. The constructor reads the display size
 * once, and init adds the four windows. A settings strip and its right margin share the top row, a
 * main block sits below them, and a drag strip lies just above the close-bar height.
 * SetNotiFakeViewVisibility toggles all four together, and RemoveNotiFakeView detaches them.
 */
package com.samsung.android.app.accesscontrol;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

public class AccessControlNotificationTabletView implements View.OnClickListener {
    private WindowManager mWm = null;

    private Context mContext = null;
    private ImageView mNotiView = null;
    private ImageView mNotiSettingView = null;
    private ImageView mNotiDragView = null;
    private ImageView mNotiSettingRightView = null;

    /**
     * Read once in the constructor and never refreshed, so the window sizes reflect the rotation
     * at construction time.
     */
    private Point mDisplaySize = null;
    
    public AccessControlNotificationTabletView(Context context) {
        mContext = context;
        mWm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        mDisplaySize = new Point();
        mWm.getDefaultDisplay().getSize(mDisplaySize);
        init();
    }
    
    private void init() {
        Resources resources = mContext.getResources();

        mNotiView = new ImageView(mContext);
        mNotiSettingView = new ImageView(mContext);
        mNotiSettingRightView = new ImageView(mContext);
        mNotiDragView = new ImageView(mContext);

        mNotiView.setOnClickListener(this);
        mNotiSettingView.setOnClickListener(this);
        mNotiSettingRightView.setOnClickListener(this);
        mNotiDragView.setOnClickListener(this);

        float notiHeight = resources.getDimension(R.dimen.notification_height);
        float dragSectionHeight = resources.getDimension(R.dimen.notification_drag_section_height);
        float notiCloseBarHeight = resources.getDimension(
                R.dimen.notification_closebar_height);

        float quickItemWidth = 0;
        float notificationPanelWidth = resources.getDimension(R.dimen.notification_panel_width);
        // The panel is centred, so each side margin is half the spare width; for example, a 1600
        // px display and a 1000 px panel give 300.
        float notificationPanelRightMargin = (mDisplaySize.x - notificationPanelWidth) / 2;

        // Because quickItemWidth is 0, the settings strip is the display width minus the margin
        // (1300 in that example), and the right piece fills the remaining 300.
        WindowManager.LayoutParams notiSettingParams = new WindowManager.LayoutParams(
                mDisplaySize.x - ((int)quickItemWidth + (int)notificationPanelRightMargin),
                (int)notiHeight, WindowManager.LayoutParams.TYPE_TOAST,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
                PixelFormat.TRANSLUCENT);

        notiSettingParams.x = 0;
        notiSettingParams.y = 0;

        WindowManager.LayoutParams notiSettingRightParams = new WindowManager.LayoutParams(
                (int)notificationPanelRightMargin,
                (int)notiHeight, WindowManager.LayoutParams.TYPE_TOAST,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
                PixelFormat.TRANSLUCENT);

        WindowManager.LayoutParams notiDragParams = new WindowManager.LayoutParams(
                mDisplaySize.x,
                (int)dragSectionHeight, WindowManager.LayoutParams.TYPE_TOAST,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
                PixelFormat.TRANSLUCENT);

        notiDragParams.x = 0;
        // For example, height 2560, drag 100 and close bar 50 put the strip at y 2410, ending at
        // 2510 and leaving the bottom 50 px uncovered.
        notiDragParams.y = mDisplaySize.y - (int)(dragSectionHeight + notiCloseBarHeight);

        // This height makes the block run from y = notiHeight down to exactly where the drag strip
        // starts; for example, notiHeight 200 gives 2560 - 350 = 2210, so it ends at 2410.
        WindowManager.LayoutParams notiParams = new WindowManager.LayoutParams(
                mDisplaySize.x,
                mDisplaySize.y - (int)(notiHeight + notiCloseBarHeight + dragSectionHeight), 
                WindowManager.LayoutParams.TYPE_TOAST,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
                PixelFormat.TRANSLUCENT);

        notiParams.x = 0;
        notiParams.y = (int)notiHeight;

        // In RTL layouts every gravity is mirrored, so the right-margin piece sits on the opposite
        // side from the settings strip.
        if (!Utils.isRTLApplied(mContext)) {
            notiParams.gravity     = Gravity.TOP | Gravity.START;
            notiDragParams.gravity = Gravity.TOP | Gravity.START;
            notiSettingRightParams.gravity = Gravity.TOP | Gravity.END;
            notiSettingParams.gravity = Gravity.TOP | Gravity.START;
        } else {
            notiParams.gravity     = Gravity.TOP | Gravity.END;
            notiDragParams.gravity = Gravity.TOP | Gravity.END;
            notiSettingRightParams.gravity = Gravity.TOP | Gravity.START;
            notiSettingParams.gravity = Gravity.TOP | Gravity.END;
        }

        mWm.addView(mNotiView, notiParams);
        mWm.addView(mNotiSettingView, notiSettingParams);
        mWm.addView(mNotiSettingRightView, notiSettingRightParams);
        mWm.addView(mNotiDragView, notiDragParams);
    }

    public void SetNotiFakeViewVisibility(int visibility) {
        mNotiView.setVisibility(visibility);
        mNotiSettingView.setVisibility(visibility);
        mNotiDragView.setVisibility(visibility);
        mNotiSettingRightView.setVisibility(visibility);
    }

    /**
     * WindowManager.removeView throws if a view is no longer attached, so this must run only once
     * after init.
     */
    public void RemoveNotiFakeView() {
        mWm.removeView(mNotiSettingView);
        mWm.removeView(mNotiView);
        mWm.removeView(mNotiDragView);
        mWm.removeView(mNotiSettingRightView);
    }

    @Override
    public void onClick(View v) {
        // Every one of the four windows shares this handler, so any tap shows the same toast.
        if (mContext != null) {
            Toast.makeText(mContext, mContext.getResources().getString(R.string.toast_quickpanel_0), Toast.LENGTH_SHORT).show();
        }
    }
}
