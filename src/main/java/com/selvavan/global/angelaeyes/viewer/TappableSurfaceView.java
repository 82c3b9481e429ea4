/*
 * A SurfaceView that consumes every touch event and treats each ACTION_UP as a tap, passing it to
 * every listener in tapListeners.
 */
package com.selvavan.global.angelaeyes.viewer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceView;

import java.util.ArrayList;

public class TappableSurfaceView extends SurfaceView {
    private ArrayList<TapListener> tapListeners = new ArrayList<TapListener>();

    public TappableSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
        public boolean onSingleTapUp(MotionEvent e) {
            for (TapListener listener : tapListeners) {
                listener.onTap(e);
            }
            return true;
        }
    };

    public boolean onTouchEvent(MotionEvent event){
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                // Any ACTION_UP counts as a tap, whatever its movement or duration, because the
                // event goes straight to onSingleTapUp and not through a GestureDetector.
                gestureListener.onSingleTapUp(event);
                break;
        }
        // Returning true for every action keeps this view receiving the rest of the gesture.
        return true;
    }


    public static interface TapListener {
        public void onTap(MotionEvent e);

    }
}
