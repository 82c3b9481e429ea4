/*
 * Wraps a LinearLayout of fixed-height TextViews in a ScrollView held at three rows. items holds
 * the list padded with OFFSET blank rows at each end, so scrollY / itemHeight gives the list
 * position, and adding OFFSET gives the container row shown in the middle. Scrolling recolours
 * that row. After the finger lifts, settle snaps to a whole row and reports it.
 */
package com.selvavan.global.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical wheel of text items showing three rows; the middle row is the selection. The list
 * is padded with one empty row above and below (OFFSET), so the index given to
 * OnWheelViewListener.onSelected is the list position plus OFFSET.
 */
public class WheelView extends ScrollView {
	public static final int OFFSET = 1;

	public interface OnWheelViewListener {
		void onSelected(int selectedIndex, String item);
	}

	private final LinearLayout container;
	private final List<String> items = new ArrayList<String>();
	private int itemHeight;
	private int selectedIndex = OFFSET;
	private OnWheelViewListener listener;

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setVerticalScrollBarEnabled(false);
		container = new LinearLayout(context);
		container.setOrientation(LinearLayout.VERTICAL);
		addView(container);
		// 40 dp per row, used both for the measured height and for turning scroll offsets into
		// positions.
		itemHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, getResources().getDisplayMetrics());
	}

	public void setItems(List<String> list) {
		items.clear();
		for (int i = 0; i < OFFSET; i++) items.add("");
		items.addAll(list);
		for (int i = 0; i < OFFSET; i++) items.add("");
		container.removeAllViews();
		for (String item : items) {
			TextView tv = new TextView(getContext());
			tv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, itemHeight));
			tv.setGravity(Gravity.CENTER);
			tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
			tv.setText(item);
			container.addView(tv);
		}
		refreshColors();
	}

	/** Empties the wheel. */
	public void clearItems() {
		items.clear();
		container.removeAllViews();
		selectedIndex = OFFSET;
	}

	public void setOnWheelViewListener(OnWheelViewListener listener) {
		this.listener = listener;
	}

	/** Selects the item at list position. */
	public void setSeletion(final int position) {
		selectedIndex = position + OFFSET;
		// Posted so the scroll runs after layout. Position 2 scrolls to 2*itemHeight, which puts
		// container row 3 in the middle.
		post(new Runnable() {
			@Override
			public void run() {
				scrollTo(0, position * itemHeight);
			}
		});
		refreshColors();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Height is forced to three rows whatever the parent asks for.
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(itemHeight * (OFFSET * 2 + 1), MeasureSpec.EXACTLY));
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		int index = Math.round(t / (float) itemHeight) + OFFSET;
		// The upper bound keeps the trailing blank row from becoming the selection.
		if (index != selectedIndex && index < items.size() - OFFSET) {
			selectedIndex = index;
			refreshColors();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		boolean handled = super.onTouchEvent(ev);
		if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
			// settle reads the scroll position 150 ms after the lift and snaps to wherever the
			// content is by then.
			postDelayed(new Runnable() {
				@Override
				public void run() {
					settle();
				}
			}, 150);
		}
		return handled;
	}

	/** Snaps to the nearest row and reports it. */
	private void settle() {
		// With 5 list items, items.size() is 7, so position is clamped to 0..4. A scrollY of 130
		// with 40-pixel rows rounds to 3.
		int position = Math.max(0, Math.min(Math.round(getScrollY() / (float) itemHeight), items.size() - 2 * OFFSET - 1));
		smoothScrollTo(0, position * itemHeight);
		selectedIndex = position + OFFSET;
		refreshColors();
		// An empty wheel has only the padding rows, so nothing is reported.
		if (listener != null && items.size() > 2 * OFFSET) {
			listener.onSelected(selectedIndex, items.get(selectedIndex));
		}
	}

	private void refreshColors() {
		for (int i = 0; i < container.getChildCount(); i++) {
			((TextView) container.getChildAt(i)).setTextColor(i == selectedIndex ? Color.BLACK : Color.GRAY);
		}
	}
}
