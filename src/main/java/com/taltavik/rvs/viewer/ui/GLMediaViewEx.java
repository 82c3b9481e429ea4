/*
 * Extends GLMediaView with a fling gesture that sends a move command for the bound camera, and
 * with an audio level taken from each decoded PCM block and sent to a caller-set Handler. The
 * context-only constructor also sets smooth mode 1000 and records the measured size at the first
 * pre-draw.
 */
package com.taltavik.rvs.viewer.ui;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ViewTreeObserver;

public class GLMediaViewEx extends GLMediaView {

    private static final String TAG = GLMediaViewEx.class.getSimpleName();

    public GLMediaViewEx(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                           float velocityY) {
        float moveX = e2.getX() - e1.getX();
        float moveY = e2.getY() - e1.getY();
        // Flings act only while glMediaViewRender.display_w equals display_w_3. The larger drag
        // axis wins: a horizontal drag sends ±50 in the fourth argument and a vertical one in the
        // fifth, signed by direction. The fling is always reported as handled.
        if (glMediaViewRender.display_w == glMediaViewRender.display_w_3) {
            if (Math.abs(moveX) > Math.abs(moveY)) {
                // 想左或者向右

                if (moveX > 0) {

                        /* 向右拉 */
                    command.ctrlPTZorMove(cid, cameraIndex, 0, 50, 0, 0);

                } else {

                    command.ctrlPTZorMove(cid, cameraIndex, 0, -50, 0, 0);
                    /* 向左拉 */
                }
            } else {
                // 向上或者向下
                if (moveY > 0) {
                    command.ctrlPTZorMove(cid, cameraIndex, 0, 0, 50,0);

                    /* 向下拉 */

                } else {
                    command.ctrlPTZorMove(cid, cameraIndex, 0, 0, -50, 0);
                    /* 向上拉 */
                }

            }
        }

        return true;
    }

    @Override
    public void onPcmOutput(short[] data, int readAudioBufferSize) {
        super.onPcmOutput(data, readAudioBufferSize);
        int i;
        long v = 0;
        // A positive size is needed because the sum is divided by it below.
        if(mHandler != null && readAudioBufferSize >0) {
            // Squares every element of data, not only readAudioBufferSize samples; each square
            // fits an int and the sum a long.
            for (i = 0; i < data.length; i++) {
                v += data[i] * data[i];
            }
            Log.w(TAG, "onPcmOutput v:" + v+ "--size:"+readAudioBufferSize);
            // The mean square in decibels: 1024 samples of 100 with size 1024 give 10 *
            // log10(10000) = 40. Silence gives log10(0), which is negative infinity, casts to a
            // negative int and is dropped below.
            int soundPorgress = (int) (10* Math.log10(v / (double) readAudioBufferSize));
            Log.w(TAG, "onPcmOutput soundPorgress:" + soundPorgress);
            if (soundPorgress < 0)
                return;

            // The level travels as the message's what value.
            mHandler.sendEmptyMessage(soundPorgress);
        }
    }

    private int vHeight=-1,vWidth=-1;
    private int mCurrentWidth=-1,mCurrentHeight=-1;
    private int mFirstSpace;

    private Handler mHandler;

    public void setHandler(Handler handler){
        this.mHandler = handler;
    }

    public GLMediaViewEx(Context context) {
        super(context);
        setSmoothMode(1000);
        // Removing the listener after its first pass keeps only the first measured size.
        getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                vWidth = getMeasuredWidth();
                vHeight = getMeasuredHeight();
                mCurrentWidth=vWidth;
                mCurrentHeight=vHeight;
                getViewTreeObserver().removeOnPreDrawListener(this);
                return true;
            }
        });
    }

}
