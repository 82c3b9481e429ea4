/*
 * Animates a filled bar. performeAnim runs a 300 ms ValueAnimator from the current width to the
 * target, and each frame stores progressWidth and redraws. onDraw then fills that many pixels from
 * the left edge.
 */
package com.selvavan.global.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/** A progress bar whose filled width (in pixels) animates to the value given to performeAnim. */
public class MyProgressView extends View {
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float progressWidth;
	private ValueAnimator animator;

	public MyProgressView(Context context) {
		this(context, null);
	}

	public MyProgressView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(0xFF2A9BEF);
	}

	public void performeAnim(int width) {
		if (animator != null) {
			// Cancelling first makes the new animation start from wherever the bar is now, rather
			// than two animators writing progressWidth.
			animator.cancel();
		}
		animator = ValueAnimator.ofFloat(progressWidth, width);
		animator.setDuration(300);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				progressWidth = (Float) animation.getAnimatedValue();
				invalidate();
			}
		});
		animator.start();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Clamped to the view width, so a larger target just fills the bar.
		canvas.drawRect(0, 0, Math.min(progressWidth, getWidth()), getHeight(), paint);
	}
}
