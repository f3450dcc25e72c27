/*
 * Formats the current time and parses date text with SimpleDateFormat, creating a new formatter on
 * each call instead of sharing one.
 */
package cn.torlezo.util;

import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 日期工具
 */
public class DateUtils {

	public static final String DATETIME_PATTERN = "yyyy-MM-dd HH:mm:ss";
	public static final String DATE_PATTERN = "yyyy-MM-dd";

	/** 当前时间, yyyy-MM-dd HH:mm:ss */
	public static String getDatetime() {
		return getStringFromDate(new Date(), DATETIME_PATTERN);
	}

	/** 当前时间戳; 写库时按字符串取值为 yyyy-MM-dd HH:mm:ss.SSS, 转JSON时为毫秒数 */
	public static Timestamp getTimestamp() {
		return new Timestamp(System.currentTimeMillis());
	}

	/**
	 * 把 yyyy-MM-dd HH:mm:ss 或 yyyy-MM-dd 格式的文本转为毫秒数(其后的 .SSS 等忽略)
	 */
	public static long getDateSourceTime(String dateText) {
		String text = dateText.trim();
		// Text no longer than yyyy-MM-dd (10 characters) uses the date pattern, and longer text
		// uses the datetime pattern. parse reads only the leading match, so a trailing .SSS is
		// ignored; shorter or malformed text ends in IllegalArgumentException.
		String pattern = text.length() > DATE_PATTERN.length() ? DATETIME_PATTERN : DATE_PATTERN;
		try {
			return new SimpleDateFormat(pattern).parse(text).getTime();
		} catch (ParseException e) {
			throw new IllegalArgumentException("日期格式不正确: " + dateText, e);
		}
	}

	/** 按格式输出日期 */
	public static String getStringFromDate(Date date, String pattern) {
		return new SimpleDateFormat(pattern).format(date);
	}
}
