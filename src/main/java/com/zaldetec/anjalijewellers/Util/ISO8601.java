/*
 * Turns an ISO 8601 timestamp into a Calendar: the zone suffix is rewritten into the four-digit
 * form that SimpleDateFormat's Z pattern reads, and the result is then parsed strictly.
 */
package com.zaldetec.anjalijewellers.Util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

/**
 * Parses ISO 8601 timestamps such as 2015-01-01T10:00:00+0000, 2015-01-01T10:00:00+00:00 or
 * 2015-01-01T10:00:00Z.
 */
public class ISO8601 {

	public Calendar toCalendar(String iso8601) throws ParseException {
		String s = iso8601;
		if (s.endsWith("Z")) {
			s = s.substring(0, s.length() - 1) + "+0000";
		}
		int length = s.length();
		// "+00:00" becomes "+0000"
		if (length > 6 && (s.charAt(length - 6) == '+' || s.charAt(length - 6) == '-') && s.charAt(length - 3) == ':') {
			// For example, 2015-01-01T10:00:00+05:30 has '+' six places and ':' three places from
			// the end, so it becomes ...+0530.
			s = s.substring(0, length - 3) + s.substring(length - 2);
		}
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US);
		// Non-lenient, so an out-of-range field such as month 13 throws ParseException instead of
		// rolling over.
		format.setLenient(false);
		Date date = format.parse(s);
		Calendar calendar = GregorianCalendar.getInstance();
		calendar.setTime(date);
		return calendar;
	}
}
