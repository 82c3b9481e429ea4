/*
 * Converts between millisecond timestamps, Date objects and text, using fixed or caller-given
 * SimpleDateFormat patterns, and counts calendar days between two dates. Each method builds its
 * own formatter per call, so calls share no formatter state. Most parse or format failures become
 * fixed fallbacks (0, "", "00:00" or null) instead of exceptions, but formatDateTime, formatDate
 * and formatCurrentDate can let exceptions propagate.
 */
package com.selvavan.global.angelaeyes.viewer.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtils {

	/**
	 * Each thread gets its own formatter, because a SimpleDateFormat keeps mutable state and is
	 * not meant to be shared across threads.
	 */
	private static final ThreadLocal<SimpleDateFormat> sdf = new ThreadLocal<SimpleDateFormat>() {
		@Override
		protected synchronized SimpleDateFormat initialValue() {
			return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		}
	};
	
	public static String getCurrentTimeCompact() {
		String timestamp = "";
		// The result is 14 digits, from year down to second, in the default time zone; it is empty
		// only if formatting throws.
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
		try {
			timestamp = dateFormat.format(System.currentTimeMillis());

		} catch (Exception e) {

			e.printStackTrace();

		}
		return timestamp;
	}
	
	/**
	 * 解析包含时分的时间字符串
	 * @param text  HH:mm
	 * @return
	 */
	public static long parseTimeOfDay(String text) {
        Date time1=null;
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
        try {
            // The date part defaults to the epoch day, so the result is milliseconds since
            // midnight on that day in the default time zone: "08:30" in a UTC zone gives
            // 30,600,000. Because a parse failure returns 0, bad input looks the same as midnight
            // in UTC.
            time1 = sdf.parse(text);
            long ms1 = time1.getTime();
            return ms1;
        } catch (ParseException e) {
        	e.printStackTrace();
        }
        return 0;
    }
	
	/**
	 * 格式化包含时分的时间
	 * @param ms
	 * @return
	 */
	public static String formatTimeOfDay(long ms){
		String time = "00:00";
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
        try {
        	// This is the inverse of parseTimeOfDay in the same time zone: 30,600,000 formats back
        	// to "08:30". Only the hour and minute are shown, so any date part is dropped.
        	time = sdf.format(ms);
        }catch(Exception e){
        	e.printStackTrace();
        }
        return time;
	}
	
	/**
	 * 获取当前时间的标准DateTime形式
	 * @return yyyy-MM-dd HH:mm:ss
	 */
	public static String getCurrentDateTime(){
		String time = "";
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try{
        	 time = sdf.format(System.currentTimeMillis());
        }catch(Exception e){
        	e.printStackTrace();
        }
        return time;
	}
	
	public static String formatDateTime(long ms, String patten) {
		SimpleDateFormat sdf = new SimpleDateFormat(patten);
        // An invalid pattern makes the SimpleDateFormat constructor throw
        // IllegalArgumentException, which is not caught here.
        return sdf.format(new Date(ms));
	}
	
	public static String formatDate(final Date date) {
		return new SimpleDateFormat("yyyy-MM-dd").format(date);
    }

    public static String formatDateWithPattern(final String pattern,
                                          final Date date) {

        // A null or empty pattern, or a null date, gives null rather than text.
        if (pattern == null || "".equals(pattern))
            return null;
        if (date == null) {
            return null;
        } else {
            return new SimpleDateFormat(pattern).format(date);
        }
    }
    
    public static String convertDatePattern(final String sdate,
			final String oldPattern, final String newPattern) {
		if (sdate == null || "".equals(sdate))
			return "";
		// The parse uses oldPattern and the output goes through formatDateWithPattern. Null or
		// empty input, or a parse failure, gives "", while a null or empty newPattern gives null.
		SimpleDateFormat sdf = new SimpleDateFormat();
		String resultStr = null;
		try {
			sdf.applyPattern(oldPattern);
			Date date = sdf.parse(sdate);
			resultStr = formatDateWithPattern(newPattern, date);
		} catch (ParseException e) {

			e.printStackTrace();
			return "";
		}
		return resultStr;
	}

    public static String formatCurrentDate(final String pattern) {
        return formatDateWithPattern(pattern, new Date());
    }
    
	/**
	 * Calendar days from the registration date to today: the day-of-year difference plus the days
	 * of each year in between, so registration on day 360 of a 365-day year and today on day 5 of
	 * the next give 10. A parse failure returns 0, the same as for the same day.
	 */
	public static int getDayDifference(Date dToday, String mRegDate) {
		int days = 0;
		try {
			// 앱 실행일
			Calendar mCalToday = Calendar.getInstance();
			mCalToday.setTime(dToday);
			days = mCalToday.get(Calendar.DAY_OF_YEAR);

			// 등록일
			SimpleDateFormat simpleDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Date date = simpleDate.parse(mRegDate);
			Calendar mCalRegDate = Calendar.getInstance();
			mCalRegDate.setTime(date);
			days -= mCalRegDate.get(Calendar.DAY_OF_YEAR);
			// Adds the actual length of each year from the registration year up to the year before
			// today, so leap years count as 366. If today falls in an earlier year than the
			// registration, the loop is skipped and the plain day-of-year difference, which may be
			// negative, is returned.
			while (mCalRegDate.get(Calendar.YEAR) < mCalToday.get(Calendar.YEAR)) {
				days += mCalRegDate.getActualMaximum(Calendar.DAY_OF_YEAR);
				mCalRegDate.add(Calendar.YEAR, 1);
			}

		} catch (Exception e) {
			return 0;
		}
		return days;
	}    
}
