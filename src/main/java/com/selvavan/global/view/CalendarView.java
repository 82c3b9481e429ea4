/*
 * Draws a fixed 42-cell month grid and turns taps into day picks. setMonth moves the shown month
 * to its first day at midnight, and fillCells fills the cells starting from the Sunday on or
 * before that day. onDraw and onTouchEvent both read cells by index, so all three must agree on
 * COLS and ROWS. Cells from neighbouring months are drawn grey and ignore taps.
 */
package com.selvavan.global.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * A month grid (6 weeks of 7 days, Sunday first). A tap on a day of the shown month marks it and
 * reports it: OnItemClick(day start, day end, the day, cell index). dateIntegerMap holds the
 * last picked day and its cell, shared by every calendar.
 */
public class CalendarView extends View {
	/**
	 * Static, so every CalendarView shares the same map; this class only ever clears it.
	 */
	public static Map<Date, Integer> dateIntegerMap = new HashMap<Date, Integer>();

	public interface OnItemClickListener {
		void OnItemClick(Date beginDate, Date endDate, Date selectedDate, int index);
	}

	private static final int COLS = 7, ROWS = 6;
	private final Calendar month = Calendar.getInstance();
	private final Date[] cells = new Date[COLS * ROWS];
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private OnItemClickListener listener;
	private Date selectedDate;
	/**
	 * -1 means no cell is picked. Paging months does not reset it.
	 */
	private int downIndex = -1;

	public CalendarView(Context context) {
		this(context, null);
	}

	public CalendarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setTextAlign(Paint.Align.CENTER);
		setMonth(new Date());
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		this.listener = listener;
	}

	/** Shows the month of date. */
	public void setCurDate(Date date) {
		setMonth(date == null ? new Date() : date);
	}

	/** Shows the month of the picked day (or the current month) with cell index marked. */
	public void setData(Date itemSelectDate, int index) {
		selectedDate = itemSelectDate;
		downIndex = index;
		setMonth(itemSelectDate == null ? new Date() : itemSelectDate);
	}

	/** Pages one month back and returns the month now shown. */
	public Calendar clickLeftMonth() {
		month.add(Calendar.MONTH, -1);
		fillCells();
		return (Calendar) month.clone();
	}

	public Calendar clickRightMonth() {
		month.add(Calendar.MONTH, 1);
		fillCells();
		return (Calendar) month.clone();
	}

	/** "All days": no single day stays picked. */
	public void clickAll() {
		selectedDate = null;
		downIndex = -1;
		dateIntegerMap.clear();
		invalidate();
	}

	private void setMonth(Date date) {
		month.setTime(date);
		month.set(Calendar.DAY_OF_MONTH, 1);
		month.set(Calendar.HOUR_OF_DAY, 0);
		month.set(Calendar.MINUTE, 0);
		month.set(Calendar.SECOND, 0);
		month.set(Calendar.MILLISECOND, 0);
		fillCells();
	}

	private void fillCells() {
		Calendar c = (Calendar) month.clone();
		// Steps back to the Sunday that starts the week. If the 1st is a Wednesday (DAY_OF_WEEK
		// 4), it moves back 3 days, so the month starts at cell 3. Six rows always fit, since 6 +
		// 31 is at most 42.
		c.add(Calendar.DAY_OF_MONTH, -(c.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY));
		for (int i = 0; i < cells.length; i++) {
			cells[i] = c.getTime();
			c.add(Calendar.DAY_OF_MONTH, 1);
		}
		invalidate();
	}

	private boolean inMonth(Date d) {
		Calendar c = Calendar.getInstance();
		c.setTime(d);
		return c.get(Calendar.MONTH) == month.get(Calendar.MONTH) && c.get(Calendar.YEAR) == month.get(Calendar.YEAR);
	}

	private static boolean sameDay(Date a, Date b) {
		if (a == null || b == null) return false;
		Calendar x = Calendar.getInstance(), y = Calendar.getInstance();
		x.setTime(a);
		y.setTime(b);
		// A null on either side counts as no match, so an empty selectedDate marks no cell.
		return x.get(Calendar.YEAR) == y.get(Calendar.YEAR) && x.get(Calendar.DAY_OF_YEAR) == y.get(Calendar.DAY_OF_YEAR);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int w = MeasureSpec.getSize(widthMeasureSpec);
		int h = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY
				? MeasureSpec.getSize(heightMeasureSpec) : w * ROWS / COLS;
		setMeasuredDimension(w, h);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float cw = getWidth() / (float) COLS, ch = getHeight() / (float) ROWS;
		paint.setTextSize(Math.min(cw, ch) * 0.4f);
		Calendar c = Calendar.getInstance();
		for (int i = 0; i < cells.length; i++) {
			float cx = (i % COLS + 0.5f) * cw, cy = (i / COLS + 0.5f) * ch;
			// Also requires the shown month, so the picked day is not circled in a neighbour
			// month's spill-over cells.
			boolean picked = sameDay(cells[i], selectedDate) && inMonth(cells[i]);
			if (picked) {
				paint.setColor(0xFF2A9BEF);
				canvas.drawCircle(cx, cy, Math.min(cw, ch) * 0.4f, paint);
			}
			paint.setColor(picked ? Color.WHITE : inMonth(cells[i]) ? (sameDay(cells[i], new Date()) ? 0xFF2A9BEF : Color.BLACK) : Color.LTGRAY);
			c.setTime(cells[i]);
			// Subtracting half of descent plus ascent centres the digits on cy, because ascent is
			// negative.
			canvas.drawText(String.valueOf(c.get(Calendar.DAY_OF_MONTH)), cx, cy - (paint.descent() + paint.ascent()) / 2, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			// On a 700x600 view, a tap at (350, 450) gives col 3, row 4 and index 31.
			int col = (int) (event.getX() * COLS / getWidth()), row = (int) (event.getY() * ROWS / getHeight());
			int index = row * COLS + col;
			if (col >= 0 && col < COLS && row >= 0 && row < ROWS && inMonth(cells[index])) {
				selectedDate = cells[index];
				downIndex = index;
				invalidate();
				if (listener != null) {
					Date begin = cells[index];
					// Covers the day up to its last second: begin plus 86,400,000 ms minus 1000,
					// so 00:00:00 to 23:59:59.
					Date end = new Date(begin.getTime() + 24L * 3600 * 1000 - 1000);
					listener.OnItemClick(begin, end, selectedDate, index);
				}
			}
		}
		// Returns true for every action so the view keeps getting the rest of the gesture.
		return true;
	}
}
