/*
 * Supplies toast colours and sizes. dp and sp convert to pixels with the context's display
 * metrics, so the text size, corner radius and padding are pixel values ready for ToastUtils.
 */
package com.selvavan.global.view.toast;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;

/** Look of the app's toasts: white text on a rounded, nearly opaque black box. */
public class ToastBlackStyle {
	private final Context context;

	public ToastBlackStyle(Context context) {
		this.context = context;
	}

	public int getBackgroundColor() {
		// Alpha 0xCC is 204 of 255, about 80% opaque black.
		return 0xCC000000;
	}

	public int getTextColor() {
		return Color.WHITE;
	}

	public float getTextSize() {
		return sp(14);
	}

	public float getCornerRadius() {
		return dp(8);
	}

	public int getPaddingHorizontal() {
		return (int) dp(24);
	}

	public int getPaddingVertical() {
		return (int) dp(16);
	}

	private float dp(float v) {
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v, context.getResources().getDisplayMetrics());
	}

	private float sp(float v) {
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, v, context.getResources().getDisplayMetrics());
	}
}
