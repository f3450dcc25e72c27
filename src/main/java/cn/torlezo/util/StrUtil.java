/*
 * Null-or-blank string checks, in which a whitespace-only string counts as empty.
 */
package cn.torlezo.util;

public class StrUtil {
	public static boolean isEmpty(String str) {
		return str == null || str.trim().length() == 0;
	}

	public static boolean isNotEmpty(String str) {
		return !isEmpty(str);
	}
}
