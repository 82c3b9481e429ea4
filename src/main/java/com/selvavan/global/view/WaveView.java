/*
 * Keeps a window of the last 200 samples added through addData and draws each one as a bar whose
 * half-height scales with its magnitude.
 */
package com.selvavan.global.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.LinkedList;

/** Draws the latest audio samples as vertical bars around the middle line, newest on the right. */
public class WaveView extends View {
	private static final int MAX_SAMPLES = 200;
	private final LinkedList<Short> samples = new LinkedList<Short>();
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public WaveView(Context context) {
		this(context, null);
	}

	public WaveView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(0xFF2A9BEF);
	}

	public void addData(short data) {
		// Locked together with onDraw; postInvalidate lets a non-UI thread request the redraw.
		synchronized (samples) {
			samples.add(data);
			if (samples.size() > MAX_SAMPLES) {
				samples.removeFirst();
			}
		}
		postInvalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float mid = getHeight() / 2f, step = getWidth() / (float) MAX_SAMPLES;
		paint.setStrokeWidth(Math.max(1f, step / 2));
		synchronized (samples) {
			// Starting at width minus size*step right-aligns the bars, so a partly filled window
			// grows in from the right.
			float x = getWidth() - samples.size() * step;
			for (short s : samples) {
				// On a 200-pixel-high view, a sample of 16384 gives h = 0.5*100 = 50. The 1-pixel
				// minimum keeps silence visible.
				float h = Math.max(1f, Math.abs(s) / 32768f * mid);
				canvas.drawLine(x, mid - h, x, mid + h, paint);
				x += step;
			}
		}
	}
}
