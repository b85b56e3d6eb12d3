/*
 * Keeps a mutable rectangle that callers read through width and height helpers and change in place
 * or replace. GetNinePatchBitmap loads a nine-patch resource and draws it stretched to a given
 * size into a new ARGB_8888 bitmap.
 */
package com.samsung.android.app.accesscontrol;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.NinePatchDrawable;

public class AccessControlRectBitmap {
	public Rect	mRect;

	private final Context mContext;

	public AccessControlRectBitmap(Context context, Rect r){
		mContext = context;
		// This constructor copies the given rectangle, whereas ReSizeBitmap(Rect) keeps the
		// caller's object itself.
		mRect = new Rect(r);
	}

	public AccessControlRectBitmap(Context context, int left, int top, int right, int bottom){
		mContext = context;
		mRect = new Rect(left, top, right, bottom);
	}

	private Bitmap GetNinePatchBitmap(int width, int height){
		Resources res = mContext.getResources();
		Bitmap temp = BitmapFactory.decodeResource(res, R.drawable.unselected_area_line);

		NinePatchDrawable drawable = new NinePatchDrawable(res, temp, temp.getNinePatchChunk(), new Rect(), null);
		drawable.setBounds(0, 0, width, height);
		Bitmap ret = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(ret);
		drawable.draw(canvas);
		return ret;
	}

	public int	GetWidth(){
		// Width and height come out negative if right is less than left or bottom is less than
		// top; nothing here normalises the rectangle.
		return mRect.right - mRect.left;
	}

	public int	GetHeight(){
		return mRect.bottom - mRect.top;
	}

	public void ReSizeBitmap(int left, int top, int right, int bottom) {
		this.mRect.left = left;
		this.mRect.top = top;
		this.mRect.right = right;
		this.mRect.bottom = bottom;
	}

	public void ReSizeBitmap(Rect r) {
		// Later changes the caller makes to r show up here, because the reference is stored rather
		// than copied.
		this.mRect = r;
	}
	
	public void Clear(){
		// After this, GetWidth and GetHeight throw a NullPointerException until a rectangle is set
		// again through ReSizeBitmap(Rect).
		mRect = null;
	}
}
