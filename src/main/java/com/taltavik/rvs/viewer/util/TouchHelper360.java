/*
 * Turns raw touch events into drag, pinch, click and double-click callbacks for the 360 view.
 * handleTouchEvent is the entry point: it first tracks pinch mode and reports drag begin and end,
 * then passes the event to a GestureDetector whose callbacks report drag moves, taps and double
 * taps. While two fingers are down, mCurrentMode is MODE_PINCH, and scroll, fling and single tap
 * are ignored. Pinch scale comes from PinchInfo and is clamped to the bounds given by
 * setPinchConfig. Until setPinchConfig is called, those bounds and the sensitivity are 0.
 */
package com.taltavik.rvs.viewer.util;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.VelocityTracker;

import com.taltavik.rvs.viewer.constant.VRTouchState;
import com.taltavik.rvs.viewer.ui.GLMediaView360;

import java.util.LinkedList;
import java.util.List;

/**
 * Helper class turning touch events into drag, pinch and click callbacks
 * @hide
 *
 */
public class TouchHelper360 {
	private static final int MODE_INIT = 0;
	private static final int MODE_PINCH = 1;

	private GestureDetector mGestureDetector;

	private List<GLMediaView360.IGestureListener> mClickListeners;

	private VelocityTracker mTracker;

	/**
	 * Set to MODE_PINCH by a second pointer going down, and back to MODE_INIT only on ACTION_UP or
	 * ACTION_CANCEL.
	 */
	private int mCurrentMode;
	private boolean mPinchEnabled;

	/**
	 * Replaced with a zero speed on each ACTION_DOWN, then updated in place by onScroll and passed
	 * with the end-of-drag callback.
	 */
	private SpeedHelper360 mSpeed;
	private PinchInfo mPinchInfo;

	private GLMediaView360.IAdvanceGestureListener mAdvanceGestureListener;
	private float mPositionX,mPositionY;
	private float mGlobalScale;
	private float defaultScale;
	private float maxScale;
	private float minScale;
	private float mSensitivity;
	public TouchHelper360(Context context) {
		mClickListeners = new LinkedList<GLMediaView360.IGestureListener>();

		mCurrentMode = MODE_INIT;
		mPinchInfo = new PinchInfo();
		mGlobalScale = 1f;
		mPositionX = 0 ;
        mPositionY = 0 ;
		mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// The tracker is created on the first down and cleared on later ones, so onScroll
				// can rely on it existing.
				if (mTracker == null) {
					mTracker = VelocityTracker.obtain();
				} else {
					mTracker.clear();
				}
				mTracker.addMovement(e);
				return true;
			}
			
			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				if (mCurrentMode == MODE_PINCH) {
					return false;
				}
				return true;
			}
			
			@Override
			public boolean onDoubleTap(MotionEvent e) {
				if(mAdvanceGestureListener != null){
					mAdvanceGestureListener.onDoubleClick();
				}
				return false;
			}
			
			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				if (mCurrentMode == MODE_PINCH) {
					return false;
				}
				mTracker.addMovement(e2);
				// 1000 makes the velocities pixels per second.
				mTracker.computeCurrentVelocity(1000);
				if(mAdvanceGestureListener != null){
					if(mSpeed != null){
						mSpeed.setSpeedX(mTracker.getXVelocity());
						mSpeed.setSpeedY(mTracker.getYVelocity());
					}else{
						mSpeed = new SpeedHelper360(mTracker.getXVelocity(),mTracker.getYVelocity());
					}
                    mPositionX = e2.getX();
                    mPositionY = e2.getY();
					mAdvanceGestureListener.onDrag(mPositionX,mPositionY,mSpeed,VRTouchState.VRTouchStateMove.intValue());
				}
				return true;
			}
			
			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				if (mCurrentMode == MODE_PINCH) {
					return false;
				}
				for (GLMediaView360.IGestureListener l : mClickListeners) {
					l.onClick(e);
				}
				return true;
			}
		});
	}

	/**
	 * Euclidean distance: (0,0) and (3,4) give 5.
	 */
	private static float calDistance(float x1, float y1, float x2, float y2) {
		return (float) Math.sqrt(Math.pow(x1 - x2, 2) + Math.pow(y1 - y2, 2));
	}

	/**
	 * Holds the pinch baseline: the finger distance at the last mark and the scale at that moment,
	 * which later distances are measured against.
	 */
	private class PinchInfo {
		private float x1;
		private float y1;
		private float x2;
		private float y2;
		private float oDistance;
		private float currentScale;
		private float prevScale;

		public void mark(float x1, float y1, float x2, float y2) {
			this.x1 = x1;
			this.y1 = y1;
			this.x2 = x2;
			this.y2 = y2;

			this.oDistance = calDistance(x1, y1, x2, y2);
			// The current scale becomes the base, so a rebased pinch carries on from where the
			// last one left off.
			prevScale = currentScale;
		}

		public float pinch(float distance) {
			// If both fingers started at the same point, the first distance becomes the baseline,
			// which avoids dividing by zero.
			if (this.oDistance == 0) {
				this.oDistance = distance;
			}
			// With a baseline of 200, a distance of 300, sensitivity 0.5 and a base of 1, ds is
			// 0.5 * 0.5 = 0.25 and the scale is 1.25 before clamping to [minScale, maxScale].
			float ds = (distance / oDistance) - 1;
			ds = ds * mSensitivity;
			currentScale = prevScale + ds;

			currentScale = Math.max(currentScale, minScale);
			currentScale = Math.min(currentScale, maxScale);
			return currentScale;
		}
		
		public float reset(){
			// Changes only the stored scale; the listener is not called.
			return setScale(defaultScale);
		}

		public float setScale(float scale){
			// Setting prevScale as well means the next pinch builds on this scale.
			prevScale = scale;
			currentScale = scale;
			return currentScale;
		}
	}

	private void handlePinch(float distance) {
		// Pinching does nothing until setPinchEnabled(true), since the flag starts false.
		if (mPinchEnabled) {
			setScaleInner(mPinchInfo.pinch(distance));
		}
	}


	private void markPinchInfo(float x1, float y1, float x2, float y2) {
		mPinchInfo.mark(x1, y1, x2, y2);
	}

	/**
	 * @param ratio
	 *            scale passed on to the listener as is, without clamping
	 */
	private void setScaleInner(float ratio) {
		if(mAdvanceGestureListener != null){
			mAdvanceGestureListener.onPinch(ratio);
		}
		mGlobalScale = ratio;
	}
	
	private int index;
			
	public boolean handleTouchEvent(MotionEvent event,final int index){
		this.index = index;
		// The mask strips the pointer index bits, so multi-touch actions match their base
		// constants.
		final int action = (event.getAction()) & MotionEvent.ACTION_MASK;
		switch (action){
		case MotionEvent.ACTION_POINTER_DOWN:
			mCurrentMode = MODE_PINCH;
			// The baseline always uses pointers 0 and 1, even when more fingers are down.
			markPinchInfo(event.getX(0), event.getY(0), event.getX(1), event.getY(1));
			break;

		case MotionEvent.ACTION_DOWN:{
			mPositionX = event.getX();
            mPositionY = event.getY();
            mSpeed = new SpeedHelper360(0,0);
			if(mAdvanceGestureListener != null){
				mAdvanceGestureListener.onDrag(mPositionX,mPositionY,mSpeed,VRTouchState.VRTouchStateBegan.intValue());
			}
			break;
		}
		case MotionEvent.ACTION_MOVE:
			if(mCurrentMode == MODE_PINCH){
				// After one of two fingers lifts, the mode stays MODE_PINCH but only one pointer
				// remains, so no pinch is computed and scrolling stays ignored until all fingers
				// are up.
				if (event.getPointerCount() > 1) {
					handlePinch(calDistance(event.getX(0), event.getY(0), event.getX(1), event.getY(1)));
				}
			}
			break;

		/* Pointer Up */
		case MotionEvent.ACTION_POINTER_UP:
			final int pointerIndex = (event.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
			// The count still includes the lifting pointer, so this runs only when at least two
			// fingers will remain. If pointer 0 or 1 lifts, the pinch is rebased onto the
			// remaining pair, e.g. lifting 0 rebases on 1 and 2; lifting pointer 2 leaves the pair
			// unchanged.
			if(mCurrentMode == MODE_PINCH && event.getPointerCount() > 2){
				if (pointerIndex == 0) {
					markPinchInfo(event.getX(1), event.getY(1), event.getX(2), event.getY(2));
				} else if (pointerIndex == 1) {
					markPinchInfo(event.getX(0), event.getY(0), event.getX(2), event.getY(2));
				}
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mPositionX = event.getX();
            mPositionY = event.getY();
			// A cancel updates the position but sends no end-of-drag callback.
			if(action == MotionEvent.ACTION_UP){
				if(mAdvanceGestureListener != null){
					mAdvanceGestureListener.onDrag(mPositionX,mPositionY,mSpeed,VRTouchState.VRTouchStateEnd.intValue());
				}
			}
			mCurrentMode = MODE_INIT;
			break;
		}
		// Every event also goes to the detector, and its result is what this method returns.
		return mGestureDetector.onTouchEvent(event);
         
	}
	
	public void reset(){
		mPinchInfo.reset();
	}
	
	public void scaleTo(float scale){
		// Unlike reset, this also passes the new scale to the listener.
		setScaleInner(mPinchInfo.setScale(scale));
	}

	public void addClickListener(GLMediaView360.IGestureListener listener) {
		// Null is skipped, but the same listener added twice gets each click twice.
		if (listener != null)
		mClickListeners.add(listener);
	}

	public void setPinchEnabled(boolean enabled) {
		mPinchEnabled = enabled;
	}

	public void setAdvanceGestureListener(GLMediaView360.IAdvanceGestureListener l){
		mAdvanceGestureListener = l;
	}
	
	public void setPinchConfig(PinchConfig360 config){
		minScale =  config.getMin();
		maxScale = config.getMax();
		mSensitivity = config.getSensitivity();
		defaultScale = config.getDefaultValue();
		// Clamps the default into the bounds: with min 1, max 4 and default 0.5 it becomes 1. Only
		// the listener and mGlobalScale receive it here; the pinch base in mPinchInfo is set only
		// by reset or scaleTo.
		defaultScale = Math.max(minScale, defaultScale);
		defaultScale = Math.min(maxScale, defaultScale);
		setScaleInner(defaultScale);
	}
}
