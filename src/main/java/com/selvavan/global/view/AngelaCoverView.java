/*
 * Draws a selected area as an outline. setData supplies the points and the layout and image
 * widths, and onDraw joins consecutive points with lines scaled into view coordinates, closing the
 * shape once there are three or more points. clear empties the points and redraws. Touches are
 * consumed but never become points.
 */
package com.selvavan.global.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.selvavan.global.angelaeyes.viewer.R;
import com.taltavik.rvs.viewer.bean.AngelaPrivateProtect;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择区域绘图类
 */
public class AngelaCoverView extends View {

    private int mViewWidth;
    private int mViewHeight;
    private float mPressX;
    private float mPressY;

    /**
     * Starts empty, so onDraw returns before it divides by coverImageWidth, which stays zero until
     * setData runs. After setData this holds the caller's list object itself, not a copy.
     */
    private List<AngelaPrivateProtect> pressList =new ArrayList<>();
    private Paint mPaint;
    private Paint mPaintPoint;
    private float mDensity;
    private Context mContext;
    private int layoutCoverHeight;
    private int layoutCoverWidth;
    private int coverImageWidth;
    private int coverImageHeight;

    public AngelaCoverView(Context context) {
        super(context);
        mContext = context;
        initPaint();
    }

    public AngelaCoverView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initPaint();
    }

    public AngelaCoverView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initPaint();
    }

    /**
     * 初始化画笔
     */
    private void initPaint() {
        // Stroke widths are in dp: at density 3.0, mPaint draws 6 px lines.
        mDensity = getContext().getResources().getDisplayMetrics().density;
        mPaint = new Paint();
        mPaint.setColor(ContextCompat.getColor(mContext, R.color.athome_title));
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setStrokeWidth(2.0f * mDensity);
        mPaint.setAntiAlias(true);
        mPaint.setDither(true);

        mPaintPoint = new Paint();
        mPaintPoint.setColor(ContextCompat.getColor(mContext, R.color.red));
        mPaintPoint.setStyle(Paint.Style.FILL);
        mPaintPoint.setStrokeWidth(4.0f * mDensity);
        mPaintPoint.setAntiAlias(true);
        mPaintPoint.setDither(true);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true claims every touch so it does not reach views underneath. No point is
        // recorded, so pressList changes only through setData and clear.
        return true;
    }

    public void clear()
    {
        // Skips the redraw when there is nothing to erase. pressList is the list passed to
        // setData, so clearing it also empties the caller's list.
        if (pressList.size() == 0) {
            return;
        }

        // The next onDraw finds no points and draws nothing.
        pressList.clear();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {

        if (pressList.size() == 0) {
            return;
        }

        // 画线，坐标按布局宽度与图像宽度之比缩放
        for (int i = 0; i < pressList.size(); i++) {
            // Each segment joins point i-1 to point i. Both axes use the width ratio: with
            // layoutCoverWidth 400 and coverImageWidth 800, point (200, 100) is drawn at (100,
            // 50).
            if (i > 0) {
                AngelaPrivateProtect p1 = pressList.get(i - 1);
                AngelaPrivateProtect p2 = pressList.get(i);
                canvas.drawLine(p1.getPointX()*layoutCoverWidth/coverImageWidth, p1.getPointY()*layoutCoverWidth/coverImageWidth,
                        p2.getPointX()*layoutCoverWidth/coverImageWidth, p2.getPointY()*layoutCoverWidth/coverImageWidth, mPaint);

                // 最后一个点与起始点连线，形成闭环
                if (i == pressList.size() - 1 && i > 1) {
                    // Runs only with three or more points: A, B, C give AB, BC and CA. Two points
                    // give one segment, and one point draws nothing.
                    AngelaPrivateProtect p3 = pressList.get(i);
                    AngelaPrivateProtect p4 = pressList.get(0);

                    canvas.drawLine(p3.getPointX()*layoutCoverWidth/coverImageWidth, p3.getPointY()*layoutCoverWidth/coverImageWidth,
                            p4.getPointX()*layoutCoverWidth/coverImageWidth, p4.getPointY()*layoutCoverWidth/coverImageWidth, mPaint);
                }
            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mViewWidth = getWidth();
        mViewHeight = getHeight();
    }

    public void setData(List<AngelaPrivateProtect> list, int layoutCoverWidth, int layoutCoverHeight, int coverImageWidth, int coverImageHeight) {

        // Keeps the reference and sizes, then invalidate schedules onDraw with the new scale.
        this.pressList = list;
        this.layoutCoverHeight = layoutCoverHeight;
        this.layoutCoverWidth = layoutCoverWidth;
        this.coverImageWidth = coverImageWidth;
        this.coverImageHeight = coverImageHeight;
        invalidate();
    }
}
