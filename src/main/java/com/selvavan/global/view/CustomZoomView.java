/*
 * Draws and edits a single selection rectangle: dragging on empty space draws a new box, pressing
 * inside it moves the whole box, and pressing a corner resizes it. The box is kept as four corner
 * points in mRect_FourCorner_coordinate, created empty in onSizeChanged, changed by onTouchEvent
 * or setFourCorner, and read by onDraw, which strokes the outline and an L-shaped bracket at each
 * corner. On ACTION_DOWN the hit tests choose the operation, and each ACTION_MOVE applies the
 * finger's movement since the previous event. On ACTION_UP, when a listener is set, a moved or
 * resized box is pulled back inside the view and its ordered bounds are reported to the
 * CornerPostionListener. During a gesture the view sets isIntercept on the MyScrollView given to
 * setView and clears it when the gesture ends.
 */
package com.selvavan.global.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.selvavan.global.angelaeyes.viewer.R;

/**
 * The gesture state fields below (operation, grabbed corner, grabbed edge, last pointer position)
 * are written on ACTION_DOWN, read on each ACTION_MOVE and reset at the end of a gesture, so they
 * only carry meaning within one touch sequence.
 */
public class CustomZoomView extends View {

    //正常状态
    private final static int NORMAL = 0;
    //移动状态
    private final static int MOVE = 1;
    //设置矩形框的四个角的状态
    //对应框选区域四个角，可以移动的四个角
    private int mCornerStatus;
    /**
     * These index the first dimension of mRect_FourCorner_coordinate and are also the values of
     * mCornerStatus. The order is top-left, bottom-left, top-right, bottom-right, so corners 0 and
     * 3 are the diagonal pair used to draw and report the box.
     */
    private final static int LT = 0;
    private final static int LB = 1;
    private final static int RT = 2;
    private final static int RB = 3;
    //设置矩形框的四个边的状态
    //控制直线移动的四条边
    private int mBorderlineStatus = -1;
    /**
     * Values of mBorderlineStatus that name the grabbed edge; -1 means no edge is grabbed.
     */
    private final static int LEFT = 0;
    private final static int TOP = 1;
    private final static int RIGHT = 2;
    private final static int BOTTOM = 3;
    /**
     * View size in pixels, copied in onSizeChanged. The clamping in ACTION_MOVE and
     * setRectCoverMove reads these values, so they stay 0 until the view has been laid out.
     */
    private float mViewWidth;
    private float mViewHeight;
    /**
     * Pointer position of the previous accepted event. Every move and resize adds the difference
     * between the current event and this point, so the box follows the finger step by step rather
     * than being measured from the press point.
     */
    float mLastPressX;
    float mLastPressY;
    /**
     * Scratch flags for toolPointIsInRect, set back to false before it returns so one call cannot
     * carry a result into the next.
     */
    boolean isInX;
    boolean isInY;
    private Context mContext;
    /**
     * Where the current gesture went down; while a new box is being drawn, this point stays fixed
     * as corner 0.
     */
    private float mPressX;
    private float mPressY;
    private Handler mHandler;
    //操作状态：0画框 1移动整个框 2拉动角 3拉动边
    private int mOperatingStatus;

    private MyScrollView scrollView;

    private static final String TAG = "CustomZoomView";
    /**
     * Field initializers run after the View constructor, so getContext() already returns the
     * context here. Every dp-based size below is derived from this scale factor.
     */
    private float mDensity = getContext().getResources().getDisplayMetrics().density;
    private float mRectLength = mDensity * 100;
    /**
     * Corner bracket length and the size of the corner hit zone, in pixels. initCornerLength can
     * change it to the box's shorter side. That also changes the edge bands in
     * toolPointIsInBorderline, which leave out this length at each end.
     */
    private float mCornerLength = mDensity * 10;
    /**
     * How far each corner arm starts outside its corner, and the minimum width and height below
     * which drawCorner draws no brackets at all.
     */
    private float mCornerOffset = mDensity * 2;
    /**
     * The outline is stroked at 2dp and the corner brackets at 4dp; both paints are built once in
     * initPaint.
     */
    private Paint mRectPaint;
    private Paint mCornerPaint;
    private Paint mTextPaint;
    //四个点的坐标
    //0左上 1左下 2右上 3右下
    private float[][] mRect_FourCorner_coordinate;
    /**
     * Scaled, mutable copy of the last bitmap passed to createBitmap; boardCanvas draws into this
     * same bitmap.
     */
    private Bitmap boardBitmap;
    private Canvas boardCanvas;
    //鼠标坐标获取监听
    private CornerPostionListener cornerPostionListener;

    /**
     * Both constructors call initPaint last. mDensity is ready by then because field initializers
     * run before the constructor body.
     */
    public CustomZoomView(Context context) {
        super(context);
        this.mContext = context;
        initPaint();
    }

    /**
     * Unlike the one-argument constructor, this inflation path also makes the view focusable,
     * including in touch mode.
     */
    public CustomZoomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        setFocusable(true);
        setFocusableInTouchMode(true);
        initPaint();
    }

    /**
     * Converts dp to whole pixels, rounding to the nearest value by adding 0.5 before the int cast
     * truncates. For example, 7dp at density 1.5 gives 10.5 + 0.5 = 11.
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Draws an L-shaped bracket at each of the four corners from two perpendicular strokes. Each
     * stroke starts mCornerOffset outside the corner and reaches inward, so the arms point into
     * the box whichever way it was dragged.
     */
    private void drawCorner(Canvas canvas) {

        // A box thinner than mCornerOffset on either axis gets no brackets. Because this test also
        // rules out equal coordinates, exactly one of the four orientation branches below applies.
        if (Math.abs(mRect_FourCorner_coordinate[0][0] - mRect_FourCorner_coordinate[3][0]) > mCornerOffset && Math.abs(mRect_FourCorner_coordinate[0][1] - mRect_FourCorner_coordinate[3][1]) > mCornerOffset) {
            // Each arm is normally 10dp long but is cut to the box's width or height when that
            // side is shorter than mCornerLength. Example with density 2 (10dp = 20px, offset 4px)
            // and a box 12px wide by 40px tall: isHeightMin is true, isLessCornerLengthWidth is
            // true and isLessCornerLengthHeight is false. The horizontal arms therefore run 12px
            // and the vertical arms 20px.
            boolean isHeightMin = (Math.abs(mRect_FourCorner_coordinate[3][0] - mRect_FourCorner_coordinate[0][0]) < Math.abs(mRect_FourCorner_coordinate[3][1] - mRect_FourCorner_coordinate[0][1]) ? true : false);
            boolean isLessCornerLengthWidth = (Math.abs(mRect_FourCorner_coordinate[3][0] - mRect_FourCorner_coordinate[0][0]) < mCornerLength ? true : false);
            boolean isLessCornerLengthHeight = (Math.abs(mRect_FourCorner_coordinate[3][1] - mRect_FourCorner_coordinate[0][1]) < mCornerLength ? true : false);

            // Corner 0 is up and to the left of corner 3, the orientation a down-right drag
            // produces, so the array indices match the top-left, bottom-left, top-right,
            // bottom-right labels.
            if (mRect_FourCorner_coordinate[0][0] < mRect_FourCorner_coordinate[3][0] && mRect_FourCorner_coordinate[0][1] < mRect_FourCorner_coordinate[3][1]) {
                //左上角
                canvas.drawLine(mRect_FourCorner_coordinate[0][0] - mCornerOffset, mRect_FourCorner_coordinate[0][1], mRect_FourCorner_coordinate[0][0] + (isHeightMin && isLessCornerLengthWidth ? Math.abs(mRect_FourCorner_coordinate[3][0] - mRect_FourCorner_coordinate[0][0]) : mDensity * 10), mRect_FourCorner_coordinate[0][1], mCornerPaint);
                canvas.drawLine(mRect_FourCorner_coordinate[0][0], mRect_FourCorner_coordinate[0][1] - mCornerOffset, mRect_FourCorner_coordinate[0][0], mRect_FourCorner_coordinate[0][1] + (isHeightMin || !isLessCornerLengthHeight ? mDensity * 10 : Math.abs(mRect_FourCorner_coordinate[3][1] - mRect_FourCorner_coordinate[0][1])), mCornerPaint);
                //左下角
                canvas.drawLine(mRect_FourCorner_coordinate[1][0] - mCornerOffset, mRect_FourCorner_coordinate[1][1], mRect_FourCorner_coordinate[1][0] + (isHeightMin && isLessCornerLengthWidth ? Math.abs(mRect_FourCorner_coordinate[3][0] - mRect_FourCorner_coordinate[0][0]) : mDensity * 10), mRect_FourCorner_coordinate[1][1], mCornerPaint);
                canvas.drawLine(mRect_FourCorner_coordinate[1][0], mRect_FourCorner_coordinate[1][1] + mCornerOffset, mRect_FourCorner_coordinate[1][0], mRect_FourCorner_coordinate[1][1] - (isHeightMin || !isLessCornerLengthHeight ? mDensity * 10 : Math.abs(mRect_FourCorner_coordinate[3][1] - mRect_FourCorner_coordinate[0][1])), mCornerPaint);
                //右上角
                canvas.drawLine(mRect_FourCorner_coordinate[2][0] + mCornerOffset, mRect_FourCorner_coordinate[2][1], mRect_FourCorner_coordinate[2][0] - (isHeightMin && isLessCornerLengthWidth ? Math.abs(mRect_FourCorner_coordinate[3][0] - mRect_FourCorner_coordinate[0][0]) : mDensity * 10), mRect_FourCorner_coordinate[2][1], mCornerPaint);
                canvas.drawLine(mRect_FourCorner_coordinate[2][0], mRect_FourCorner_coordinate[2][1] - mCornerOffset, mRect_FourCorner_coordinate[2][0], mRect_FourCorner_coordinate[2][1] + (isHeightMin || !isLessCornerLengthHeight ? mDensity * 10 : Math.abs(mRect_FourCorner_coordinate[3][1] - mRect_FourCorner_coordinate[0][1])), mCornerPaint);
                //右下角
                canvas.drawLine(mRect_FourCorner_coordinate[3][0] + mCornerOffset, mRect_FourCorner_coordinate[3][1], mRect_FourCorner_coordinate[3][0] - (!isHeightMin || !isLessCornerLengthWidth ? mDensity * 10 : Math.abs(mRect_FourCorner_coordinate[3][0] - mRect_FourCorner_coordinate[0][0])), mRect_FourCorner_coordinate[3][1], mCornerPaint);
                canvas.drawLine(mRect_FourCorner_coordinate[3][0], mRect_FourCorner_coordinate[3][1] + mCornerOffset, mRect_FourCorner_coordinate[3][0], mRect_FourCorner_coordinate[3][1] - (isHeightMin || !isLessCornerLengthHeight ? mDensity * 10 : Math.abs(mRect_FourCorner_coordinate[3][1] - mRect_FourCorner_coordinate[0][1])), mCornerPaint);
            } else if (mRect_FourCorner_coordinate[0][0] < mRect_FourCorner_coordinate[3][0] && mRect_FourCorner_coordinate[0][1] > mRect_FourCorner_coordinate[3][1]) {
                //LB
                canvas.drawLine(mRect_FourCorner_coordinate[0][0] - mCornerOffset, mRect_FourCorner_coordinate[0][1], mRect_FourCorner_coordinate[0][0] + (isHeightMin && isLessCornerLengthWidth ? Math.abs(mRect_FourCorner_coordinate[3][0] - mRect_FourCorner_coordinate[0][0]) : mDensity * 10), mRect_FourCorner_coordinate[0][1], mCornerPaint);
                canvas.drawLine(mRect_FourCorner_coordinate[0][0], mRect_FourCorner_coordinate[0][1] + mCornerOffset, mRect_FourCorner_coordinate[0][0], mRect_FourCorner_coordinate[0][1] - (isHeightMin || !isLessCornerLengthHeight ? mDensity * 10 : Math.abs(mRect_FourCorner_coordinate[3][1] - mRect_FourCorner_coordinate[0][1])), mCornerPaint);
                //LT
                canvas.drawLine(mRect_FourCorner_coordinate[1][0] - mCornerOffset, mRect_FourCorner_coordinate[1][1], mRect_FourCorner_coordinate[1][0] + (isHeightMin && isLessCornerLengthWidth ? Math.abs(mRect_FourCorner_coordinate[3][0] - mRect_FourCorner_coordinate[0][0]) : mDensity * 10), mRect_FourCorner_coordinate[1][1], mCornerPaint);
                canvas.drawLine(mRect_FourCorner_coordinate[1][0], mRect_FourCorner_coordinate[1][1] - mCornerOffset, mRect_FourCorner_coordinate[1][0], mRect_FourCorner_coordinate[1][1] + (isHeightMin || !isLessCornerLengthHeight ? mDensity * 10 : Math.abs(mRect_FourCorner_coordinate[3][1] - mRect_FourCorner_coordinate[0][1])), mCornerPaint);
                //RB
                canvas.drawLine(mRect_FourCorner_coordinate[2][0] + mCornerOffset, mRect_FourCorner_coordinate[2][1], mRect_FourCorner_coordinate[2][0] - (isHeightMin && isLessCornerLengthWidth ? Math.abs(mRect_FourCorner_coordinate[3][0] - mRect_FourCorner_coordinate[0][0]) : mDensity * 10), mRect_FourCorner_coordinate[2][1], mCornerPaint);
                canvas.drawLine(mRect_FourCorner_coordinate[2][0], mRect_FourCorner_coordinate[2][1] + mCornerOffset, mRect_FourCorner_coordinate[2][0], mRect_FourCorner_coordinate[2][1] - (isHeightMin || !isLessCornerLengthHeight ? mDensity * 10 : Math.abs(mRect_FourCorner_coordinate[3][1] - mRect_FourCorner_coordinate[0][1])), mCornerPaint);
                //RT
                canvas.drawLine(mRect_FourCorner_coordinate[3][0] + mCornerOffset, mRect_FourCorner_coordinate[3][1], mRect_FourCorner_coordinate[3][0] - (!isHeightMin || !isLessCornerLengthWidth ? mDensity * 10 : Math.abs(mRect_FourCorner_coordinate[3][0] - mRect_FourCorner_coordinate[0][0])), mRect_FourCorner_coordinate[3][1], mCornerPaint);
                canvas.drawLine(mRect_FourCorner_coordinate[3][0], mRect_FourCorner_coordinate[3][1] - mCornerOffset, mRect_FourCorner_coordinate[3][0], mRect_FourCorner_coordinate[3][1] + (isHeightMin || !isLessCornerLengthHeight ? mDensity * 10 : Math.abs(mRect_FourCorner_coordinate[0][1] - mRect_FourCorner_coordinate[3][1])), mCornerPaint);
            } else if (mRect_FourCorner_coordinate[0][0] > mRect_FourCorner_coordinate[3][0] && mRect_FourCorner_coordinate[0][1] > mRect_FourCorner_coordinate[3][1]) {
                //LT
                canvas.drawLine(mRect_FourCorner_coordinate[3][0] - mCornerOffset, mRect_FourCorner_coordinate[3][1], mRect_FourCorner_coordinate[3][0] + (isHeightMin && isLessCornerLengthWidth ? Math.abs(mRect_FourCorner_coordinate[3][0] - mRect_FourCorner_coordinate[0][0]) : mDensity * 10), mRect_FourCorner_coordinate[3][1], mCornerPaint);
                canvas.drawLine(mRect_FourCorner_coordinate[3][0], mRect_FourCorner_coordinate[3][1] - mCornerOffset, mRect_FourCorner_coordinate[3][0], mRect_FourCorner_coordinate[3][1] + (isHeightMin || !isLessCornerLengthHeight ? mDensity * 10 : Math.abs(mRect_FourCorner_coordinate[0][1] - mRect_FourCorner_coordinate[3][1])), mCornerPaint);
                //LB
                canvas.drawLine(mRect_FourCorner_coordinate[2][0] - mCornerOffset, mRect_FourCorner_coordinate[2][1], mRect_FourCorner_coordinate[2][0] + (isHeightMin && isLessCornerLengthWidth ? Math.abs(mRect_FourCorner_coordinate[3][0] - mRect_FourCorner_coordinate[0][0]) : mDensity * 10), mRect_FourCorner_coordinate[2][1], mCornerPaint);
                canvas.drawLine(mRect_FourCorner_coordinate[2][0], mRect_FourCorner_coordinate[2][1] + mCornerOffset, mRect_FourCorner_coordinate[2][0], mRect_FourCorner_coordinate[2][1] - (isHeightMin || !isLessCornerLengthHeight ? mDensity * 10 : Math.abs(mRect_FourCorner_coordinate[3][1] - mRect_FourCorner_coordinate[0][1])), mCornerPaint);
                //RT
                canvas.drawLine(mRect_FourCorner_coordinate[1][0] + mCornerOffset, mRect_FourCorner_coordinate[1][1], mRect_FourCorner_coordinate[1][0] - (isHeightMin && isLessCornerLengthWidth ? Math.abs(mRect_FourCorner_coordinate[3][0] - mRect_FourCorner_coordinate[0][0]) : mDensity * 10), mRect_FourCorner_coordinate[1][1], mCornerPaint);
                canvas.drawLine(mRect_FourCorner_coordinate[1][0], mRect_FourCorner_coordinate[1][1] - mCornerOffset, mRect_FourCorner_coordinate[1][0], mRect_FourCorner_coordinate[1][1] + (isHeightMin || !isLessCornerLengthHeight ? mDensity * 10 : Math.abs(mRect_FourCorner_coordinate[3][1] - mRect_FourCorner_coordinate[0][1])), mCornerPaint);
                //RB
                canvas.drawLine(mRect_FourCorner_coordinate[0][0] + mCornerOffset, mRect_FourCorner_coordinate[0][1], mRect_FourCorner_coordinate[0][0] - (!isHeightMin || !isLessCornerLengthWidth ? mDensity * 10 : Math.abs(mRect_FourCorner_coordinate[3][0] - mRect_FourCorner_coordinate[0][0])), mRect_FourCorner_coordinate[0][1], mCornerPaint);
                canvas.drawLine(mRect_FourCorner_coordinate[0][0], mRect_FourCorner_coordinate[0][1] + mCornerOffset, mRect_FourCorner_coordinate[0][0], mRect_FourCorner_coordinate[0][1] - (isHeightMin || !isLessCornerLengthHeight ? mDensity * 10 : Math.abs(mRect_FourCorner_coordinate[3][1] - mRect_FourCorner_coordinate[0][1])), mCornerPaint);
            } else if (mRect_FourCorner_coordinate[0][0] > mRect_FourCorner_coordinate[3][0] && mRect_FourCorner_coordinate[0][1] < mRect_FourCorner_coordinate[3][1]) {
                //LB
                canvas.drawLine(mRect_FourCorner_coordinate[3][0] - mCornerOffset, mRect_FourCorner_coordinate[3][1], mRect_FourCorner_coordinate[3][0] + (isHeightMin && isLessCornerLengthWidth ? Math.abs(mRect_FourCorner_coordinate[3][0] - mRect_FourCorner_coordinate[0][0]) : mDensity * 10), mRect_FourCorner_coordinate[3][1], mCornerPaint);
                canvas.drawLine(mRect_FourCorner_coordinate[3][0], mRect_FourCorner_coordinate[3][1] + mCornerOffset, mRect_FourCorner_coordinate[3][0], mRect_FourCorner_coordinate[3][1] - (isHeightMin || !isLessCornerLengthHeight ? mDensity * 10 : Math.abs(mRect_FourCorner_coordinate[0][1] - mRect_FourCorner_coordinate[3][1])), mCornerPaint);
                //LT
                canvas.drawLine(mRect_FourCorner_coordinate[2][0] - mCornerOffset, mRect_FourCorner_coordinate[2][1], mRect_FourCorner_coordinate[2][0] + (isHeightMin && isLessCornerLengthWidth ? Math.abs(mRect_FourCorner_coordinate[3][0] - mRect_FourCorner_coordinate[0][0]) : mDensity * 10), mRect_FourCorner_coordinate[2][1], mCornerPaint);
                canvas.drawLine(mRect_FourCorner_coordinate[2][0], mRect_FourCorner_coordinate[2][1] - mCornerOffset, mRect_FourCorner_coordinate[2][0], mRect_FourCorner_coordinate[2][1] + (isHeightMin || !isLessCornerLengthHeight ? mDensity * 10 : Math.abs(mRect_FourCorner_coordinate[3][1] - mRect_FourCorner_coordinate[0][1])), mCornerPaint);
                //RB
                canvas.drawLine(mRect_FourCorner_coordinate[1][0] + mCornerOffset, mRect_FourCorner_coordinate[1][1], mRect_FourCorner_coordinate[1][0] - (isHeightMin && isLessCornerLengthWidth ? Math.abs(mRect_FourCorner_coordinate[3][0] - mRect_FourCorner_coordinate[0][0]) : mDensity * 10), mRect_FourCorner_coordinate[1][1], mCornerPaint);
                canvas.drawLine(mRect_FourCorner_coordinate[1][0], mRect_FourCorner_coordinate[1][1] + mCornerOffset, mRect_FourCorner_coordinate[1][0], mRect_FourCorner_coordinate[1][1] - (isHeightMin || !isLessCornerLengthHeight ? mDensity * 10 : Math.abs(mRect_FourCorner_coordinate[3][1] - mRect_FourCorner_coordinate[0][1])), mCornerPaint);
                //RT
                canvas.drawLine(mRect_FourCorner_coordinate[0][0] + mCornerOffset, mRect_FourCorner_coordinate[0][1], mRect_FourCorner_coordinate[0][0] - (!isHeightMin || !isLessCornerLengthWidth ? mDensity * 10 : Math.abs(mRect_FourCorner_coordinate[3][0] - mRect_FourCorner_coordinate[0][0])), mRect_FourCorner_coordinate[0][1], mCornerPaint);
                canvas.drawLine(mRect_FourCorner_coordinate[0][0], mRect_FourCorner_coordinate[0][1] - mCornerOffset, mRect_FourCorner_coordinate[0][0], mRect_FourCorner_coordinate[0][1] + (isHeightMin || !isLessCornerLengthHeight ? mDensity * 10 : Math.abs(mRect_FourCorner_coordinate[3][1] - mRect_FourCorner_coordinate[0][1])), mCornerPaint);
            }
        }
    }

    /**
     * Strokes the outline between the diagonal corners 0 and 3, the same rectangle onDraw strokes
     * directly, but allocates a new RectF on every call.
     */
    private void drawRect(Canvas canvas) {
        canvas.drawRect(new RectF(mRect_FourCorner_coordinate[0][0], mRect_FourCorner_coordinate[0][1], mRect_FourCorner_coordinate[3][0], mRect_FourCorner_coordinate[3][1]), mRectPaint);
    }

    /**
     * Picks the corner arm length from the box size. It uses signed differences, so the results
     * are the box's width and height only when corner 3 lies right of and below corner 0.
     */
    private void initCornerLength() {
        boolean isHeightMin = ((mRect_FourCorner_coordinate[3][0] - mRect_FourCorner_coordinate[0][0]) < (mRect_FourCorner_coordinate[3][1] - mRect_FourCorner_coordinate[0][1]) ? true : false);
        boolean isLessCornerLengthWidth = ((mRect_FourCorner_coordinate[3][0] - mRect_FourCorner_coordinate[0][0]) < mCornerLength ? true : false);
        boolean isLessCornerLengthHeight = ((mRect_FourCorner_coordinate[3][1] - mRect_FourCorner_coordinate[0][1]) < mCornerLength ? true : false);
        // If the smaller side is under the current mCornerLength, that side becomes the new
        // length; otherwise the length resets to 10dp (isHeightMin is true when the width is the
        // smaller side). At density 2 with mCornerLength 20px, a box 12px wide and 50px tall sets
        // it to 12.
        if (isHeightMin && isLessCornerLengthWidth) {
            mCornerLength = mRect_FourCorner_coordinate[3][0] - mRect_FourCorner_coordinate[0][0];
        } else if (!isHeightMin && isLessCornerLengthHeight) {
            mCornerLength = mRect_FourCorner_coordinate[3][1] - mRect_FourCorner_coordinate[0][1];
        } else {
            mCornerLength = mDensity * 10;
        }
    }

    /**
     * Reads mContext and mDensity, so the constructors call it only after assigning mContext.
     */
    private void initPaint() {
        mRectPaint = new Paint();
        mRectPaint.setColor(ContextCompat.getColor(mContext, R.color.athome_title));
        mRectPaint.setStyle(Paint.Style.STROKE);
        // Round caps and joins soften the ends and corners of the 2dp outline.
        mRectPaint.setStrokeWidth(mDensity * 2);
        mRectPaint.setAntiAlias(true);
        mRectPaint.setDither(true);
        mRectPaint.setStrokeCap(Paint.Cap.ROUND);
        mRectPaint.setStrokeJoin(Paint.Join.ROUND);

        mCornerPaint = new Paint();
        mCornerPaint.setColor(ContextCompat.getColor(mContext, R.color.athome_title));
        mCornerPaint.setStyle(Paint.Style.FILL);
        // drawLine ignores the FILL style, so this 4dp stroke width alone sets how thick each
        // bracket arm is.
        mCornerPaint.setStrokeWidth(mDensity * 4);
        mCornerPaint.setAntiAlias(true);
        mCornerPaint.setDither(true);

    }

    /**
     * Pulls a box that was moved as a whole back inside the view while keeping its width and
     * height. It pins the overflowing edge to the view edge and rebuilds the opposite edge from
     * the size. The inputs are the ordered bounds from ACTION_UP, and a box fully inside the view
     * matches none of the checks and is left unchanged.
     */
    private void setRectCoverMove(float fLeftPx, float fTopPx, float fRightPx, float fBottomPx, float fRectWithPx, float fRectHeightPx) {
        //左出界
        if (fLeftPx < 0) {
            // Example: view 1000px wide, box left -30, right 170, width 200. The corners become x
            // 0 and 200, and top and bottom stay as given.
            mRect_FourCorner_coordinate[0][0] = 0;
            mRect_FourCorner_coordinate[0][1] = fTopPx;
            mRect_FourCorner_coordinate[1][0] = 0;
            mRect_FourCorner_coordinate[1][1] = fBottomPx;
            mRect_FourCorner_coordinate[2][0] = fRectWithPx;
            mRect_FourCorner_coordinate[2][1] = fTopPx;
            mRect_FourCorner_coordinate[3][0] = fRectWithPx;
            mRect_FourCorner_coordinate[3][1] = fBottomPx;
        }
        //上出界
        if (fTopPx < 0) {
            // Each single-edge check writes all four corners from the original inputs, so when two
            // edges overflow, the later check overwrites the earlier one (here left would return
            // to a negative fLeftPx). The two-edge checks at the end settle those cases.
            mRect_FourCorner_coordinate[0][0] = fLeftPx;
            mRect_FourCorner_coordinate[0][1] = 0;
            mRect_FourCorner_coordinate[1][0] = fLeftPx;
            mRect_FourCorner_coordinate[1][1] = fRectHeightPx;
            mRect_FourCorner_coordinate[2][0] = fRightPx;
            mRect_FourCorner_coordinate[2][1] = 0;
            mRect_FourCorner_coordinate[3][0] = fRightPx;
            mRect_FourCorner_coordinate[3][1] = fRectHeightPx;
        }
        //右出界
        if (fRightPx > mViewWidth) {
            // This runs after the left-edge check, so a box wider than the view that overflows
            // both sides ends up pinned to the right edge.
            mRect_FourCorner_coordinate[0][0] = mViewWidth - fRectWithPx;
            mRect_FourCorner_coordinate[0][1] = fTopPx;
            mRect_FourCorner_coordinate[1][0] = mViewWidth - fRectWithPx;
            mRect_FourCorner_coordinate[1][1] = fBottomPx;
            mRect_FourCorner_coordinate[2][0] = mViewWidth;
            mRect_FourCorner_coordinate[2][1] = fTopPx;
            mRect_FourCorner_coordinate[3][0] = mViewWidth;
            mRect_FourCorner_coordinate[3][1] = fBottomPx;
        }
        //下出界
        if (fBottomPx > mViewHeight) {
            // Bottom overflow shifts the box up until its bottom sits at mViewHeight. With height
            // 800, a box spanning 700..900 becomes 600..800.
            mRect_FourCorner_coordinate[0][0] = fLeftPx;
            mRect_FourCorner_coordinate[0][1] = mViewHeight - fRectHeightPx;
            mRect_FourCorner_coordinate[1][0] = fLeftPx;
            mRect_FourCorner_coordinate[1][1] = mViewHeight;
            mRect_FourCorner_coordinate[2][0] = fRightPx;
            mRect_FourCorner_coordinate[2][1] = mViewHeight - fRectHeightPx;
            mRect_FourCorner_coordinate[3][0] = fRightPx;
            mRect_FourCorner_coordinate[3][1] = mViewHeight;
        }
        //左上出界
        if (fLeftPx < 0 && fTopPx < 0) {
            // The corner cases run last so that a box past two adjacent edges has both coordinates
            // pinned. A box past the left and top edges lands at (0, 0) with its size kept.
            mRect_FourCorner_coordinate[0][0] = 0;
            mRect_FourCorner_coordinate[0][1] = 0;
            mRect_FourCorner_coordinate[1][0] = 0;
            mRect_FourCorner_coordinate[1][1] = fRectHeightPx;
            mRect_FourCorner_coordinate[2][0] = fRectWithPx;
            mRect_FourCorner_coordinate[2][1] = 0;
            mRect_FourCorner_coordinate[3][0] = fRectWithPx;
            mRect_FourCorner_coordinate[3][1] = fRectHeightPx;
        }
        //左下出界
        if (fLeftPx < 0 && fBottomPx > mViewHeight) {
            mRect_FourCorner_coordinate[0][0] = 0;
            mRect_FourCorner_coordinate[0][1] = mViewHeight - fRectHeightPx;
            mRect_FourCorner_coordinate[1][0] = 0;
            mRect_FourCorner_coordinate[1][1] = mViewHeight;
            mRect_FourCorner_coordinate[2][0] = fRectWithPx;
            mRect_FourCorner_coordinate[2][1] = mViewHeight - fRectHeightPx;
            mRect_FourCorner_coordinate[3][0] = fRectWithPx;
            mRect_FourCorner_coordinate[3][1] = mViewHeight;
        }
        //右上出界
        if (fRightPx > mViewWidth && fTopPx < 0) {
            mRect_FourCorner_coordinate[0][0] = mViewWidth - fRectWithPx;
            mRect_FourCorner_coordinate[0][1] = 0;
            mRect_FourCorner_coordinate[1][0] = mViewWidth - fRectWithPx;
            mRect_FourCorner_coordinate[1][1] = fRectHeightPx;
            mRect_FourCorner_coordinate[2][0] = mViewWidth;
            mRect_FourCorner_coordinate[2][1] = 0;
            mRect_FourCorner_coordinate[3][0] = mViewWidth;
            mRect_FourCorner_coordinate[3][1] = fRectHeightPx;
        }
        //右下出界
        if (fRightPx > mViewWidth && fBottomPx > mViewHeight) {
            mRect_FourCorner_coordinate[0][0] = mViewWidth - fRectWithPx;
            mRect_FourCorner_coordinate[0][1] = mViewHeight - fRectHeightPx;
            mRect_FourCorner_coordinate[1][0] = mViewWidth - fRectWithPx;
            mRect_FourCorner_coordinate[1][1] = mViewHeight;
            mRect_FourCorner_coordinate[2][0] = mViewWidth;
            mRect_FourCorner_coordinate[2][1] = mViewHeight - fRectHeightPx;
            mRect_FourCorner_coordinate[3][0] = mViewWidth;
            mRect_FourCorner_coordinate[3][1] = mViewHeight;
        }
    }

    /**
     * Corrects a box after a corner drag by cutting any overflowing edge at the view edge instead
     * of shifting the box, so the box may shrink. As in the six-argument version, later checks
     * overwrite earlier ones, and the two-edge checks come last so both coordinates end up pinned.
     */
    private void setRectCoverMove(float fLeftPx, float fTopPx, float fRightPx, float fBottomPx) {
        //左出界
        if (fLeftPx < 0) {
            mRect_FourCorner_coordinate[0][0] = 0;
            mRect_FourCorner_coordinate[0][1] = fTopPx;
            mRect_FourCorner_coordinate[1][0] = 0;
            mRect_FourCorner_coordinate[1][1] = fBottomPx;
            mRect_FourCorner_coordinate[2][0] = fRightPx;
            mRect_FourCorner_coordinate[2][1] = fTopPx;
            mRect_FourCorner_coordinate[3][0] = fRightPx;
            mRect_FourCorner_coordinate[3][1] = fBottomPx;
        }
        //上出界
        if (fTopPx < 0) {
            mRect_FourCorner_coordinate[0][0] = fLeftPx;
            mRect_FourCorner_coordinate[0][1] = 0;
            mRect_FourCorner_coordinate[1][0] = fLeftPx;
            mRect_FourCorner_coordinate[1][1] = fBottomPx;
            mRect_FourCorner_coordinate[2][0] = fRightPx;
            mRect_FourCorner_coordinate[2][1] = 0;
            mRect_FourCorner_coordinate[3][0] = fRightPx;
            mRect_FourCorner_coordinate[3][1] = fBottomPx;
        }
        //右出界
        if (fRightPx > mViewWidth) {
            // Example: with a view 1000px wide, a box spanning 800..1100 becomes 800..1000, 100px
            // narrower. A moved box of the same size would instead have been shifted to 700..1000.
            mRect_FourCorner_coordinate[0][0] = fLeftPx;
            mRect_FourCorner_coordinate[0][1] = fTopPx;
            mRect_FourCorner_coordinate[1][0] = fLeftPx;
            mRect_FourCorner_coordinate[1][1] = fBottomPx;
            mRect_FourCorner_coordinate[2][0] = mViewWidth;
            mRect_FourCorner_coordinate[2][1] = fTopPx;
            mRect_FourCorner_coordinate[3][0] = mViewWidth;
            mRect_FourCorner_coordinate[3][1] = fBottomPx;
        }
        //下出界
        if (fBottomPx > mViewHeight) {
            mRect_FourCorner_coordinate[0][0] = fLeftPx;
            mRect_FourCorner_coordinate[0][1] = fTopPx;
            mRect_FourCorner_coordinate[1][0] = fLeftPx;
            mRect_FourCorner_coordinate[1][1] = mViewHeight;
            mRect_FourCorner_coordinate[2][0] = fRightPx;
            mRect_FourCorner_coordinate[2][1] = fTopPx;
            mRect_FourCorner_coordinate[3][0] = fRightPx;
            mRect_FourCorner_coordinate[3][1] = mViewHeight;
        }
        //左上出界
        if (fLeftPx < 0 && fTopPx < 0) {
            mRect_FourCorner_coordinate[0][0] = 0;
            mRect_FourCorner_coordinate[0][1] = 0;
            mRect_FourCorner_coordinate[1][0] = 0;
            mRect_FourCorner_coordinate[1][1] = fBottomPx;
            mRect_FourCorner_coordinate[2][0] = fRightPx;
            mRect_FourCorner_coordinate[2][1] = 0;
            mRect_FourCorner_coordinate[3][0] = fRightPx;
            mRect_FourCorner_coordinate[3][1] = fBottomPx;
        }
        //左下出界
        if (fLeftPx < 0 && fBottomPx > mViewHeight) {
            mRect_FourCorner_coordinate[0][0] = 0;
            mRect_FourCorner_coordinate[0][1] = fTopPx;
            mRect_FourCorner_coordinate[1][0] = 0;
            mRect_FourCorner_coordinate[1][1] = mViewHeight;
            mRect_FourCorner_coordinate[2][0] = fRightPx;
            mRect_FourCorner_coordinate[2][1] = fTopPx;
            mRect_FourCorner_coordinate[3][0] = fRightPx;
            mRect_FourCorner_coordinate[3][1] = mViewHeight;
        }
        //右上出界
        if (fRightPx > mViewWidth && fTopPx < 0) {
            mRect_FourCorner_coordinate[0][0] = fLeftPx;
            mRect_FourCorner_coordinate[0][1] = 0;
            mRect_FourCorner_coordinate[1][0] = fLeftPx;
            mRect_FourCorner_coordinate[1][1] = fBottomPx;
            mRect_FourCorner_coordinate[2][0] = mViewWidth;
            mRect_FourCorner_coordinate[2][1] = 0;
            mRect_FourCorner_coordinate[3][0] = mViewWidth;
            mRect_FourCorner_coordinate[3][1] = fBottomPx;
        }
        //右下出界
        if (fRightPx > mViewWidth && fBottomPx > mViewHeight) {
            mRect_FourCorner_coordinate[0][0] = fLeftPx;
            mRect_FourCorner_coordinate[0][1] = fTopPx;
            mRect_FourCorner_coordinate[1][0] = fLeftPx;
            mRect_FourCorner_coordinate[1][1] = mViewHeight;
            mRect_FourCorner_coordinate[2][0] = mViewWidth;
            mRect_FourCorner_coordinate[2][1] = fTopPx;
            mRect_FourCorner_coordinate[3][0] = mViewWidth;
            mRect_FourCorner_coordinate[3][1] = mViewHeight;
        }
    }

    // 框已缩到最小时，判断是否还在往内拖
    private boolean toolCornerIsTouch(float fCurrentPressX, float fCurrentPressY, float fLastPressX, float fLastPressY) {
        // Returns true, which makes ACTION_MOVE skip an edge drag, when the corner zones on one
        // axis have met and the finger keeps pushing the grabbed side inward. Horizontal collapse
        // means left + mCornerLength >= right - mCornerLength, that is width <= 2 * mCornerLength.
        // With mCornerLength 20, left 100 and right 130 give 120 >= 110, so pulling the right side
        // further left is refused while pulling it right is allowed.
        if (mRect_FourCorner_coordinate[0][0] + mCornerLength >= mRect_FourCorner_coordinate[2][0] - mCornerLength) {
            if (mBorderlineStatus != LEFT && mCornerStatus != LT && mCornerStatus != LB) {
                // A grab that touches neither the left nor the right side, such as the top edge,
                // is not blocked by horizontal collapse.
                if (mBorderlineStatus == RIGHT || mCornerStatus == RT || mCornerStatus == RB) {
                    return (fCurrentPressX < fLastPressX);
                } else {
                    return false;
                }
            } else {
                return (fCurrentPressX > fLastPressX);
            }
        } else if (mRect_FourCorner_coordinate[0][1] + mCornerLength >= mRect_FourCorner_coordinate[1][1] - mCornerLength) {
            // Only reached when the box is not collapsed horizontally, so a box collapsed on both
            // axes is judged on its width alone. This test reads corner 1's y as the bottom.
            if (mBorderlineStatus != TOP && mCornerStatus != LT && mCornerStatus != RT) {
                if (mBorderlineStatus == BOTTOM || mCornerStatus == LB || mCornerStatus == RB) {
                    return (fCurrentPressY < fLastPressY);
                } else
                    return false;
            } else if (fCurrentPressY > fLastPressY) {
                return true;
            }
        }
        return false;
    }

    // ptView在边框上
    private boolean toolPointIsInBorderline(float x, float y) {
        //左边框线
        if (x > mRect_FourCorner_coordinate[0][0] - mDensity * 20 && x < mRect_FourCorner_coordinate[0][0] + mDensity * 20) {
            // A point counts as on the left edge when it lies within 20dp either side of the line
            // and between the two corner zones. Those zones are left out by mCornerLength at each
            // end, so hits near the corners stay with toolPointIsInCorner. Edges are tried left,
            // top, right, bottom, and the first match sets mBorderlineStatus; a miss leaves that
            // field unchanged.
            if (y > mRect_FourCorner_coordinate[0][1] + mCornerLength && y < mRect_FourCorner_coordinate[1][1] - mCornerLength) {
                mBorderlineStatus = LEFT;
                return true;
            }
        }
        // The top and bottom bands span only the x range between the corner zones, so a point near
        // the end of a side is left to the corner test.
        if (x > mRect_FourCorner_coordinate[0][0] + mCornerLength && x < mRect_FourCorner_coordinate[2][0] - mCornerLength) {
            //上边框线
            if (y > mRect_FourCorner_coordinate[0][1] - mDensity * 20 && y < mRect_FourCorner_coordinate[0][1] + mDensity * 20) {
                mBorderlineStatus = TOP;
                return true;
            }
        }

        //右边框线
        if (x > mRect_FourCorner_coordinate[2][0] - mDensity * 20 && x < mRect_FourCorner_coordinate[2][0] + mDensity * 20) {
            if (y > mRect_FourCorner_coordinate[2][1] + mCornerLength && y < mRect_FourCorner_coordinate[3][1] - mCornerLength) {
                mBorderlineStatus = RIGHT;
                return true;
            }
        }
        if (x > mRect_FourCorner_coordinate[1][0] + mCornerLength && x < mRect_FourCorner_coordinate[3][0] - mCornerLength) {
            //下边框线
            if (y > mRect_FourCorner_coordinate[1][1] - mDensity * 20 && y < mRect_FourCorner_coordinate[1][1] + mDensity * 20) {
                mBorderlineStatus = BOTTOM;
                return true;
            }
        }
        return false;
    }

    // ptView在四个角上
    private boolean toolPointIsInCorner(float x, float y) {
        // 四个拐角处的判断范围
        if (x > mRect_FourCorner_coordinate[LT][0] - mCornerLength / 2 - mDensity * 5 && x < mRect_FourCorner_coordinate[LT][0] + mCornerLength / 2 + mDensity * 5) {
            // Y轴范围
            if (y > mRect_FourCorner_coordinate[LT][1] - mCornerLength / 2 - mDensity * 5 && y < mRect_FourCorner_coordinate[LT][1] + mCornerLength / 2 + mDensity * 5) {
                // Each hit zone is a square centred on its corner with a half-side of
                // mCornerLength / 2 + 5dp. At density 2 with mCornerLength 20px that is 10 + 10 =
                // 20px, a 40px square. Corners are tried LT, LB, RT, RB and the first match sets
                // mCornerStatus, so on a tiny box where zones overlap the earlier corner wins.
                mCornerStatus = LT;
                return true;
            }
        }
        // The bottom-left test uses the top-left corner's x, which equals corner 1's x as long as
        // the left side stays vertical.
        if (x > mRect_FourCorner_coordinate[LT][0] - mCornerLength / 2 - mDensity * 5 && x < mRect_FourCorner_coordinate[LT][0] + mCornerLength / 2 + mDensity * 5) {
            // Y轴范围
            if (y > mRect_FourCorner_coordinate[LB][1] - mCornerLength / 2 - mDensity * 5 && y < mRect_FourCorner_coordinate[LB][1] + mCornerLength / 2 + mDensity * 5) {
                mCornerStatus = LB;
                return true;
            }
        }
        if (x > mRect_FourCorner_coordinate[RT][0] - mCornerLength / 2 - mDensity * 5 && x < mRect_FourCorner_coordinate[RT][0] + mCornerLength / 2 + mDensity * 5) {
            // Y轴范围
            if (y > mRect_FourCorner_coordinate[RT][1] - mCornerLength / 2 - mDensity * 5 && y < mRect_FourCorner_coordinate[RT][1] + mCornerLength / 2 + mDensity * 5) {
                mCornerStatus = RT;
                return true;
            }
        }
        if (x > mRect_FourCorner_coordinate[RB][0] - mCornerLength / 2 - mDensity * 5 && x < mRect_FourCorner_coordinate[RB][0] + mCornerLength / 2 + mDensity * 5) {
            // Y轴范围
            if (y > mRect_FourCorner_coordinate[RB][1] - mCornerLength / 2 - mDensity * 5 && y < mRect_FourCorner_coordinate[RB][1] + mCornerLength / 2 + mDensity * 5) {
                mCornerStatus = RB;
                return true;
            }
        }
        return false;
    }

    // ptView在框内部
    private boolean toolPointIsInRect(float x, float y) {
        //X轴比最小值大！！并且比最大值小2个dp即可都动
        if (x > mRect_FourCorner_coordinate[0][0] + mDensity * 2 && x < mRect_FourCorner_coordinate[RT][0] - mDensity * 2) {
            // The else-if branches accept the point when the box is mirrored, with corner 0 right
            // of corner 2 or below corner 1, so a box drawn up or left still counts as containing
            // the point. Both tests are inset 2dp from the edges.
            isInX = true;
        } else if (x < mRect_FourCorner_coordinate[0][0] + mDensity * 2 && x > mRect_FourCorner_coordinate[RT][0] - mDensity * 2) {
            isInX = true;
        }
        //Y轴比最小值大 小2个dp即可都动
        if (y > mRect_FourCorner_coordinate[0][1] + mDensity * 2 && y < mRect_FourCorner_coordinate[LB][1] - mDensity * 2) {
            isInY = true;
        } else if (y < mRect_FourCorner_coordinate[0][1] + mDensity * 2 && y > mRect_FourCorner_coordinate[LB][1] - mDensity * 2) {
            isInY = true;
        }
        //用于判断在矩形区域内Move事件和框选区域四点坐标赋值
        if (isInY && isInX) {
            isInX = false;
            isInY = false;
            return true;
        }
        isInX = false;
        isInY = false;
        return false;
    }

    /**
     * Scales bm to postX by postY pixels and keeps the result as the board bitmap. The matrix
     * scale is target size over source size, computed in float, so 100 over a 200px-wide bitmap
     * gives 0.5 rather than 0. The final true turns on filtering while scaling.
     */
    public void createBitmap(int postX, int postY, Bitmap bm) {
        Matrix matrix = new Matrix();
        matrix.postScale((float) postX / bm.getWidth(), (float) postY / bm.getHeight());

        Bitmap newBitmap = Bitmap.createBitmap(
                bm, //目标图
                0, //横坐标起点
                0, //纵坐标起点
                bm.getWidth(), //矩形宽度
                bm.getHeight(), //矩形高度
                matrix, //缩放矩阵
                true //设置过滤
        );
        // Bitmap.createBitmap may return an immutable bitmap, which a Canvas cannot wrap, so it is
        // copied into a mutable ARGB_8888 bitmap first.
        if (!newBitmap.isMutable()) {
            newBitmap = newBitmap.copy(Bitmap.Config.ARGB_8888, true);
        }
        Paint myPaint = new Paint();
        // boardCanvas keeps drawing into this same bitmap after the method returns.
        boardCanvas = new Canvas(newBitmap);
        Rect rect = new Rect(0, 0, postX, postY);
        Rect desRect = new Rect(0, 0, postX, postY);
        // The source and destination rectangles cover the same postX by postY area, so the bitmap
        // is drawn onto itself at 1:1 with no further scaling.
        boardCanvas.drawBitmap(newBitmap, rect, desRect, myPaint);
        boardBitmap = newBitmap;
        invalidate();
    }

    /**
     * Reads the corner array, which onSizeChanged creates when the view is first laid out; the
     * framework lays a view out before drawing it.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawRect(mRect_FourCorner_coordinate[0][0], mRect_FourCorner_coordinate[0][1], mRect_FourCorner_coordinate[3][0],
                mRect_FourCorner_coordinate[3][1], mRectPaint);
        // The brackets are drawn after the outline, so they sit on top of it.
        drawCorner(canvas);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // getWidth and getHeight equal w and h at this point.
        mViewWidth = getWidth();
        mViewHeight = getHeight();

        // Every size change replaces the corners with a zero-sized box at the origin, discarding
        // any selection. drawCorner then draws nothing, because the box is smaller than
        // mCornerOffset.
        mRect_FourCorner_coordinate = new float[][]{{0, 0}, {0, 0}, {0, 0}, {0, 0}};
    }

    /**
     * Chooses the operation on the press, applies it on each move, and on release reports and
     * resets. ACTION_CANCEL ends a gesture without reporting.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // 获取事件和点击坐标
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                // The down callback fires before the hit tests, so the listener hears about every
                // touch, including ones that start a new box.
                if (cornerPostionListener != null) {
                    cornerPostionListener.onTouchDownListener();
                }
                // scrollView must be set through setView before the first touch, because it is
                // dereferenced on every ACTION_DOWN and ACTION_UP. isIntercept stays true until
                // ACTION_UP or ACTION_CANCEL.
                scrollView.isIntercept = true;
                mPressX = event.getX();
                mPressY = event.getY();
                // 按在角上为拉动角，按在框内为移动整个框
                if (toolPointIsInCorner(mPressX, mPressY)) {

                    // The corner test runs first, so a press that falls in both a corner zone and
                    // the box resizes rather than moves. A press that hits neither leaves
                    // mOperatingStatus unchanged; after a reset that value is NORMAL, so the drag
                    // draws a fresh box.
                    mOperatingStatus = 2;
                } else if (toolPointIsInRect(mPressX, mPressY)) {
                    mOperatingStatus = MOVE;
                }
                // Seeding the last position here makes the first ACTION_MOVE delta measure from
                // the press point.
                mLastPressX = mPressX;
                mLastPressY = mPressY;
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                //画框
                if (mOperatingStatus == NORMAL) {
                    //通过第一个按下点和移动点画框
                    mRect_FourCorner_coordinate[0][0] = mPressX;
                    mRect_FourCorner_coordinate[0][1] = mPressY;
                    mRect_FourCorner_coordinate[1][0] = mPressX;
                    // Vertical coordinates are clamped to 0..mViewHeight, while x follows the
                    // finger unclamped; with height 800, a finger at y 900 puts the bottom at 800.
                    // Corner 0 stays at the press point, so dragging up or left produces a
                    // mirrored box, which ACTION_UP orders again.
                    mRect_FourCorner_coordinate[1][1] = Math.max(0, Math.min(event.getY(), mViewHeight));
                    mRect_FourCorner_coordinate[2][0] = event.getX();
                    mRect_FourCorner_coordinate[2][1] = mPressY;
                    mRect_FourCorner_coordinate[3][0] = event.getX();
                    // This is the same 0..mViewHeight clamp as corner 1, written out as branches.
                    if (event.getY() > mViewHeight) {
                        mRect_FourCorner_coordinate[3][1] = mViewHeight;
                    } else if (event.getY() < 0) {
                        mRect_FourCorner_coordinate[3][1] = 0;
                    } else {
                        mRect_FourCorner_coordinate[3][1] = event.getY();
                    }
                    invalidate();
                }
                //画框后 拉动矩形整个框选区域
                if (mOperatingStatus == MOVE) {
                    //四个点同时平移
                    mRect_FourCorner_coordinate[0][0] += event.getX() - mLastPressX;
                    // Every corner gets the same delta, so the size is kept. Nothing clamps during
                    // the drag, so the box can leave the view until ACTION_UP pulls it back.
                    mRect_FourCorner_coordinate[0][1] += event.getY() - mLastPressY;
                    mRect_FourCorner_coordinate[1][0] += event.getX() - mLastPressX;
                    mRect_FourCorner_coordinate[1][1] += event.getY() - mLastPressY;
                    mRect_FourCorner_coordinate[2][0] += event.getX() - mLastPressX;
                    mRect_FourCorner_coordinate[2][1] += event.getY() - mLastPressY;
                    mRect_FourCorner_coordinate[3][0] += event.getX() - mLastPressX;
                    mRect_FourCorner_coordinate[3][1] += event.getY() - mLastPressY;
                    invalidate();
                } else if (mOperatingStatus == 2) {
                    //画框后 拉动矩形单个角变换
                    if (mCornerStatus == LT) {
                        // Dragging a corner moves it on both axes and moves the shared coordinate
                        // of each neighbour, one per axis, while the opposite corner stays put.
                        // For LT, corner 2 takes the new top and corner 1 the new left.
                        mRect_FourCorner_coordinate[0][0] += event.getX() - mLastPressX;
                        mRect_FourCorner_coordinate[0][1] += event.getY() - mLastPressY;
                        mRect_FourCorner_coordinate[2][1] += event.getY() - mLastPressY;
                        mRect_FourCorner_coordinate[1][0] += event.getX() - mLastPressX;
                    } else if (mCornerStatus == LB) {
                        mRect_FourCorner_coordinate[1][0] += event.getX() - mLastPressX;
                        mRect_FourCorner_coordinate[1][1] += event.getY() - mLastPressY;
                        mRect_FourCorner_coordinate[0][0] += event.getX() - mLastPressX;
                        mRect_FourCorner_coordinate[3][1] += event.getY() - mLastPressY;
                    } else if (mCornerStatus == RT) {
                        mRect_FourCorner_coordinate[2][0] += event.getX() - mLastPressX;
                        mRect_FourCorner_coordinate[2][1] += event.getY() - mLastPressY;
                        mRect_FourCorner_coordinate[0][1] += event.getY() - mLastPressY;
                        mRect_FourCorner_coordinate[3][0] += event.getX() - mLastPressX;
                    } else if (mCornerStatus == RB) {
                        mRect_FourCorner_coordinate[3][0] += event.getX() - mLastPressX;
                        mRect_FourCorner_coordinate[3][1] += event.getY() - mLastPressY;
                        mRect_FourCorner_coordinate[2][0] += event.getX() - mLastPressX;
                        mRect_FourCorner_coordinate[1][1] += event.getY() - mLastPressY;
                    }
                    invalidate();
                } else if (mOperatingStatus == 3) {
                    //拖动边框直线
                    // 框已缩到最小且继续往内拖时不处理
                    if (!toolCornerIsTouch(event.getX(), event.getY(), mLastPressX, mLastPressY)) {
                        // 移动对应边的两个点
                        if (mBorderlineStatus == LEFT) {
                            // Each edge drag shifts the two corners on that edge along one axis
                            // only.
                            Log.e("自定义", "边框线-左");
                            mRect_FourCorner_coordinate[0][0] += event.getX() - mLastPressX;
                            mRect_FourCorner_coordinate[1][0] += event.getX() - mLastPressX;
                        } else if (mBorderlineStatus == TOP) {
                            Log.e("自定义", "边框线-上");
                            mRect_FourCorner_coordinate[0][1] += event.getY() - mLastPressY;
                            mRect_FourCorner_coordinate[2][1] += event.getY() - mLastPressY;
                        } else if (mBorderlineStatus == RIGHT) {
                            Log.e("自定义", "边框线-右");
                            mRect_FourCorner_coordinate[2][0] += event.getX() - mLastPressX;
                            mRect_FourCorner_coordinate[3][0] += event.getX() - mLastPressX;
                        } else if (mBorderlineStatus == BOTTOM) {
                            Log.e("自定义", "边框线-下");
                            mRect_FourCorner_coordinate[1][1] += event.getY() - mLastPressY;
                            mRect_FourCorner_coordinate[3][1] += event.getY() - mLastPressY;
                        }
                        invalidate();
                    } else {
                        // Returning here skips the update of mLastPressX and mLastPressY, so the
                        // next delta is measured from the last accepted position rather than from
                        // the refused one.
                        return true;
                    }
                }
                mLastPressX = event.getX();
                mLastPressY = event.getY();

                break;
            }
            case MotionEvent.ACTION_CANCEL: {
                // Cancel resets the operation and releases the scroll view as ACTION_UP does, but
                // it neither corrects the box nor reports it.
                mOperatingStatus = NORMAL;
                mBorderlineStatus = -1;
                mCornerStatus = -1;
                scrollView.isIntercept = false;
                break;
            }
            case MotionEvent.ACTION_UP: {
                // Correction, reporting and resetting the operation state all happen inside this
                // check. With no listener registered, mOperatingStatus keeps its value into the
                // next gesture.
                if (cornerPostionListener != null) {
                    float tempX1 = mRect_FourCorner_coordinate[0][0];
                    float tempY1 = mRect_FourCorner_coordinate[0][1];
                    float tempX2 = mRect_FourCorner_coordinate[3][0];
                    float tempY2 = mRect_FourCorner_coordinate[3][1];
                    // Corners 0 and 3 are ordered into min and max because a box drawn up or left
                    // stores them mirrored. A drag from (300, 400) to (100, 200) gives mReX1 100,
                    // mReY1 200, mReX2 300, mReY2 400, and a size of 200 by 200.
                    float mReX1 = tempX1 > tempX2 ? tempX2 : tempX1;
                    float mReY1 = tempY1 > tempY2 ? tempY2 : tempY1;

                    float mReX2 = tempX1 > tempX2 ? tempX1 : tempX2;
                    float mReY2 = tempY1 > tempY2 ? tempY1 : tempY2;

                    //边框的长宽
                    float fRectWithPx = mReX2 - mReX1;
                    float fRectHeightPx = mReY2 - mReY1;
                    //跟据当前状态使用对应边框纠正
                    if (mOperatingStatus == MOVE) {
                        // A moved box is shifted back inside with its size kept, while a resized
                        // one is cut at the view edges; a freshly drawn box is not corrected here.
                        setRectCoverMove(mReX1, mReY1, mReX2, mReY2, fRectWithPx, fRectHeightPx);
                    } else if (mOperatingStatus == 2) {
                        setRectCoverMove(mReX1, mReY1, mReX2, mReY2);
                    }
                    // The report takes min and max again because the corrections only rewrite the
                    // array when an edge overflows, so an uncorrected mirrored box still holds its
                    // mirrored corners.
                    invalidate();
                    //上报当前边框矩形坐标
                    cornerPostionListener.onCornerPostionListener(
                            Math.min(mRect_FourCorner_coordinate[0][0], mRect_FourCorner_coordinate[3][0]),
                            Math.min(mRect_FourCorner_coordinate[0][1], mRect_FourCorner_coordinate[3][1]),
                            Math.max(mRect_FourCorner_coordinate[0][0], mRect_FourCorner_coordinate[3][0]),
                            Math.max(mRect_FourCorner_coordinate[0][1], mRect_FourCorner_coordinate[3][1]));

                    // With no corner or edge grabbed, the next press that misses the box starts a
                    // new one.
                    mOperatingStatus = NORMAL;
                    mBorderlineStatus = -1;
                    mCornerStatus = -1;
                }
                scrollView.isIntercept = false;
            }
        }
        // Consuming every event, including the initial ACTION_DOWN, keeps the rest of each gesture
        // coming to this view.
        return true;
    }

    /**
     * 获取图像上报 当前框选长宽高坐标
     */
    public void setCornerPostionListener(CornerPostionListener cornerPostionListener) {
        // The listener gets onTouchDownListener on every press and onCornerPostionListener on each
        // release. Passing null turns both off and also switches off the release-time correction.
        this.cornerPostionListener = cornerPostionListener;
    }

    /**
     * Replaces the box with an axis-aligned one in the standard corner order and redraws. It does
     * not clamp the box to the view or notify the listener.
     */
    public void setFourCorner(int left, int top, int right, int bottom) {
        // Before the first onSizeChanged the array does not exist, so a call made then is dropped
        // rather than stored; a later size change would reset the box anyway.
        if (mRect_FourCorner_coordinate == null) {
            return;
        }
        mRect_FourCorner_coordinate[0][0] = left;
        mRect_FourCorner_coordinate[0][1] = top;

        mRect_FourCorner_coordinate[1][0] = left;
        mRect_FourCorner_coordinate[1][1] = bottom;

        mRect_FourCorner_coordinate[2][0] = right;
        mRect_FourCorner_coordinate[2][1] = top;

        mRect_FourCorner_coordinate[3][0] = right;
        mRect_FourCorner_coordinate[3][1] = bottom;
        invalidate();
    }

    public void setHandler(Handler handler) {
        this.mHandler = handler;
    }

    public void setView(MyScrollView scrollView) {
        this.scrollView = scrollView;
    }

    /**
     * Callbacks from the touch handler: one at the start of each gesture and one with the final
     * box on release.
     */
    public interface CornerPostionListener {
        /**
         * The arguments are view pixel bounds already ordered so that left <= right and top <=
         * bottom, taken after any release-time correction.
         */
        void onCornerPostionListener(float mRec_left, float mRec_top, float mRec_right,
                                     float mRec_bottom);
        void onTouchDownListener();
    }
}
