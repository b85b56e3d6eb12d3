/*
 * Turns a freehand stroke of points into an animated rectangle. StartAnimation takes the points'
 * bounding box, clipped to the capture view, and rejects the stroke if it has fewer than four
 * points or the box is below a minimum size. For an accepted stroke it works out where the stroke
 * began and which way it turned, then lays out one target position per point along the rectangle's
 * sides in that order. Each point is tweened in place toward its target while a Handler loop asks
 * the listener to redraw. When every X and Y tween has ended, the listener receives the final
 * rectangle.
 */
package com.samsung.android.app.accesscontrol;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;

/**
 * One instance keeps the state of a run in its fields, so a second StartAnimation while a run is
 * active overwrites the bounds, targets and end counter of the active run.
 */
public class RectAnimator {
    /**
     * Target positions, index-matched to the caller's point list; a new list is built for each
     * accepted run and dropped in FinishAnimation.
     */
    private ArrayList<Vertex> mRectPositionList = null;
    /**
     * These four hold the stroke's bounding box after clipping. SetRectangleTwoPoint writes them,
     * every later step reads them, and they are reported when the run completes.
     */
    private float mTop;
    private float mRight;
    private float mBottom;
    private float mLeft;
    /**
     * Clip bounds for the box, compared directly with point coordinates, so they share the points'
     * coordinate space.
     */
    private int mCaptureViewLeft;
    private int mCaptureViewTop;
    private int mCaptureViewRight;
    private int mCaptureViewBottom;
    /**
     * Smallest allowed width and height of the clipped box, compared after truncating each side to
     * int.
     */
    private int mMinSize;
    /**
     * Set when any X tween or any Y tween ends; finishing also needs the counter below to reach
     * zero.
     */
    private boolean mIsCompleteAniX;
    private boolean mIsCompleteAniY;
    /**
     * Number of tweens still running: two per point, one for X and one for Y, each end callback
     * subtracting one.
     */
    private int mPointAnimationEnd;
    /**
     * Drawing direction and starting corner, chosen by DetectDrawStyle and read by
     * SetRectanglePoint; mQuadrant is always one of the four STARTING_QUADRANT values.
     */
    private boolean mIsClockwise;
    private int mQuadrant;
    /**
     * Length of every X and Y tween in milliseconds; all tweens share it and start in the same
     * pass.
     */
    private final int ANIMATION_TIME = 500;
    /**
     * The only message code the redraw Handler acts on.
     */
    private final int ANIMATION_DRAW = 1;
    /**
     * Quadrants follow screen coordinates with y growing downward: one is top-right of the box
     * centre, two top-left, three bottom-left and four bottom-right.
     */
    private final int STARTING_QUADRANT_ONE = 1;
    private final int STARTING_QUADRANT_TWO = 2;
    private final int STARTING_QUADRANT_THREE = 3;
    private final int STARTING_QUADRANT_FOUR = 4;
    /**
     * Side codes returned by DetectNearbyLine, numbered clockwise on screen; this is also the
     * order in which ties between sides are broken.
     */
    private final int RECTANGLE_LINE_TOP = 0;
    private final int RECTANGLE_LINE_RIGHT = 1;
    private final int RECTANGLE_LINE_BOTTOM = 2;
    private final int RECTANGLE_LINE_LEFT = 3;
    /**
     * StartAnimation calls this listener on both its paths without a check, so the constructor
     * must receive a non-null listener.
     */
    private OnRectAnimatorListener mListener = null;

    public RectAnimator(OnRectAnimatorListener listener) {
        mListener = listener;
    }

    /**
     * Keeps the clip settings for this run, then either starts animating the caller's points in
     * place or reports failure at once through onEndAnimation.
     */
    public void StartAnimation(ArrayList<Vertex> pointList, int minSize, int captureLeft, int captureTop,
                               int captureRight, int captureBottom) {
        mMinSize = minSize;
        mCaptureViewLeft = captureLeft;
        mCaptureViewTop = captureTop;
        mCaptureViewRight = captureRight;
        mCaptureViewBottom = captureBottom;
        // The steps below depend on this order: the box must be set before DetectDrawStyle and
        // SetRectanglePoint read it, and the target list must exist before SetRectanglePoint fills
        // it and ShapeTweeningAnimation pairs it with the points.
        if(SetRectangleTwoPoint(pointList)) {
            mRectPositionList = new ArrayList<Vertex>();
            DetectDrawStyle(pointList);
            SetRectanglePoint(pointList);
            ShapeTweeningAnimation(pointList);
        } else {
            // A rejected stroke gets isComplete false and an all-zero box; onStartAnimation is not
            // sent on this path.
            mListener.onEndAnimation(false, 0, 0, 0, 0);
        }
    }

    /**
     * Called from the tween end callback that brings the counter to zero; it drops the targets and
     * hands the listener the clipped box rather than the moved points.
     */
    private void FinishAnimation() {
        // Clearing and nulling the list releases the target vertices; the next accepted run
        // creates a new list.
        if (mRectPositionList != null) {
            mRectPositionList.clear();
            mRectPositionList = null;
        }
        mListener.onEndAnimation(true, mLeft, mTop, mRight, mBottom);
    }

    // Computes the bounding box of the points, clipped to the capture view; fails if too small.
    private boolean SetRectangleTwoPoint(ArrayList<Vertex> pointList) {
        // Fewer than four points fail here and leave the caller's list untouched, unlike the size
        // failure below, which empties it.
        int listSize = pointList.size();
        if(listSize < 4) {
            return false;
        }
        mLeft = pointList.get(0).mPointX;
        mTop = pointList.get(0).mPointY;
        mRight = pointList.get(0).mPointX;
        mBottom = pointList.get(0).mPointY;
        // The else-if pairs work because the box starts as the first point, so left never exceeds
        // right and top never exceeds bottom; a value below the left edge cannot also lie beyond
        // the right one.
        for(int i = 1; i < listSize; i++) {
            if(mLeft > pointList.get(i).mPointX) {
                mLeft = pointList.get(i).mPointX;
            } else if(mRight < pointList.get(i).mPointX) {
                mRight = pointList.get(i).mPointX;
            }
            if(mTop > pointList.get(i).mPointY) {
                mTop = pointList.get(i).mPointY;
            } else if(mBottom < pointList.get(i).mPointY) {
                mBottom = pointList.get(i).mPointY;
            }
        }
        // Clipping comes after the scan, so a stroke that leaves the capture view yields a box cut
        // at the view's edges.
        if(mLeft < mCaptureViewLeft) {
            mLeft = mCaptureViewLeft;
        }
        if(mTop < mCaptureViewTop) {
            mTop = mCaptureViewTop;
        }
        if(mRight > mCaptureViewRight) {
            mRight = mCaptureViewRight;
        }
        if(mBottom > mCaptureViewBottom) {
            mBottom = mCaptureViewBottom;
        }
        // The int casts truncate, so with mMinSize 100 a width of 99.9 counts as 99 and fails,
        // while 100.0 passes. A stroke lying wholly outside the view clips to a negative side and
        // also fails here.
        if(mMinSize > (int) (mRight - mLeft) ||
                mMinSize > (int) (mBottom - mTop)) {
            // The caller's list is emptied on this path, so a rejected small stroke leaves no
            // points behind.
            pointList.clear();
            return false;
        }
        return true;
    }

    // Animates every drawn point towards its matching position on the rectangle.
    private void ShapeTweeningAnimation(ArrayList<Vertex> pointList) {
        // The target list gets one entry per point, so this guard catches a mismatch; returning
        // here sends no listener event and starts no redraws.
        if (pointList.size() != mRectPositionList.size()) {
            return;
        }
        int listSize = pointList.size();
        // Both tweens of a point decrement this, so it reaches zero only after all end callbacks
        // have run; 10 points start it at 20.
        mPointAnimationEnd = listSize * 2;
        ArrayList<ValueAnimator> drawAnimatorListX = new ArrayList<ValueAnimator>();
        ArrayList<ValueAnimator> drawAnimatorListY = new ArrayList<ValueAnimator>();
        // onStartAnimation goes out before the redraw loop is started on the next line.
        mListener.onStartAnimation();
        // Starts the redraw loop; the message re-posts itself until an end callback removes it.
        mAnimationHandler.sendEmptyMessage(ANIMATION_DRAW);
        mIsCompleteAniX = false;
        mIsCompleteAniY = false;
        for (int i = 0; i < listSize; i++) {
            // ObjectAnimator writes the property through a setter named from "X", so Vertex needs
            // setX, and the caller's Vertex objects move in place from their current x to the
            // matching target x.
            drawAnimatorListX.add(ObjectAnimator.ofFloat(pointList.get(i), "X", pointList.get(i).mPointX,
                    mRectPositionList.get(i).mPointX));
            drawAnimatorListX.get(i).setDuration(ANIMATION_TIME);
            drawAnimatorListX.get(i).addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }
                @Override
                public void onAnimationEnd(Animator animation) {
                    // Removing pending draw messages stops the redraw loop. Every tween has the
                    // same duration and starts in the same pass, so the first end callback to fire
                    // stops it.
                    mAnimationHandler.removeMessages(ANIMATION_DRAW);
                    mIsCompleteAniX = true;
                    mPointAnimationEnd--;
                    // The flags turn true at the first X end and the first Y end, so the counter
                    // reaching zero is what decides when FinishAnimation runs.
                    if (mIsCompleteAniX && mIsCompleteAniY && (mPointAnimationEnd == 0)) {
                        FinishAnimation();
                    }
                }
                @Override
                public void onAnimationCancel(Animator animation) {
                }
                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
            // Same as the X tween for the y coordinate, written through setY.
            drawAnimatorListY.add(ObjectAnimator.ofFloat(pointList.get(i), "Y", pointList.get(i).mPointY,
                    mRectPositionList.get(i).mPointY));
            drawAnimatorListY.get(i).setDuration(ANIMATION_TIME);
            drawAnimatorListY.get(i).addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }
                @Override
                public void onAnimationEnd(Animator animation) {
                    // Mirrors the X callback, so whichever axis ends last is the one that triggers
                    // FinishAnimation.
                    mAnimationHandler.removeMessages(ANIMATION_DRAW);
                    mIsCompleteAniY = true;
                    mPointAnimationEnd--;
                    if (mIsCompleteAniX && mIsCompleteAniY && (mPointAnimationEnd == 0)) {
                        FinishAnimation();
                    }
                }
                @Override
                public void onAnimationCancel(Animator animation) {
                }
                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
            // Both tweens of each point start in the same loop pass, so all points move together
            // and arrive together.
            drawAnimatorListX.get(i).start();
            drawAnimatorListY.get(i).start();
        }
    }

    // Spreads the target positions evenly along the four sides, starting from the
    // quadrant of the first point and following the drawing direction.
    private void SetRectanglePoint(ArrayList<Vertex> pointList) {
        float lengthOfSideX;
        float lengthOfSideY;
        // Index along the current side. It resets to zero when a side is full, so the next side
        // starts at its own corner.
        int positionPerLine = 0;
        int rectPositionListSize = pointList.size();
        // Points per side: n / 4 each, with the remainder added to the first, then the second,
        // then the third side. For example, 10 points give 3, 3, 2 and 2.
        int drawFirstLine = rectPositionListSize / 4;
        int drawSecondLine = rectPositionListSize / 4;
        int drawThirdLine = rectPositionListSize / 4;
        int drawFourthLine = rectPositionListSize / 4;
        lengthOfSideX = (mRight - mLeft);
        lengthOfSideY = (mBottom - mTop);
        if (rectPositionListSize % 4 == 1) {
            drawFirstLine++;
        } else if (rectPositionListSize % 4 == 2) {
            drawFirstLine++;
            drawSecondLine++;
        } else if (rectPositionListSize % 4 == 3) {
            drawFirstLine++;
            drawSecondLine++;
            drawThirdLine++;
        }
        // Trace for 10 points drawn clockwise from quadrant one in a box with left 0, top 0, right
        // 90 and bottom 60: the right side gets y 0, 20, 40; the bottom gets x 90, 60, 30; the
        // left gets y 60, 30; the top gets x 0, 45. Each side starts at its corner and stops one
        // step short of the next corner, which the next side begins with.
        for (int i = 0; i < rectPositionListSize; i++) {
            if (mIsClockwise) {
                switch (mQuadrant) {
                    // Clockwise from the top-right corner: down the right side, left along the
                    // bottom, up the left side and right along the top.
                    case STARTING_QUADRANT_ONE:
                        if (i < drawFirstLine) {
                            mRectPositionList.add(new Vertex(mRight,
                                    mTop + (positionPerLine * (lengthOfSideY / drawFirstLine))));
                            positionPerLine++;
                            // Once this side holds its share of points, the index resets so the
                            // next side starts at zero.
                            if (drawFirstLine == positionPerLine) {
                                positionPerLine = 0;
                            }
                        } else if (i < (drawFirstLine + drawSecondLine)) {
                            mRectPositionList.add(new Vertex(mRight - (positionPerLine * (lengthOfSideX / drawSecondLine)),
                                    mBottom));
                            positionPerLine++;
                            if (drawSecondLine == positionPerLine) {
                                positionPerLine = 0;
                            }
                        } else if (i < (drawFirstLine + drawSecondLine + drawThirdLine)) {
                            mRectPositionList.add(new Vertex(mLeft,
                                    mBottom - (positionPerLine * (lengthOfSideY / drawThirdLine))));
                            positionPerLine++;
                            if (drawThirdLine == positionPerLine) {
                                positionPerLine = 0;
                            }
                        } else {
                            mRectPositionList.add(new Vertex(mLeft + (positionPerLine * (lengthOfSideX / drawFourthLine)),
                                    mTop));
                            // The last side needs no reset because no side follows it.
                            positionPerLine++;
                        }
                        break;
                    // Clockwise from the top-left corner: right along the top, down the right
                    // side, left along the bottom and up the left side.
                    case STARTING_QUADRANT_TWO:
                        if (i < drawFirstLine) {
                            mRectPositionList.add(new Vertex(mLeft + (positionPerLine * (lengthOfSideX / drawFirstLine)),
                                    mTop));
                            positionPerLine++;
                            if (drawFirstLine == positionPerLine) {
                                positionPerLine = 0;
                            }
                        } else if (i < (drawFirstLine + drawSecondLine)) {
                            mRectPositionList.add(new Vertex(mRight,
                                    mTop + (positionPerLine * (lengthOfSideY / drawSecondLine))));
                            positionPerLine++;
                            if (drawSecondLine == positionPerLine) {
                                positionPerLine = 0;
                            }
                        } else if (i < (drawFirstLine + drawSecondLine + drawThirdLine)) {
                            mRectPositionList.add(new Vertex(mRight - (positionPerLine * (lengthOfSideX / drawThirdLine)),
                                    mBottom));
                            positionPerLine++;
                            if (drawThirdLine == positionPerLine) {
                                positionPerLine = 0;
                            }
                        } else {
                            mRectPositionList.add(new Vertex(mLeft,
                                    mBottom - (positionPerLine * (lengthOfSideY / drawFourthLine))));
                            positionPerLine++;
                        }
                        break;
                    // Clockwise from the bottom-left corner: up the left side, right along the
                    // top, down the right side and left along the bottom.
                    case STARTING_QUADRANT_THREE:
                        if (i < drawFirstLine) {
                            mRectPositionList.add(new Vertex(mLeft,
                                    mBottom - (positionPerLine * (lengthOfSideY / drawFirstLine))));
                            positionPerLine++;
                            if (drawFirstLine == positionPerLine) {
                                positionPerLine = 0;
                            }
                        } else if (i < (drawFirstLine + drawSecondLine)) {
                            mRectPositionList.add(new Vertex(mLeft + (positionPerLine * (lengthOfSideX / drawSecondLine)),
                                    mTop));
                            positionPerLine++;
                            if (drawSecondLine == positionPerLine) {
                                positionPerLine = 0;
                            }
                        } else if (i < (drawFirstLine + drawSecondLine + drawThirdLine)) {
                            mRectPositionList.add(new Vertex(mRight,
                                    mTop + (positionPerLine * (lengthOfSideY / drawThirdLine))));
                            positionPerLine++;
                            if (drawThirdLine == positionPerLine) {
                                positionPerLine = 0;
                            }
                        } else {
                            mRectPositionList.add(new Vertex(mRight - (positionPerLine * (lengthOfSideX / drawFourthLine)),
                                    mBottom));
                            positionPerLine++;
                        }
                        break;
                    // Clockwise from the bottom-right corner: left along the bottom, up the left
                    // side, right along the top and down the right side.
                    case STARTING_QUADRANT_FOUR:
                        if (i < drawFirstLine) {
                            mRectPositionList.add(new Vertex(mRight - (positionPerLine * (lengthOfSideX / drawFirstLine)),
                                    mBottom));
                            positionPerLine++;
                            if (drawFirstLine == positionPerLine) {
                                positionPerLine = 0;
                            }
                        } else if (i < (drawFirstLine + drawSecondLine)) {
                            mRectPositionList.add(new Vertex(mLeft,
                                    mBottom - (positionPerLine * (lengthOfSideY / drawSecondLine))));
                            positionPerLine++;
                            if (drawSecondLine == positionPerLine) {
                                positionPerLine = 0;
                            }
                        } else if (i < (drawFirstLine + drawSecondLine + drawThirdLine)) {
                            mRectPositionList.add(new Vertex(mLeft + (positionPerLine * (lengthOfSideX / drawThirdLine)),
                                    mTop));
                            positionPerLine++;
                            if (drawThirdLine == positionPerLine) {
                                positionPerLine = 0;
                            }
                        } else {
                            mRectPositionList.add(new Vertex(mRight,
                                    mTop + (positionPerLine * (lengthOfSideY / drawFourthLine))));
                            positionPerLine++;
                        }
                        break;
                }
            } else {
                // Counter-clockwise layouts also start at their quadrant's corner but take the
                // other adjacent side first.
                switch (mQuadrant) {
                    // From the top-right corner: left along the top, down the left side, right
                    // along the bottom and up the right side.
                    case STARTING_QUADRANT_ONE:
                        if (i < drawFirstLine) {
                            mRectPositionList.add(new Vertex(mRight - (positionPerLine * (lengthOfSideX / drawFirstLine)),
                                    mTop));
                            positionPerLine++;
                            if (drawFirstLine == positionPerLine) {
                                positionPerLine = 0;
                            }
                        } else if (i < (drawFirstLine + drawSecondLine)) {
                            mRectPositionList.add(new Vertex(mLeft,
                                    mTop + (positionPerLine * (lengthOfSideY / drawSecondLine))));
                            positionPerLine++;
                            if (drawSecondLine == positionPerLine) {
                                positionPerLine = 0;
                            }
                        } else if (i < (drawFirstLine + drawSecondLine + drawThirdLine)) {
                            mRectPositionList.add(new Vertex(mLeft + (positionPerLine * (lengthOfSideX / drawThirdLine)),
                                    mBottom));
                            positionPerLine++;
                            if (drawThirdLine == positionPerLine) {
                                positionPerLine = 0;
                            }
                        } else {
                            mRectPositionList.add(new Vertex(mRight,
                                    mBottom - (positionPerLine * (lengthOfSideY / drawFourthLine))));
                            positionPerLine++;
                        }
                        break;
                    // From the top-left corner: down the left side, right along the bottom, up the
                    // right side and left along the top.
                    case STARTING_QUADRANT_TWO:
                        if (i < drawFirstLine) {
                            mRectPositionList.add(new Vertex(mLeft,
                                    mTop + (positionPerLine * (lengthOfSideY / drawFirstLine))));
                            positionPerLine++;
                            if (drawFirstLine == positionPerLine) {
                                positionPerLine = 0;
                            }
                        } else if (i < (drawFirstLine + drawSecondLine)) {
                            mRectPositionList.add(new Vertex(mLeft + (positionPerLine * (lengthOfSideX / drawSecondLine)),
                                    mBottom));
                            positionPerLine++;
                            if (drawSecondLine == positionPerLine) {
                                positionPerLine = 0;
                            }
                        } else if (i < (drawFirstLine + drawSecondLine + drawThirdLine)) {
                            mRectPositionList.add(new Vertex(mRight,
                                    mBottom - (positionPerLine * (lengthOfSideY / drawThirdLine))));
                            positionPerLine++;
                            if (drawThirdLine == positionPerLine) {
                                positionPerLine = 0;
                            }
                        } else {
                            mRectPositionList.add(new Vertex(mRight - (positionPerLine * (lengthOfSideX / drawFourthLine)),
                                    mTop));
                            positionPerLine++;
                        }
                        break;
                    // From the bottom-left corner: right along the bottom, up the right side, left
                    // along the top and down the left side.
                    case STARTING_QUADRANT_THREE:
                        if (i < drawFirstLine) {
                            mRectPositionList.add(new Vertex(mLeft + (positionPerLine * (lengthOfSideX / drawFirstLine)),
                                    mBottom));
                            positionPerLine++;
                            if (drawFirstLine == positionPerLine) {
                                positionPerLine = 0;
                            }
                        } else if (i < (drawFirstLine + drawSecondLine)) {
                            mRectPositionList.add(new Vertex(mRight,
                                    mBottom - (positionPerLine * (lengthOfSideY / drawSecondLine))));
                            positionPerLine++;
                            if (drawSecondLine == positionPerLine) {
                                positionPerLine = 0;
                            }
                        } else if (i < (drawFirstLine + drawSecondLine + drawThirdLine)) {
                            mRectPositionList.add(new Vertex(mRight - (positionPerLine * (lengthOfSideX / drawThirdLine)),
                                    mTop));
                            positionPerLine++;
                            if (drawThirdLine == positionPerLine) {
                                positionPerLine = 0;
                            }
                        } else {
                            mRectPositionList.add(new Vertex(mLeft,
                                    mTop + (positionPerLine * (lengthOfSideY / drawFourthLine))));
                            positionPerLine++;
                        }
                        break;
                    // From the bottom-right corner: up the right side, left along the top, down
                    // the left side and right along the bottom.
                    case STARTING_QUADRANT_FOUR:
                        if (i < drawFirstLine) {
                            mRectPositionList.add(new Vertex(mRight,
                                    mBottom - (positionPerLine * (lengthOfSideY / drawFirstLine))));
                            positionPerLine++;
                            if (drawFirstLine == positionPerLine) {
                                positionPerLine = 0;
                            }
                        } else if (i < (drawFirstLine + drawSecondLine)) {
                            mRectPositionList.add(new Vertex(mRight - (positionPerLine * (lengthOfSideX / drawSecondLine)),
                                    mTop));
                            positionPerLine++;
                            if (drawSecondLine == positionPerLine) {
                                positionPerLine = 0;
                            }
                        } else if (i < (drawFirstLine + drawSecondLine + drawThirdLine)) {
                            mRectPositionList.add(new Vertex(mLeft,
                                    mTop + (positionPerLine * (lengthOfSideY / drawThirdLine))));
                            positionPerLine++;
                            if (drawThirdLine == positionPerLine) {
                                positionPerLine = 0;
                            }
                        } else {
                            mRectPositionList.add(new Vertex(mLeft + (positionPerLine * (lengthOfSideX / drawFourthLine)),
                                    mBottom));
                            positionPerLine++;
                        }
                        break;
                }
            }
        }
    }
    // Finds the starting quadrant and whether the shape was drawn clockwise,
    // by following four sample points around the nearest rectangle sides.
    private void DetectDrawStyle(ArrayList<Vertex> pointList) {
        int clockwiseCount = 0;
        int listSize = pointList.size();
        // The first point's position relative to the box centre picks the quadrant. In a box
        // spanning 0 to 90 by 0 to 60, the centre is (45, 30), so a first point at (80, 5) lies
        // right of and above it, giving quadrant one. A point on a centre line falls to the left
        // and lower choices, so the centre itself gives quadrant three.
        float centerX = (mRight + mLeft) / 2;
        float centerY = (mBottom + mTop) / 2;
        if (centerX < pointList.get(0).mPointX) {
            if (centerY > pointList.get(0).mPointY) {
                mQuadrant = STARTING_QUADRANT_ONE;
            } else {
                mQuadrant = STARTING_QUADRANT_FOUR;
            }
        } else {
            if (centerY > pointList.get(0).mPointY) {
                mQuadrant = STARTING_QUADRANT_TWO;
            } else {
                mQuadrant = STARTING_QUADRANT_THREE;
            }
        }
        // Keeps indices 0, n/4, 2(n/4) and 3(n/4). With at least four points these are four
        // distinct indices, such as 0, 2, 4 and 6 for 10 points, so exactly four samples are kept.
        ArrayList<Vertex> detectFourPoint = new ArrayList<Vertex>();
        for (int i = 0; i < listSize; i++) {
            if (i == 0) {
                detectFourPoint.add(pointList.get(i));
            } else if (i == listSize / 4) {
                detectFourPoint.add(pointList.get(i));
            } else if (i == (listSize / 4) * 2) {
                detectFourPoint.add(pointList.get(i));
            } else if (i == (listSize / 4) * 3) {
                detectFourPoint.add(pointList.get(i));
            }
        }
        // Each sample is compared with the next, and the last wraps around to the first. A move to
        // the next side clockwise adds one, a move to the next side counter-clockwise subtracts
        // one, and staying on one side or jumping to the opposite side adds nothing.
        for (int i = 0; i < (detectFourPoint.size()); i++) {
            int currentLine, nextLine;
            currentLine = DetectNearbyLine(detectFourPoint.get(i).mPointX, detectFourPoint.get(i).mPointY);
            if (i == detectFourPoint.size() - 1) {
                nextLine = DetectNearbyLine(detectFourPoint.get(0).mPointX, detectFourPoint.get(0).mPointY);
            } else {
                nextLine = DetectNearbyLine(detectFourPoint.get(i + 1).mPointX, detectFourPoint.get(i + 1).mPointY);
            }
            switch (currentLine) {
                case RECTANGLE_LINE_TOP:
                    if (nextLine == RECTANGLE_LINE_RIGHT) {
                        clockwiseCount++;
                    } else if (nextLine == RECTANGLE_LINE_LEFT) {
                        clockwiseCount--;
                    }
                    break;
                case RECTANGLE_LINE_RIGHT:
                    if (nextLine == RECTANGLE_LINE_BOTTOM) {
                        clockwiseCount++;
                    } else if (nextLine == RECTANGLE_LINE_TOP) {
                        clockwiseCount--;
                    }
                    break;
                case RECTANGLE_LINE_BOTTOM:
                    if (nextLine == RECTANGLE_LINE_LEFT) {
                        clockwiseCount++;
                    } else if (nextLine == RECTANGLE_LINE_RIGHT) {
                        clockwiseCount--;
                    }
                    break;
                case RECTANGLE_LINE_LEFT:
                    if (nextLine == RECTANGLE_LINE_TOP) {
                        clockwiseCount++;
                    } else if (nextLine == RECTANGLE_LINE_BOTTOM) {
                        clockwiseCount--;
                    }
                    break;
                default:
                    break;
            }
        }
        // A zero count, such as when all four samples sit nearest the same side, is treated as
        // clockwise.
        if (clockwiseCount >= 0) {
            mIsClockwise = true;
        } else {
            mIsClockwise = false;
        }
    }
    /**
     * Returns the side whose edge line lies closest to the point, measuring plain distance to each
     * full line rather than to the edge segment.
     */
    private int DetectNearbyLine(float x, float y) {
        int nearLine = 0;
        float distanceOfTopLine, distanceOfRightLine, distanceOfBottomLine, distanceOfLeftLine;
        float nearByDistance;
        distanceOfTopLine = Math.abs(mTop - y);
        distanceOfRightLine = Math.abs(mRight - x);
        distanceOfBottomLine = Math.abs(mBottom - y);
        distanceOfLeftLine = Math.abs(mLeft - x);
        nearByDistance = distanceOfTopLine;
        if (nearByDistance > distanceOfRightLine) {
            nearByDistance = distanceOfRightLine;
        }
        if (nearByDistance > distanceOfBottomLine) {
            nearByDistance = distanceOfBottomLine;
        }
        if (nearByDistance > distanceOfLeftLine) {
            nearByDistance = distanceOfLeftLine;
        }
        // nearByDistance is copied from one of the four distances, so at least one test matches,
        // and ties go to the first match in top, right, bottom, left order. In a box spanning 0 to
        // 90 by 0 to 60, the point (80, 10) is 10 from both the top and the right and counts as
        // top.
        if (EqualFloat(nearByDistance, distanceOfTopLine)) {
            nearLine = RECTANGLE_LINE_TOP;
        } else if (EqualFloat(nearByDistance, distanceOfRightLine)) {
            nearLine = RECTANGLE_LINE_RIGHT;
        } else if (EqualFloat(nearByDistance, distanceOfBottomLine)) {
            nearLine = RECTANGLE_LINE_BOTTOM;
        } else if (EqualFloat(nearByDistance, distanceOfLeftLine)) {
            nearLine = RECTANGLE_LINE_LEFT;
        }
        return nearLine;
    }
    /**
     * Uses an absolute tolerance of 1e-6; its only use is to match the minimum back to the
     * distance it was copied from.
     */
    private boolean EqualFloat(float first, float second) {
        return Math.abs(first - second) < 0.000001f;
    }

    // Keeps requesting canvas updates until an animation ends and removes the message.
    private final Handler mAnimationHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The no-argument Handler runs on the Looper of the thread that built this object.
            // Each ANIMATION_DRAW triggers one redraw and posts itself again, so redraws repeat
            // until an end callback removes the message.
            switch (msg.what) {
                case ANIMATION_DRAW:
                    mListener.onUpdateCanvas();
                    mAnimationHandler.sendEmptyMessage(ANIMATION_DRAW);
                    break;
                default:
                    break;
            }
        };
    };

    /**
     * A completed run calls these in order: onStartAnimation once, onUpdateCanvas for each redraw
     * message, then onEndAnimation.
     */
    public interface OnRectAnimatorListener {
        public void onStartAnimation();
        public void onUpdateCanvas();
        /**
         * isComplete false comes with an all-zero box from a rejected stroke; true carries the
         * clipped bounding box after every tween has ended.
         */
        public void onEndAnimation(boolean isComplete, float left, float top, float right, float bottom);
    }
}
