package com.selvavan.global.angelaeyes.viewer.viewtools;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.widget.DatePicker;
import android.widget.TimePicker;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Locale;

/**
 * Holds a date and time (starting at now) for the date and time picker dialogs and writes them
 * into two text views: the date as yyyy-MM-dd, the time as HH:mm:ss. month is 0-based, as the
 * date dialog takes it.
 */
public class DateTimePicker {
	public int year, month, day, hour, minute, second;
	private TextView dateView, timeView;

	public final DatePickerDialog.OnDateSetListener dateListener = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int y, int m, int d) {
			year = y;
			month = m;
			day = d;
			updateDate();
		}
	};

	public final TimePickerDialog.OnTimeSetListener timeListener = new TimePickerDialog.OnTimeSetListener() {
		@Override
		public void onTimeSet(TimePicker view, int h, int min) {
			hour = h;
			minute = min;
			second = 0;
			updateTime();
		}
	};

	public DateTimePicker(Context context) {
		Calendar c = Calendar.getInstance();
		year = c.get(Calendar.YEAR);
		month = c.get(Calendar.MONTH);
		day = c.get(Calendar.DAY_OF_MONTH);
		hour = c.get(Calendar.HOUR_OF_DAY);
		minute = c.get(Calendar.MINUTE);
		second = c.get(Calendar.SECOND);
	}

	public void setViews(TextView dateView, TextView timeView) {
		this.dateView = dateView;
		this.timeView = timeView;
	}

	public void updateDate() {
		if (dateView != null) {
			dateView.setText(String.format(Locale.US, "%04d-%02d-%02d", year, month + 1, day));
		}
	}

	public void updateTime() {
		if (timeView != null) {
			timeView.setText(String.format(Locale.US, "%02d:%02d:%02d", hour, minute, second));
		}
	}
}
