/*
 * Only the height measurement differs from GridView, and the width spec is passed on unchanged.
 */
package com.selvavan.global.angelaeyes.viewer.cloud;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 嵌套在可滚动容器中时按完整高度测量,显示全部行
 */
public class MyGridView extends GridView {

	public MyGridView(Context context) {
		super(context);
	}

	   @Override    
	    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec){    
	    	// Integer.MAX_VALUE>>2 is the largest size a measure spec can hold, because its top
	    	// two bits store the mode. AT_MOST lets the grid take its full content height.
	    	super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE>>2, MeasureSpec.AT_MOST));    
	  }

	public MyGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

}
