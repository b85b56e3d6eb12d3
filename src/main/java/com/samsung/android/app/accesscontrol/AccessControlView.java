/*
 * Full-screen overlay in which the user marks rectangles inside the capture area held in
 * AccessControlMainService's static bounds, either by tracing a shape with a finger or by
 * double-tapping to cover the whole area. onTouchEvent drives editing: ACTION_DOWN sorts the touch
 * into a handle of the focused rectangle, the body of a rectangle, or empty space; ACTION_MOVE
 * then resizes, moves or records trace points; ACTION_UP hands the trace to RectAnimator.
 * RectAnimator reports back through onStartAnimation, onUpdateCanvas and onEndAnimation, and a
 * successful end appends a new AccessControlRectBitmap and focuses it. onDraw paints every
 * rectangle and the handles of the focused one, and keeps a separate ImageView over the close
 * handle so a click on it removes that rectangle. Rectangles are loaded from the service at
 * construction, written back by Done and discarded by Cancel.
 */
package com.samsung.android.app.accesscontrol;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.secutil.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import java.util.ArrayList;

public class AccessControlView extends View implements RectAnimator.OnRectAnimatorListener {

    private final String TAG = "AccessControlView";

    /**
     * Sentinel index meaning no rectangle, shared by focus and selection and returned by
     * GetSelectRectIndex when nothing is hit; an empty list also yields it through size() - 1.
     */
    private final int INITIAL_INDEX = -1;
    /**
     * Smallest width or height a resize may leave, in pixels, and the size above which
     * edge-midpoint handles are hit-tested; set in Init from the status bar height dimension of
     * the current orientation.
     */
    private int mMinSize = 0;
    /**
     * Rotation read once in Init; ROTATION_0 selects the portrait preference key and every other
     * rotation the landscape key, both when loading the select-all flag and when Done saves it.
     */
    private int mOrientation = 0;

    // draw type
    private final int DRAW_TYPE_DRAW_BY_HAND = 0;
    /**
     * Set by onUpdateCanvas while RectAnimator runs; onDraw then draws the trace as a closed
     * polygon.
     */
    private final int DRAW_TYPE_RECT_ANIMATION = 1;
    /**
     * Rectangles only, no trace; restored when an animation ends and whenever the focused
     * rectangle or one of its handles is grabbed.
     */
    private final int DRAW_TYPE_NORMAL = 2;

    private Context mViewContext = null;
    private Paint mPaint = null;//outline
    /**
     * Every rectangle is drawn twice, first with mPaint as an outline and then with this paint as
     * the fill.
     */
    private Paint mFillPaint = null; //inner
    /**
     * Receives the finger trace on ACTION_UP and calls back into the OnRectAnimatorListener
     * methods near the end of this class.
     */
    private RectAnimator mRectAnimator = null;

    /**
     * Taken from the static AccessControlMainService.mService at construction; it supplies
     * orientation, status bar height and stored rectangles and receives the result in Done.
     */
    private AccessControlMainService mAccessControlService = null;

    // to draw line trace
    private ArrayList<Vertex> mPositionList = null;

    // to store rects
    private ArrayList<AccessControlRectBitmap> mGuidedRectBitmapList = null;

    //close button
    private Bitmap mCloseBtnBitmap = null;

    // resize button
    private Bitmap mResizeCenterBtnBitmap = null;
    /**
     * Decoded from the same drawable as the centre handle; corner handles are drawn with this
     * bitmap's size but hit-tested with the centre handle's size.
     */
    private Bitmap mResizeEdgeBtnBitmap = null;

    // mode to draw line
    private int mDrawType = DRAW_TYPE_NORMAL;

    /**
     * True while the current gesture acts on the focused rectangle, through one of its handles or
     * its body; false while tracing a new shape or after touching a rectangle that is not focused.
     */
    private boolean mViewIsFocus = false;
    /**
     * Refers to the focused AccessControlRectBitmap's own mRect object, so edits made during
     * ACTION_MOVE change the stored rectangle directly.
     */
    private Rect mSelectedRect = null;
    /**
     * Index in mGuidedRectBitmapList of the rectangle that shows handles; INITIAL_INDEX or an
     * index past the end hides the handles and the close ImageView.
     */
    private int mFocusViewIndex = INITIAL_INDEX;
    /**
     * Rectangle hit by the last ACTION_DOWN that landed on no handle; INITIAL_INDEX means empty
     * space, which is the only case in which ACTION_MOVE records trace points.
     */
    private int mSelectViewIndex = INITIAL_INDEX;
    /**
     * Capture area bounds copied from the service's statics at construction; every clamp, the
     * select-all rectangle and the double-tap test use these four values.
     */
    private final int mCaptureViewLeft = AccessControlMainService.mCaptureViewLeft;
    private final int mCaptureViewTop = AccessControlMainService.mCaptureViewTop;
    private final int mCaptureViewRight = AccessControlMainService.mCaptureViewRight;
    private final int mCaptureViewBottom = AccessControlMainService.mCaptureViewBottom;

    /**
     * Set from outside through setFlag; while false, onTouchEvent only feeds the gesture detector
     * and ignores the touch otherwise.
     */
    private boolean mFlag = true;
    /**
     * False between onStartAnimation and onEndAnimation; touches other than double taps are
     * ignored during that time.
     */
    private boolean mIsRectAnimationDone;

    private int mStatusBarHeight = 0;

    /**
     * Handle grabbed by the current touch; it also filters drawing in DrawRectButtons, where
     * RESIZE_MODE_ALL shows every handle, a single mode shows only that handle while dragging, and
     * NONE shows none.
     */
    private BtnActionMode mBtnActionMode = BtnActionMode.BTN_ACTION_RESIZE_MODE_ALL;

    /**
     * Last touch position; moving the whole rectangle applies the delta from this point and then
     * overwrites it on every ACTION_MOVE, so each move is incremental.
     */
    private float mRectPointXmove = 0;
    private float mRectPointYmove = 0;
    /**
     * Left and top of the focused rectangle when the finger went down; right and bottom resizes
     * measure the finger's distance from these to enforce mMinSize.
     */
    private float mCurRectDefaultPointX = 0;
    private float mCurRectDefaultPointY = 0;

    private int mCloseBtnWidth = 0;
    private int mCloseBtnHeight = 0;
    private int mResizeBtnWidth = 0;
    private int mResizeBtnHeight = 0;
    private int mResizeEdgeBtnWidth = 0;
    private int mResizeEdgeBtnHeight = 0;
    /**
     * True when one rectangle covers the whole capture area; it blocks touch editing and the close
     * button and is saved per orientation in Done.
     */
    private boolean mIsSelectAll = false;

    private GestureDetector mGestureDetector = null;
    /**
     * The hosting Context; told the select-all state in Init and after every double tap inside the
     * capture area.
     */
    private OnSelectAllListener mListener = null;

    /**
     * Set on ACTION_DOWN when the grabbed rectangle is wider than half the capture area (the
     * height flag likewise); while set, moving past an edge trims the rectangle at that edge
     * instead of sliding it back. Both are reset on ACTION_UP and after a close click.
     */
    private boolean mCanAutoResizeWidth = false;
    private boolean mCanAutoResizeHeight = false;

    /**
     * Added to the parent and moved over the drawn close handle so the handle can take clicks and
     * carries a content description; hidden when no rectangle is focused.
     */
    private ImageView mIVClose = null;

    private ViewGroup mParentView = null;
    private Resources mResource = null;

    /**
     * The right-top corner carries the close button, so only three corners resize; NONE marks a
     * touch on no handle and ALL is the idle state in which every handle is drawn.
     */
    public enum BtnActionMode {
        BTN_ACTION_CLOSE_MODE,
        BTN_ACTION_RESIZE_MODE_LEFT_TOP,
        BTN_ACTION_RESIZE_MODE_LEFT_BOTTOM,
        BTN_ACTION_RESIZE_MODE_RIGHT_BOTTOM,
        BTN_ACTION_RESIZE_MODE_LEFT,
        BTN_ACTION_RESIZE_MODE_RIGHT,
        BTN_ACTION_RESIZE_MODE_TOP,
        BTN_ACTION_RESIZE_MODE_BOTTOM,
        BTN_ACTION_RESIZE_MODE_NONE,
        BTN_ACTION_RESIZE_MODE_ALL,
    }

    /**
     * Must be implemented by the Context passed to the constructor.
     */
    public interface OnSelectAllListener {
        public void OnDoubleClick(boolean isSelectAll);
    }

    /**
     * Requires AccessControlMainService.mService to be set already. This view joins the parent
     * before Init adds the close ImageView, so the ImageView comes later in the parent's child
     * order and is drawn above this view.
     */
    public AccessControlView(Context context, ViewGroup parentView) {
        super(context);
        mViewContext = context;
        mParentView = parentView;
        mAccessControlService = AccessControlMainService.mService;

        mParentView.addView(this);

        mRectAnimator = new RectAnimator(this);
        // The context must implement OnSelectAllListener, otherwise this cast throws
        // ClassCastException.
        mListener = (OnSelectAllListener) context;
        mResource = context.getResources();
        Init();
    }

    /**
     * Builds paints, lists, gesture detector, handle bitmaps and the close ImageView, then
     * restores rectangles from the service and, when none were stored, adds a default status-bar
     * rectangle; with a null context nothing is set up.
     */
    private void Init() {
        Log.secD(TAG, "Init()");
        if (mViewContext != null) {
            mFillPaint = new Paint();
            mFillPaint.setStrokeWidth(0);
            mFillPaint.setColor(Color.parseColor("#3300bcd4"));
            mPaint = new Paint();
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setColor(mViewContext.getColor(R.color.imageoutstrokecolor));

            // Stroke width follows the resolution mode string from Utils; null or any value other
            // than the three listed uses the default stroke_width dimension.
            String mRes = Utils.getResolutionShot();
            if ((mRes != null) && (mRes.equals("half"))) {
                mPaint.setStrokeWidth(mViewContext.getResources().getDimension(R.dimen.stroke_width_half));
            } else if ((mRes != null) && (mRes.equals("double"))) {
                mPaint.setStrokeWidth(mViewContext.getResources().getDimension(R.dimen.stroke_width_double));
            } else if ((mRes != null) && (mRes.equals("triple"))) {
                mPaint.setStrokeWidth(mViewContext.getResources().getDimension(R.dimen.stroke_width_triple));
            } else {
                mPaint.setStrokeWidth(mViewContext.getResources().getDimension(R.dimen.stroke_width));
            }

            mPaint.setAntiAlias(true);
            // Lists definition
            mPositionList = new ArrayList<Vertex>();
            mGuidedRectBitmapList = new ArrayList<AccessControlRectBitmap>();

            mGestureDetector = new GestureDetector(mViewContext, new GestureListener());

            // check orientation for Show all
            mOrientation = mAccessControlService.GetOrientation();
            // Only ROTATION_0 counts as portrait; 90, 180 and 270 all use the landscape key and
            // the landscape status bar height as the minimum size.
            if (mOrientation == Surface.ROTATION_0) {
                mIsSelectAll = AccessControlMainService.mAccessControlPreference.getBoolean("save_cbselectall_port_preference", false);
                mMinSize = (int) (mResource.getDimension(R.dimen.port_statusbar_height));
            } else {
                mIsSelectAll = AccessControlMainService.mAccessControlPreference.getBoolean("save_cbselectall_land_preference", false);
                mMinSize = (int) (mResource.getDimension(R.dimen.land_statusbar_height));
            }

            // Only reports the stored flag to the host; Init itself adds no full-area rectangle
            // for it, so the list still comes from the service or the status-bar default.
            mListener.OnDoubleClick(mIsSelectAll);

            // close button
            mCloseBtnBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.btn_delete);
            // Handle sizes come from the decoded bitmaps, so hit squares and drawn handles follow
            // the drawable's pixel size.
            mCloseBtnWidth = mCloseBtnBitmap.getWidth();
            mCloseBtnHeight = mCloseBtnBitmap.getHeight();

            // resize center button
            mResizeCenterBtnBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.handler);
            mResizeBtnWidth = mResizeCenterBtnBitmap.getWidth();
            mResizeBtnHeight = mResizeCenterBtnBitmap.getHeight();

            // resize edge button
            mResizeEdgeBtnBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.handler);
            mResizeEdgeBtnWidth = mResizeEdgeBtnBitmap.getWidth();
            mResizeEdgeBtnHeight = mResizeEdgeBtnBitmap.getHeight();

            // Starts true so touches are accepted before any animation has run.
            mIsRectAnimationDone = true;

            //close button
            mIVClose = new ImageView(mViewContext);
            mIVClose.setMinimumHeight(mCloseBtnHeight);
            mIVClose.setMinimumWidth(mCloseBtnWidth);
            mIVClose.setContentDescription("Remove Button");

            // Removes the focused rectangle and focuses the new last one; when the list becomes
            // empty, size() - 1 gives -1, which equals INITIAL_INDEX and hides the handles on the
            // next draw. In select-all mode the click is ignored, so the full-area rectangle
            // cannot be removed this way.
            mIVClose.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!mIsSelectAll) {
                        // The rectangle's resources are released before it leaves the list.
                        mGuidedRectBitmapList.get(mFocusViewIndex).Clear();
                        mGuidedRectBitmapList.remove(mFocusViewIndex);
                        mFocusViewIndex = mGuidedRectBitmapList.size() - 1;

                        mBtnActionMode = BtnActionMode.BTN_ACTION_RESIZE_MODE_ALL;
                        invalidate();

                        mCanAutoResizeHeight = false;
                        mCanAutoResizeWidth = false;
                    }
                }
            });
            mParentView.addView(mIVClose);

            // check rect list for raw data
            GetRectData();
            // set first rect of status bar
            SetStatusBarHeight();
        }
    }

    // load rects stored in the service
    private void GetRectData() {
        // Wraps each stored Rect in a new AccessControlRectBitmap in the service's order and
        // focuses the last one; nothing changes when the service reports no data.
        Log.secD(TAG, "GetRectData, IsRectDataEmpty : " + mAccessControlService.IsRectDataEmpty());
        if (!mAccessControlService.IsRectDataEmpty()) {
            ArrayList<Rect> rectDataList = new ArrayList<>();
            // Works on a local copy of the service's list rather than iterating the service's list
            // itself.
            rectDataList.addAll(mAccessControlService.GetRectDataList());

            int rectCount = rectDataList.size();
            for (int i = 0; i < rectCount; i++) {
                // add new rect
                mGuidedRectBitmapList.add(new AccessControlRectBitmap(mViewContext, rectDataList.get(i)));
            }

            mFocusViewIndex = mGuidedRectBitmapList.size() - 1;
        }
    }

    //set status bar as a default rect
    private void SetStatusBarHeight() {
        // Adds one rectangle across the capture width whose height is the status bar height scaled
        // by the orientation's fraction divided by original_scale; this happens only when the
        // height is positive and the list is empty. Example: status bar 72 and a scale of 0.5 give
        // a rectangle from the capture top down 36 pixels.
        Log.secD(TAG, "SetStatusBarHeight()");
        mStatusBarHeight = mAccessControlService.GetStatusBarHeight();
        Log.secI(TAG, "StatusBarHeight = " + mStatusBarHeight);
        if ((mStatusBarHeight > 0) && (mGuidedRectBitmapList.size() == 0)) {
            int rotation = mAccessControlService.GetOrientation();
            int edge_size = 0;
            float scale;
            // For the product names listed, and only in ROTATION_90, edge_size is the difference
            // between the real display height and the window height, which pushes the default
            // rectangle down.
            if (Utils.getSystemProperties("ro.product.name").startsWith("tblte") || Utils.getSystemProperties("ro.product.name").startsWith("tbelte") ||
                        "SC-01G".equals(Utils.getSystemProperties("ro.product.name")) || "SCL24".equals(Utils.getSystemProperties("ro.product.name"))) {

                WindowManager wm = (WindowManager) mViewContext.getSystemService(Context.WINDOW_SERVICE);

                Point window_size = new Point();
                Point screen_size = new Point();

                wm.getDefaultDisplay().getSize(window_size);
                wm.getDefaultDisplay().getRealSize(screen_size);

                // Will check the screen rotation
                if (rotation == Surface.ROTATION_90) {
                    edge_size = screen_size.y - window_size.y;
                }
            }

            // 90 and 270 use a landscape fraction, with a separate one for the same product names;
            // 0 and 180 use the portrait fraction.
            if (rotation != Surface.ROTATION_0 && rotation != Surface.ROTATION_180) {
                if ((Utils.getSystemProperties("ro.product.name").startsWith("tblte") || Utils.getSystemProperties("ro.product.name").startsWith("tbelte") ||
                        "SC-01G".equals(Utils.getSystemProperties("ro.product.name")) || "SCL24".equals(Utils.getSystemProperties("ro.product.name")))) {
                    scale = mResource.getFraction(R.fraction.landscape_scale_tb, 1, 1) /
                            mResource.getFraction(R.fraction.original_scale, 1, 1);
                } else {
                    scale = mResource.getFraction(R.fraction.landscape_scale, 1, 1) /
                            mResource.getFraction(R.fraction.original_scale, 1, 1);
                }
            } else {
                scale = mResource.getFraction(R.fraction.portrait_scale, 1, 1) /
                        mResource.getFraction(R.fraction.original_scale, 1, 1);
            }
            Log.secI(TAG, "CaptureView point left : " + mCaptureViewLeft + ", top : " + mCaptureViewTop + ", right : " + mCaptureViewRight + ", bottom : " + mCaptureViewBottom);
            // The edge offset is scaled the same way as the height; for example edge_size 40 at
            // scale 0.75 moves the top down by 30.
            int top = mCaptureViewTop + Math.round(edge_size * scale);
            mGuidedRectBitmapList.add(new AccessControlRectBitmap(mViewContext, mCaptureViewLeft, top,
                    mCaptureViewRight, top + Math.round(mStatusBarHeight * scale)));
            mFocusViewIndex = mGuidedRectBitmapList.size() - 1;
        }
    }

    // check rect list for which one is selected from by fingers
    private int GetSelectRectIndex(int x, int y) {
        // Scans from the last rectangle back to the first, so where rectangles overlap the most
        // recently added one wins. Rect.contains excludes the right and bottom edges.
        Rect currentRect = null;
        int lastIndex = mGuidedRectBitmapList.size() - 1;
        for (int i = lastIndex; i >= 0; i--) {
            currentRect = mGuidedRectBitmapList.get(i).mRect;
            if (currentRect.contains(x, y)) {
                return i;
            }
        }
        return INITIAL_INDEX;
    }

    /**
     * Tests the touch against handle squares of the focused rectangle in fixed order: left-top,
     * left-bottom, close at right-top, right-bottom, then top and bottom midpoints, then left and
     * right midpoints. The first hit wins, so where squares overlap on a small rectangle the
     * corners take precedence; with no focus or no hit the mode stays NONE.
     */
    private void CheckFocusRectActionMode(int x, int y) {
        mBtnActionMode = BtnActionMode.BTN_ACTION_RESIZE_MODE_NONE;

        if ((mFocusViewIndex != INITIAL_INDEX) && (mFocusViewIndex < mGuidedRectBitmapList.size())) {
            Rect resizeBtnRect = new Rect();
            Rect rectBitmapRect = mGuidedRectBitmapList.get(mFocusViewIndex).mRect;

            // check top left resize button
            resizeBtnRect.left = (rectBitmapRect.left - (mResizeBtnWidth / 2));
            resizeBtnRect.top = (rectBitmapRect.top - (mResizeBtnHeight / 2));
            resizeBtnRect.right = (resizeBtnRect.left + mResizeBtnWidth);
            resizeBtnRect.bottom = (resizeBtnRect.top + mResizeBtnHeight);

            if (resizeBtnRect.contains(x, y)) {
                mBtnActionMode = BtnActionMode.BTN_ACTION_RESIZE_MODE_LEFT_TOP;
                return;
            }

            // check left bottom resize button
            resizeBtnRect.left = (rectBitmapRect.left - (mResizeBtnWidth / 2));
            resizeBtnRect.top = (rectBitmapRect.bottom - (mResizeBtnHeight / 2));
            resizeBtnRect.right = (resizeBtnRect.left + mResizeBtnWidth);
            resizeBtnRect.bottom = (resizeBtnRect.top + mResizeBtnHeight);

            if (resizeBtnRect.contains(x, y)) {
                mBtnActionMode = BtnActionMode.BTN_ACTION_RESIZE_MODE_LEFT_BOTTOM;
                return;
            }

            // check right top close button
            resizeBtnRect.left = (rectBitmapRect.right - (mCloseBtnWidth / 2));
            resizeBtnRect.top = (rectBitmapRect.top - (mCloseBtnHeight / 2));
            resizeBtnRect.right = (resizeBtnRect.left + mCloseBtnWidth);
            resizeBtnRect.bottom = (resizeBtnRect.top + mCloseBtnHeight);

            if (resizeBtnRect.contains(x, y)) {
                mBtnActionMode = BtnActionMode.BTN_ACTION_CLOSE_MODE;
                return;
            }

            // check right bottom resize button
            resizeBtnRect.left = (rectBitmapRect.right - (mResizeBtnWidth / 2));
            resizeBtnRect.top = (rectBitmapRect.bottom - (mResizeBtnHeight / 2));
            resizeBtnRect.right = (resizeBtnRect.left + mResizeBtnWidth);
            resizeBtnRect.bottom = (resizeBtnRect.top + mResizeBtnHeight);

            if (resizeBtnRect.contains(x, y)) {
                mBtnActionMode = BtnActionMode.BTN_ACTION_RESIZE_MODE_RIGHT_BOTTOM;
                return;
            }

            // check top resize button
            if (rectBitmapRect.width() > mMinSize) {
                // Subtracting the handle width before halving centres the square on the edge
                // midpoint; width 300 and a 60-pixel handle give left + 120.
                resizeBtnRect.left = (rectBitmapRect.left + ((rectBitmapRect.width() - mResizeBtnWidth) / 2));
                resizeBtnRect.top = (rectBitmapRect.top - (mResizeBtnHeight / 2));
                resizeBtnRect.right = (resizeBtnRect.left + mResizeBtnWidth);
                resizeBtnRect.bottom = (resizeBtnRect.top + mResizeBtnHeight);

                if (resizeBtnRect.contains(x, y)) {
                    mBtnActionMode = BtnActionMode.BTN_ACTION_RESIZE_MODE_TOP;
                    return;
                }

                // check bottom resize button
                resizeBtnRect.left = (rectBitmapRect.left + ((rectBitmapRect.width() - mResizeBtnWidth) / 2));
                resizeBtnRect.top = (rectBitmapRect.bottom - (mResizeBtnHeight / 2));
                resizeBtnRect.right = (resizeBtnRect.left + mResizeBtnWidth);
                resizeBtnRect.bottom = (resizeBtnRect.top + mResizeBtnHeight);

                if (resizeBtnRect.contains(x, y)) {
                    mBtnActionMode = BtnActionMode.BTN_ACTION_RESIZE_MODE_BOTTOM;
                    return;
                }
            }

            // check left resize button
            if (rectBitmapRect.height() > mMinSize) {
                resizeBtnRect.left = (rectBitmapRect.left - (mResizeBtnWidth / 2));
                resizeBtnRect.top = (rectBitmapRect.top + ((rectBitmapRect.height() - mResizeBtnHeight) / 2));
                resizeBtnRect.right = (resizeBtnRect.left + mResizeBtnWidth);
                resizeBtnRect.bottom = (resizeBtnRect.top + mResizeBtnHeight);

                if (resizeBtnRect.contains(x, y)) {
                    mBtnActionMode = BtnActionMode.BTN_ACTION_RESIZE_MODE_LEFT;
                    return;
                }

                // check right resize button
                resizeBtnRect.left = (rectBitmapRect.right - (mResizeBtnWidth / 2));
                resizeBtnRect.top = (rectBitmapRect.top + ((rectBitmapRect.height() - mResizeBtnHeight) / 2));
                resizeBtnRect.right = (resizeBtnRect.left + mResizeBtnWidth);
                resizeBtnRect.bottom = (resizeBtnRect.top + mResizeBtnHeight);

                if (resizeBtnRect.contains(x, y)) {
                    mBtnActionMode = BtnActionMode.BTN_ACTION_RESIZE_MODE_RIGHT;
                    return;
                }
            }
        }
    }

    /**
     * Recycles every rectangle's resources and the handle bitmaps and detaches the close ImageView
     * and then this view from the parent. The rectangle list is null afterwards, so Clear has to
     * be the last call made on this view.
     */
    public void Clear() {
        if (null != mGuidedRectBitmapList) {
            for (int i = 0; i < mGuidedRectBitmapList.size(); i++) {
                mGuidedRectBitmapList.get(i).Clear();
            }
            mGuidedRectBitmapList.clear();
            mGuidedRectBitmapList = null;
        }

        if (mCloseBtnBitmap != null) {
            mCloseBtnBitmap.recycle();
            mCloseBtnBitmap = null;
        }

        if (mResizeCenterBtnBitmap != null) {
            mResizeCenterBtnBitmap.recycle();
            mResizeCenterBtnBitmap = null;
        }

        if (mResizeEdgeBtnBitmap != null) {
            mResizeEdgeBtnBitmap.recycle();
            mResizeEdgeBtnBitmap = null;
        }

        if (null != mRectAnimator) {
            mRectAnimator = null;
        }

        if (mParentView != null) {
            mParentView.removeView(mIVClose);
            mParentView.removeView(this);
            mParentView = null;
        }
    }

    // Cancel button
    public void Cancel() {
        // Empties both the view's rectangles and the service's stored data; the select-all
        // preferences are not touched.
        DeleteAllRect();
        mAccessControlService.ClearRectData();
    }

    /**
     * Read back through getFlag; while false onTouchEvent ignores editing touches.
     */
    public void setFlag(boolean flag) {
        mFlag = flag;
    }

    public boolean getFlag() {
        return mFlag;
    }

    // Done button
    public void Done() {
        // collect rects to hand over to the service
        ArrayList<Rect> rectList = new ArrayList<Rect>();
        // Hands the live mRect objects to the service in list order; the select-all flag is
        // committed synchronously to the orientation's preference key before that.
        for (int i = 0; i < mGuidedRectBitmapList.size(); i++) {
            rectList.add(mGuidedRectBitmapList.get(i).mRect);
        }

        // save isSelectAll value to preference of each mode
        SharedPreferences.Editor editor = AccessControlMainService.mAccessControlPreference.edit();
        if (mOrientation == Surface.ROTATION_0) {
            editor.putBoolean("save_cbselectall_port_preference", mIsSelectAll);
        } else {
            editor.putBoolean("save_cbselectall_land_preference", mIsSelectAll);
        }
        editor.commit();

        mAccessControlService.SetRectDataList(rectList);
    }

    /**
     * Unlike Clear, keeps the list object so rectangles can be added again; mFocusViewIndex is
     * left as it is and onDraw's size check hides the handles for an empty list.
     */
    private void DeleteAllRect() {
        // remove rect in guided_list
        if (mGuidedRectBitmapList != null) {
            for (int i = 0; i < mGuidedRectBitmapList.size(); i++) {
                mGuidedRectBitmapList.get(i).Clear();
            }
            mGuidedRectBitmapList.clear();
        }
    }

    /**
     * Corner handles are drawn with the edge bitmap's size and midpoint handles with the centre
     * bitmap's size. In RESIZE_MODE_ALL all seven resize handles and the close button appear,
     * during a drag only the grabbed one, and in NONE none.
     */
    private void DrawRectButtons(Canvas canvas, Rect rect) {
        // left top resize button
        if ((mBtnActionMode == BtnActionMode.BTN_ACTION_RESIZE_MODE_LEFT_TOP) || (mBtnActionMode == BtnActionMode.BTN_ACTION_RESIZE_MODE_ALL)) {
            canvas.drawBitmap(mResizeEdgeBtnBitmap, rect.left - (mResizeEdgeBtnWidth / 2), rect.top - (mResizeEdgeBtnHeight / 2), mPaint);
        }

        // left bottom resize button
        if ((mBtnActionMode == BtnActionMode.BTN_ACTION_RESIZE_MODE_LEFT_BOTTOM) || (mBtnActionMode == BtnActionMode.BTN_ACTION_RESIZE_MODE_ALL)) {
            canvas.drawBitmap(mResizeEdgeBtnBitmap, rect.left - (mResizeEdgeBtnWidth / 2), rect.bottom - (mResizeEdgeBtnHeight / 2), mPaint);
        }

        // right bottom resize edge button
        if ((mBtnActionMode == BtnActionMode.BTN_ACTION_RESIZE_MODE_RIGHT_BOTTOM) || (mBtnActionMode == BtnActionMode.BTN_ACTION_RESIZE_MODE_ALL)) {
            canvas.drawBitmap(mResizeEdgeBtnBitmap, rect.right - (mResizeEdgeBtnWidth / 2), rect.bottom - (mResizeEdgeBtnHeight / 2), mPaint);
        }

        // top resize button
        if ((mBtnActionMode == BtnActionMode.BTN_ACTION_RESIZE_MODE_TOP) || (mBtnActionMode == BtnActionMode.BTN_ACTION_RESIZE_MODE_ALL)) {
            canvas.drawBitmap(mResizeCenterBtnBitmap, rect.left + ((rect.width() - mResizeBtnWidth) / 2), rect.top - (mResizeBtnHeight / 2), mPaint);
        }

        // bottom resize button
        if ((mBtnActionMode == BtnActionMode.BTN_ACTION_RESIZE_MODE_BOTTOM) || (mBtnActionMode == BtnActionMode.BTN_ACTION_RESIZE_MODE_ALL)) {
            canvas.drawBitmap(mResizeCenterBtnBitmap, rect.left + ((rect.width() - mResizeBtnWidth) / 2), rect.bottom - (mResizeBtnHeight / 2), mPaint);
        }

        // left resize button
        if ((mBtnActionMode == BtnActionMode.BTN_ACTION_RESIZE_MODE_LEFT) || (mBtnActionMode == BtnActionMode.BTN_ACTION_RESIZE_MODE_ALL)) {
            canvas.drawBitmap(mResizeCenterBtnBitmap, rect.left - (mResizeBtnWidth / 2), rect.top + ((rect.height() - mResizeBtnHeight) / 2), mPaint);
        }

        //right resize button
        if ((mBtnActionMode == BtnActionMode.BTN_ACTION_RESIZE_MODE_RIGHT) || (mBtnActionMode == BtnActionMode.BTN_ACTION_RESIZE_MODE_ALL)) {
            canvas.drawBitmap(mResizeCenterBtnBitmap, rect.right - (mResizeBtnWidth / 2), rect.top + ((rect.height() - mResizeBtnHeight) / 2), mPaint);
        }

        // right top close button
        if ((mBtnActionMode == BtnActionMode.BTN_ACTION_CLOSE_MODE) || (mBtnActionMode == BtnActionMode.BTN_ACTION_RESIZE_MODE_ALL)) {
            // The ImageView is moved only when the close button is drawn, with its top-left on the
            // bitmap's top-left.
            canvas.drawBitmap(mCloseBtnBitmap, rect.right - (mCloseBtnWidth / 2), rect.top - (mCloseBtnHeight / 2), mPaint);
            UpdateCloseView(rect.right - (mCloseBtnWidth / 2), rect.top - (mCloseBtnHeight / 2));
        }
    }

    /**
     * setX and setY place the ImageView in the parent's coordinates while x and y come from this
     * view's canvas, so the two line up when this view sits at the parent's origin.
     */
    private void UpdateCloseView(int x, int y) {
        mIVClose.setX(x);
        mIVClose.setY(y);
        if (mIVClose.getVisibility() != View.VISIBLE) {
            mIVClose.setVisibility(View.VISIBLE);
        }
    }

    /**
     * With true, replaces every rectangle with one covering exactly the capture area and focuses
     * it; with false only the flag changes, leaving the list empty because everything was deleted
     * first.
     */
    public void SetSelectAll(boolean isAll) {
        // delete all rect
        DeleteAllRect();
        if (isAll) {
            mIsSelectAll = true;
            mGuidedRectBitmapList.add(new AccessControlRectBitmap(mViewContext, mCaptureViewLeft, mCaptureViewTop,
                    mCaptureViewRight, mCaptureViewBottom));
            mFocusViewIndex = mGuidedRectBitmapList.size() - 1;
        } else {
            mIsSelectAll = false;
        }
        invalidate();
    }

    /**
     * Every mode draws all rectangles as outline then fill; hand-draw mode adds the open trace, a
     * point for the first vertex and a segment to each later one, and animation mode draws the
     * trace as a closed polygon. Handles follow for a valid focus index, otherwise the close
     * ImageView is hidden.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        switch (mDrawType) {
            case DRAW_TYPE_DRAW_BY_HAND: // draw line by hand
                for (int i = 0; i < mGuidedRectBitmapList.size(); i++) {
                    canvas.drawRect(mGuidedRectBitmapList.get(i).mRect, mPaint);
                    canvas.drawRect(mGuidedRectBitmapList.get(i).mRect, mFillPaint);
                }

                int listsize = mPositionList.size();
                for (int i = 0; i < listsize; i++) {
                    // define the starting point
                    if (i == 0) {
                        canvas.drawPoint(mPositionList.get(i).mPointX, mPositionList.get(i).mPointY, mPaint);
                    } else {
                        canvas.drawLine(mPositionList.get(i - 1).mPointX, mPositionList.get(i - 1).mPointY,
                                mPositionList.get(i).mPointX, mPositionList.get(i).mPointY, mPaint);
                    }
                }
                break;
            case DRAW_TYPE_RECT_ANIMATION: // line animation
                for (int i = 0; i < mGuidedRectBitmapList.size(); i++) {
                    canvas.drawRect(mGuidedRectBitmapList.get(i).mRect, mPaint);
                    canvas.drawRect(mGuidedRectBitmapList.get(i).mRect, mFillPaint);
                }

                int listsize_animation = mPositionList.size();
                for (int i = 0; i < listsize_animation; i++) {
                    // The last vertex joins back to vertex 0; with a single vertex this is a
                    // zero-length line.
                    if (i == listsize_animation - 1) {
                        canvas.drawLine(mPositionList.get(i).mPointX, mPositionList.get(i).mPointY,
                                mPositionList.get(0).mPointX, mPositionList.get(0).mPointY, mPaint);
                    } else {
                        canvas.drawLine(mPositionList.get(i).mPointX, mPositionList.get(i).mPointY,
                                mPositionList.get(i + 1).mPointX, mPositionList.get(i + 1).mPointY, mPaint);
                    }
                }
                break;
            case DRAW_TYPE_NORMAL:
                for (int i = 0; i < mGuidedRectBitmapList.size(); i++) {
                    canvas.drawRect(mGuidedRectBitmapList.get(i).mRect, mPaint);
                    canvas.drawRect(mGuidedRectBitmapList.get(i).mRect, mFillPaint);
                }
                break;
        }

        // The size check also covers a focus index left over after DeleteAllRect.
        if (mFocusViewIndex != INITIAL_INDEX && mFocusViewIndex < mGuidedRectBitmapList.size()) {
            Rect rect = mGuidedRectBitmapList.get(mFocusViewIndex).mRect;
            DrawRectButtons(canvas, rect);
        } else {
            mIVClose.setVisibility(View.GONE);
        }
    }

    /**
     * The gesture detector sees every event first, so double taps toggle select-all even while
     * editing is blocked; the early return then swallows events during animation, in select-all
     * mode, or while mFlag is false. All paths return true except a drag that started on the close
     * handle.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mGestureDetector.onTouchEvent(event);

        if ((mAccessControlService == null) || !mIsRectAnimationDone || mIsSelectAll || !mFlag) {
            return true;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE: {
                // A drag that began on the close handle neither moves nor resizes anything.
                if (mViewIsFocus && (mBtnActionMode == BtnActionMode.BTN_ACTION_CLOSE_MODE)) {
                    return false;
                }

                float x = event.getX();
                float y = event.getY();
                int actionGapX = 0;
                int actionGapY = 0;

                if (mViewIsFocus) {
                    // resize the focused rect keeping the minimum size, or move it
                    switch (mBtnActionMode) {
                        // Left edge: if the finger is closer than mMinSize to the right edge, left
                        // pins at right - mMinSize; otherwise it follows the finger, clamped to
                        // the capture left. Example: right 500, mMinSize 72, finger x 450 gives a
                        // gap of 50, so left becomes 428.
                        case BTN_ACTION_RESIZE_MODE_LEFT_TOP:
                            actionGapX = (mSelectedRect.right - (int) x);
                            actionGapY = (mSelectedRect.bottom - (int) y);

                            if (actionGapX < mMinSize) {
                                mSelectedRect.left = mSelectedRect.right - mMinSize;
                            } else {
                                mSelectedRect.left = (int) x;
                                if (mSelectedRect.left < mCaptureViewLeft) {
                                    mSelectedRect.left = mCaptureViewLeft;
                                }
                            }
                            if (actionGapY < mMinSize) {
                                mSelectedRect.top = mSelectedRect.bottom - mMinSize;
                            } else {
                                mSelectedRect.top = (int) y;
                                if (mSelectedRect.top < mCaptureViewTop) {
                                    mSelectedRect.top = mCaptureViewTop;
                                }
                            }

                            // Every resize case passes the changed rect to ReSizeBitmap; a plain
                            // move does this only when auto-resize trims an edge.
                            mGuidedRectBitmapList.get(mFocusViewIndex).ReSizeBitmap(mSelectedRect);
                            break;
                        // The bottom edge is measured from the current top; with top 100, mMinSize
                        // 72 and finger y 150 the gap is 50, so bottom becomes 172.
                        case BTN_ACTION_RESIZE_MODE_LEFT_BOTTOM:
                            actionGapX = (mSelectedRect.right - (int) x);
                            actionGapY = ((int) y - mSelectedRect.top);

                            if (actionGapX < mMinSize) {
                                mSelectedRect.left = mSelectedRect.right - mMinSize;
                            } else {
                                mSelectedRect.left = (int) x;
                                if (mSelectedRect.left < mCaptureViewLeft) {
                                    mSelectedRect.left = mCaptureViewLeft;
                                }
                            }
                            if (actionGapY < mMinSize) {
                                mSelectedRect.bottom = mSelectedRect.top + mMinSize;
                            } else {
                                mSelectedRect.bottom = (int) y;
                                if (mSelectedRect.bottom > mCaptureViewBottom) {
                                    mSelectedRect.bottom = mCaptureViewBottom;
                                }
                            }
                            mGuidedRectBitmapList.get(mFocusViewIndex).ReSizeBitmap(mSelectedRect);
                            break;
                        // Gaps are measured from the left and top saved at ACTION_DOWN, which
                        // match the current left and top because this mode never changes them.
                        case BTN_ACTION_RESIZE_MODE_RIGHT_BOTTOM:
                            actionGapX = ((int) x - (int) mCurRectDefaultPointX);
                            actionGapY = ((int) y - (int) mCurRectDefaultPointY);

                            if (actionGapX < mMinSize) {
                                mSelectedRect.right = mSelectedRect.left + mMinSize;
                            } else {
                                mSelectedRect.right = (int) x;
                                if (mSelectedRect.right > mCaptureViewRight) {
                                    mSelectedRect.right = mCaptureViewRight;
                                }
                            }
                            if (actionGapY < mMinSize) {
                                mSelectedRect.bottom = mSelectedRect.top + mMinSize;
                            } else {
                                mSelectedRect.bottom = (int) y;
                                if (mSelectedRect.bottom > mCaptureViewBottom) {
                                    mSelectedRect.bottom = mCaptureViewBottom;
                                }
                            }
                            mGuidedRectBitmapList.get(mFocusViewIndex).ReSizeBitmap(mSelectedRect);
                            break;
                        case BTN_ACTION_RESIZE_MODE_LEFT:
                            actionGapX = (mSelectedRect.right - (int) x);

                            if (actionGapX < mMinSize) {
                                mSelectedRect.left = mSelectedRect.right - mMinSize;
                            } else {
                                mSelectedRect.left = (int) x;
                                if (mSelectedRect.left < mCaptureViewLeft) {
                                    mSelectedRect.left = mCaptureViewLeft;
                                }
                            }
                            mGuidedRectBitmapList.get(mFocusViewIndex).ReSizeBitmap(mSelectedRect);
                            break;
                        case BTN_ACTION_RESIZE_MODE_RIGHT:
                            actionGapX = ((int) x - (int) mCurRectDefaultPointX);

                            if (actionGapX < mMinSize) {
                                mSelectedRect.right = mSelectedRect.left + mMinSize;
                            } else {
                                mSelectedRect.right = (int) x;
                                if (mSelectedRect.right > mCaptureViewRight) {
                                    mSelectedRect.right = mCaptureViewRight;
                                }
                            }
                            mGuidedRectBitmapList.get(mFocusViewIndex).ReSizeBitmap(mSelectedRect);
                            break;
                        // Top edge follows the same rule as the left edge, pinning at bottom -
                        // mMinSize and clamping to the capture top.
                        case BTN_ACTION_RESIZE_MODE_TOP:
                            actionGapY = (mSelectedRect.bottom - (int) y);

                            if (actionGapY < mMinSize) {
                                mSelectedRect.top = mSelectedRect.bottom - mMinSize;
                            } else {
                                mSelectedRect.top = (int) y;
                                if (mSelectedRect.top < mCaptureViewTop) {
                                    mSelectedRect.top = mCaptureViewTop;
                                }
                            }
                            mGuidedRectBitmapList.get(mFocusViewIndex).ReSizeBitmap(mSelectedRect);
                            break;
                        case BTN_ACTION_RESIZE_MODE_BOTTOM:
                            actionGapY = ((int) y - (int) mCurRectDefaultPointY);

                            if (actionGapY < mMinSize) {
                                mSelectedRect.bottom = mSelectedRect.top + mMinSize;
                            } else {
                                mSelectedRect.bottom = (int) y;
                                if (mSelectedRect.bottom > mCaptureViewBottom) {
                                    mSelectedRect.bottom = mCaptureViewBottom;
                                }
                            }
                            mGuidedRectBitmapList.get(mFocusViewIndex).ReSizeBitmap(mSelectedRect);
                            break;
                        // Shifts all four edges by the finger's delta since the last event, then
                        // brings any edge outside the capture area back inside.
                        case BTN_ACTION_RESIZE_MODE_NONE:
                            // calculate rect point
                            actionGapX = ((int) x - (int) mRectPointXmove);
                            actionGapY = ((int) y - (int) mRectPointYmove);
                            mSelectedRect.left += actionGapX;
                            mSelectedRect.top += actionGapY;
                            mSelectedRect.right += actionGapX;
                            mSelectedRect.bottom += actionGapY;

                            // fix rect position when it's out of capture view area
                            float min_size_offset;
                            // The anchor is updated before clamping, so movement blocked at an
                            // edge is dropped rather than saved up, and reversing the finger moves
                            // the rectangle back at once.
                            mRectPointXmove = x;
                            mRectPointYmove = y;
                            // Without auto-resize the rectangle slides back in at its full size:
                            // capture left 0 and a rectangle from -20 to 180 becomes 0 to 200.
                            // With auto-resize it is cut at the edge and, if that leaves less than
                            // half the capture width, right moves to the midpoint; capture 0 to
                            // 1000 and -300 to 400 becomes 0 to 500.
                            if (mSelectedRect.left < mCaptureViewLeft) {
                                if (mCanAutoResizeWidth) {
                                    mSelectedRect.left = mCaptureViewLeft;
                                    if (mSelectedRect.width() < (mCaptureViewRight - mCaptureViewLeft) / 2) {
                                        mSelectedRect.right = (mCaptureViewLeft + (mCaptureViewRight - mCaptureViewLeft) / 2);
                                    }
                                    mGuidedRectBitmapList.get(mFocusViewIndex).ReSizeBitmap(mSelectedRect);
                                } else {
                                    min_size_offset = mCaptureViewLeft - mSelectedRect.left;
                                    mSelectedRect.right = mSelectedRect.right + (int) min_size_offset;
                                    mSelectedRect.left = mCaptureViewLeft;
                                }
                            }
                            // Same two behaviours for the top edge, using the height flag and half
                            // the capture height.
                            if (mSelectedRect.top < mCaptureViewTop) {
                                if (mCanAutoResizeHeight) {
                                    mSelectedRect.top = mCaptureViewTop;
                                    if (mSelectedRect.height() < (mCaptureViewBottom - mCaptureViewTop) / 2) {
                                        mSelectedRect.bottom = (mCaptureViewTop + (mCaptureViewBottom - mCaptureViewTop) / 2);
                                    }
                                    mGuidedRectBitmapList.get(mFocusViewIndex).ReSizeBitmap(mSelectedRect);
                                } else {
                                    min_size_offset = mCaptureViewTop - mSelectedRect.top;
                                    mSelectedRect.bottom = mSelectedRect.bottom + (int) min_size_offset;
                                    mSelectedRect.top = mCaptureViewTop;
                                }
                            }
                            // Mirror of the left case: with capture right 1000, a rectangle from
                            // 850 to 1050 slides to 800 to 1000.
                            if (mSelectedRect.right > mCaptureViewRight) {
                                if (mCanAutoResizeWidth) {
                                    mSelectedRect.right = mCaptureViewRight;
                                    if (mSelectedRect.width() < (mCaptureViewRight - mCaptureViewLeft) / 2) {
                                        mSelectedRect.left = (mCaptureViewRight - (mCaptureViewRight - mCaptureViewLeft) / 2);
                                    }
                                    mGuidedRectBitmapList.get(mFocusViewIndex).ReSizeBitmap(mSelectedRect);
                                } else {
                                    min_size_offset = mCaptureViewRight - mSelectedRect.right;
                                    mSelectedRect.left = mSelectedRect.left + (int) min_size_offset;
                                    mSelectedRect.right = mCaptureViewRight;
                                }
                            }
                            // Same as the right case for the bottom edge, keeping at least half
                            // the capture height when auto-resize trims it.
                            if (mSelectedRect.bottom > mCaptureViewBottom) {
                                if (mCanAutoResizeHeight) {
                                    mSelectedRect.bottom = mCaptureViewBottom;
                                    if (mSelectedRect.height() < (mCaptureViewBottom - mCaptureViewTop) / 2) {
                                        mSelectedRect.top = (mCaptureViewBottom - (mCaptureViewBottom - mCaptureViewTop) / 2);
                                    }
                                    mGuidedRectBitmapList.get(mFocusViewIndex).ReSizeBitmap(mSelectedRect);
                                } else {
                                    min_size_offset = mCaptureViewBottom - mSelectedRect.bottom;
                                    mSelectedRect.top = mSelectedRect.top + (int) min_size_offset;
                                    mSelectedRect.bottom = mCaptureViewBottom;
                                }
                            }
                            break;
                    }

                    // draw line by hand if no rect was touched
                } else {
                    // Trace points are recorded only when ACTION_DOWN hit empty space; a drag that
                    // starts inside a rectangle that is not focused records nothing.
                    if (mSelectViewIndex == INITIAL_INDEX) {
                        mPositionList.add(new Vertex(event.getX(), event.getY()));
                    }
                }
                invalidate();
                break;
            }
            // Every gesture ends with all handles shown again and both auto-resize flags cleared.
            case MotionEvent.ACTION_UP: {
                // close button action need not to do pref action
                if (mBtnActionMode == BtnActionMode.BTN_ACTION_CLOSE_MODE) {
                    Log.secD(TAG, "ACTION_UP, BTN_ACTION_CLOSE_MODE");
                    // if draw by hand, start animation
                } else {
                    // When the gesture did not act on the focused rectangle, a rectangle touched
                    // on ACTION_DOWN becomes the focus, and RectAnimator starts with the trace,
                    // minimum size and capture bounds; onEndAnimation later clears the trace and
                    // adds the result if it succeeds.
                    if (!mViewIsFocus) {
                        if (mSelectViewIndex != INITIAL_INDEX) {
                            mFocusViewIndex = mSelectViewIndex;
                        }
                        mRectAnimator.StartAnimation(mPositionList, mMinSize, mCaptureViewLeft, mCaptureViewTop, mCaptureViewRight, mCaptureViewBottom);
                    }
                }
                mBtnActionMode = BtnActionMode.BTN_ACTION_RESIZE_MODE_ALL;
                invalidate();
                mCanAutoResizeHeight = false;
                mCanAutoResizeWidth = false;
                break;
            }
            // Sorts the touch into a handle of the focused rectangle, the body of a rectangle, or
            // empty space; empty space switches to hand drawing and records the first vertex.
            case MotionEvent.ACTION_DOWN: {
                mRectPointXmove = event.getX();
                mRectPointYmove = event.getY();

                CheckFocusRectActionMode((int) mRectPointXmove, (int) mRectPointYmove);
                invalidate();

                if (mBtnActionMode == BtnActionMode.BTN_ACTION_RESIZE_MODE_NONE) {
                    mSelectViewIndex = GetSelectRectIndex((int) mRectPointXmove, (int) mRectPointYmove);
                    if (mSelectViewIndex != INITIAL_INDEX) {
                        mViewIsFocus = false;
                        // Only the focused rectangle's body starts a move; touching another
                        // rectangle just records it in mSelectViewIndex so ACTION_UP can focus it.
                        if (mSelectViewIndex == mFocusViewIndex) {
                            mViewIsFocus = true;
                            mDrawType = DRAW_TYPE_NORMAL;
                            mSelectedRect = mGuidedRectBitmapList.get(mFocusViewIndex).mRect;

                            // The comparison is strict: with a capture width of 1000 a 600-wide
                            // rectangle enables width auto-resize and a 500-wide one does not.
                            if (mSelectedRect.width() > (mCaptureViewRight - mCaptureViewLeft) / 2) {
                                mCanAutoResizeWidth = true;
                            }
                            if (mSelectedRect.height() > (mCaptureViewBottom - mCaptureViewTop) / 2) {
                                mCanAutoResizeHeight = true;
                            }

                            mCurRectDefaultPointX = mSelectedRect.left; //rect left at ACTION_DOWN
                            mCurRectDefaultPointY = mSelectedRect.top; //rect top at ACTION_DOWN
                        }
                    } else {
                        mViewIsFocus = false;
                        mDrawType = DRAW_TYPE_DRAW_BY_HAND;
                        mPositionList.add(new Vertex(event.getX(), event.getY()));
                    }
                } else {
                    Log.secD(TAG, " mBtnActionMode = " + mBtnActionMode.toString());
                    // Returning early leaves mSelectedRect and the draw type at their previous
                    // values.
                    if (mBtnActionMode == BtnActionMode.BTN_ACTION_CLOSE_MODE) {
                        mViewIsFocus = true;
                        return true;
                    }

                    mViewIsFocus = true;
                    mDrawType = DRAW_TYPE_NORMAL;
                    // A handle hit implies a valid mFocusViewIndex, because
                    // CheckFocusRectActionMode reports handles only for an index inside the list.
                    mSelectedRect = mGuidedRectBitmapList.get(mFocusViewIndex).mRect;
                    mCurRectDefaultPointX = mSelectedRect.left; //rect left at ACTION_DOWN
                    mCurRectDefaultPointY = mSelectedRect.top; //rect top at ACTION_DOWN
                }
                break;
            }
        }
        return true;
    }

    /**
     * Dropping focus hides the handles and the close view while the trace animates.
     */
    @Override
    public void onStartAnimation() {
        mIsRectAnimationDone = false;
        mFocusViewIndex = INITIAL_INDEX;
    }

    /**
     * The trace is always cleared. On success the animator's float bounds, truncated by the int
     * casts, become a new rectangle that gains focus; on failure focus stays INITIAL_INDEX from
     * onStartAnimation.
     */
    @Override
    public void onEndAnimation(boolean isSuccess, float left, float top, float right, float bottom) {
        mPositionList.clear();
        if (isSuccess) {
            mGuidedRectBitmapList.add(new AccessControlRectBitmap(mViewContext, (int)left, (int)top, (int)right, (int)bottom));
            mFocusViewIndex = mGuidedRectBitmapList.size() - 1;
        }
        mIsRectAnimationDone = true;
        mDrawType = DRAW_TYPE_NORMAL;
        invalidate();
    }

    /**
     * Each animation frame switches to the closed-polygon draw mode and asks for a redraw.
     */
    @Override
    public void onUpdateCanvas() {
        mDrawType = DRAW_TYPE_RECT_ANIMATION;
        invalidate();
    }

    /**
     * Shows every handle of the focused rectangle again on the next draw.
     */
    public void reDrawButtons() {
        mBtnActionMode = BtnActionMode.BTN_ACTION_RESIZE_MODE_ALL;
        invalidate();
    }

    /**
     * A double tap strictly inside the capture area toggles select-all and reports the new state
     * to the host; taps on the boundary or outside are consumed with no effect.
     */
    class GestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDoubleTap(MotionEvent e) {
            Log.secI(TAG, "onDoubleTap()");
            float mCurX = e.getX();
            float mCurY = e.getY();

            if ((mCurX > mCaptureViewLeft) && (mCurX < mCaptureViewRight) &&
                    (mCurY > mCaptureViewTop) && (mCurY < mCaptureViewBottom)) {
                // clear select all function
                if (mIsSelectAll) {
                    SetSelectAll(false);
                } else {
                    // select all function: initialize and set bitmap
                    SetSelectAll(true);
                }
                mListener.OnDoubleClick(mIsSelectAll);
            }
            return true;
        }

    }
}
