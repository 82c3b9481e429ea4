package com.selvavan.global.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/** A ScrollView that leaves touches to its child while isIntercept is set (a child drag in progress). */
public class MyScrollView extends ScrollView {
	public boolean isIntercept;

	public MyScrollView(Context context) {
		super(context);
	}

	public MyScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return !isIntercept && super.onInterceptTouchEvent(ev);
	}
}
