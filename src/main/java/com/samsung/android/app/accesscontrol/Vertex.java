package com.samsung.android.app.accesscontrol;

/**
 * Custom class used to represent a single vertex of an object.
 * Contains two floats that represent the x and y point of the vertex.
 */
public class Vertex {
	/**
	 * These fields are package-private, so classes in the same package may read them without the
	 * accessors.
	 */
	float mPointX;
	float mPointY;

	public Vertex(float x, float y) {
		mPointX = x;
		mPointY = y;
	}

	public void setX(float x) {
		mPointX = x;
	}

	public float getX() {
		return mPointX;
	}

	public void setY(float y) {
		mPointY = y;
	}

	public float getY() {
		return mPointY;
	}
}
