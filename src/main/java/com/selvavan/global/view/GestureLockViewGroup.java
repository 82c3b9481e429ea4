package com.selvavan.global.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A 3x3 gesture lock. Cells are numbered 1 to 9, row by row; a drawn gesture is the sequence of
 * cells touched. In checking mode the gesture is compared with the answer (onGestureEvent); after
 * TRY_TIMES misses onUnmatchedExceedBoundary is called. In setting mode (onSetGesture(true)) the
 * first gesture is recorded (onSetGestureListener(true, 1)), the second must repeat it
 * (onSetGestureListener(success, 2)) and becomes the answer; a gesture of fewer than MIN_POINTS
 * cells is refused (onSetGestureListener(false, 3)).
 */
public class GestureLockViewGroup extends RelativeLayout {
	public static final int TRY_TIMES = 5;
	public static final int MIN_POINTS = 4;

	public interface OnGestureLockViewListener {
		void onBlockSelected(int cId);

		void onGestureEvent(boolean matched);

		void onSetGestureListener(boolean success, int settingnum);

		void onUnmatchedExceedBoundary();
	}

	private final List<Integer> choose = new ArrayList<Integer>();
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private OnGestureLockViewListener listener;
	private int[] answer;
	private int[] firstGesture;
	private boolean setting;
	private int tryTimes = TRY_TIMES;
	private float touchX, touchY;
	private boolean drawing;
	private Boolean lastResult;

	public GestureLockViewGroup(Context context) {
		this(context, null);
	}

	public GestureLockViewGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
		setWillNotDraw(false);
		paint.setStrokeWidth(6);
	}

	public void setOnGestureLockViewListener(OnGestureLockViewListener listener) {
		this.listener = listener;
	}

	/** true: the next gestures set a new answer; false: they are checked against the answer. */
	public void onSetGesture(boolean setting) {
		this.setting = setting;
		firstGesture = null;
	}

	public void setAnswer(int[] answer) {
		this.answer = answer;
		tryTimes = TRY_TIMES;
	}

	public int[] getAnswer() {
		return answer;
	}

	/** Tries left before the gesture is locked out. */
	public int getUnMatchExceedBoundary() {
		return tryTimes;
	}

	/** Clears the drawn gesture and any half-set gesture. */
	public void resetui() {
		choose.clear();
		firstGesture = null;
		lastResult = null;
		invalidate();
	}

	private float cellSize() {
		return Math.min(getWidth(), getHeight()) / 3f;
	}

	private float cx(int id) {
		return (getWidth() - 3 * cellSize()) / 2 + ((id - 1) % 3 + 0.5f) * cellSize();
	}

	private float cy(int id) {
		return (getHeight() - 3 * cellSize()) / 2 + ((id - 1) / 3 + 0.5f) * cellSize();
	}

	private int hit(float x, float y) {
		float r = cellSize() * 0.3f;
		for (int id = 1; id <= 9; id++) {
			float dx = x - cx(id), dy = y - cy(id);
			if (dx * dx + dy * dy <= r * r) {
				return id;
			}
		}
		return -1;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		touchX = event.getX();
		touchY = event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			choose.clear();
			lastResult = null;
			drawing = true;
			// fall through: the first cell may be under the finger
		case MotionEvent.ACTION_MOVE:
			int id = hit(touchX, touchY);
			if (id > 0 && !choose.contains(id)) {
				choose.add(id);
				if (listener != null) {
					listener.onBlockSelected(id);
				}
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			drawing = false;
			if (!choose.isEmpty()) {
				finishGesture();
			}
			break;
		}
		invalidate();
		return true;
	}

	private void finishGesture() {
		int[] gesture = new int[choose.size()];
		for (int i = 0; i < gesture.length; i++) {
			gesture[i] = choose.get(i);
		}
		if (setting) {
			if (firstGesture == null) {
				if (gesture.length < MIN_POINTS) {
					lastResult = false;
					if (listener != null) listener.onSetGestureListener(false, 3);
				} else {
					firstGesture = gesture;
					lastResult = true;
					if (listener != null) listener.onSetGestureListener(true, 1);
				}
			} else {
				boolean same = Arrays.equals(firstGesture, gesture);
				lastResult = same;
				if (same) {
					answer = gesture;
				}
				if (listener != null) listener.onSetGestureListener(same, 2);
			}
			return;
		}
		boolean matched = answer != null && Arrays.equals(answer, gesture);
		lastResult = matched;
		if (!matched) {
			tryTimes--;
		}
		if (listener != null) {
			listener.onGestureEvent(matched);
			if (!matched && tryTimes <= 0) {
				listener.onUnmatchedExceedBoundary();
			}
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int lineColor = Boolean.FALSE.equals(lastResult) ? 0xFFE5484D : 0xFF2A9BEF;
		float r = cellSize() * 0.3f;
		for (int id = 1; id <= 9; id++) {
			boolean on = choose.contains(id);
			paint.setStyle(Paint.Style.STROKE);
			paint.setColor(on ? lineColor : 0xFFBBBBBB);
			canvas.drawCircle(cx(id), cy(id), r, paint);
			if (on) {
				paint.setStyle(Paint.Style.FILL);
				canvas.drawCircle(cx(id), cy(id), r / 3, paint);
			}
		}
		paint.setColor(lineColor);
		for (int i = 1; i < choose.size(); i++) {
			canvas.drawLine(cx(choose.get(i - 1)), cy(choose.get(i - 1)), cx(choose.get(i)), cy(choose.get(i)), paint);
		}
		if (drawing && !choose.isEmpty()) {
			int last = choose.get(choose.size() - 1);
			canvas.drawLine(cx(last), cy(last), touchX, touchY, paint);
		}
	}
}
