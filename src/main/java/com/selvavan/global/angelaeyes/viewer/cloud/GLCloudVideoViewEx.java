/*
 * Subclasses GLCloudVideoView without adding behaviour and passes both constructors straight
 * through, one of them with XML attributes.
 */
package com.selvavan.global.angelaeyes.viewer.cloud;

import android.content.Context;
import android.util.AttributeSet;

import com.taltavik.rvs.viewer.ui.GLCloudVideoView;

public class GLCloudVideoViewEx extends GLCloudVideoView {

	public GLCloudVideoViewEx(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public GLCloudVideoViewEx(Context context) {
		super(context);
	}
}
