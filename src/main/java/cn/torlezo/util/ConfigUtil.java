/*
 * Looks up a setting by key, preferring a JVM system property and falling back to
 * /config.properties on the classpath.
 */
package cn.torlezo.util;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * 读取设置: 先取系统属性(-Dkey=value), 否则取 classpath 下 /config.properties 中的值
 */
public class ConfigUtil {

	public static String get(String key) {
		String value = System.getProperty(key);
		if (value == null) {
			Properties props = new Properties();
			// The file is read again on every call that finds no system property; if the resource
			// is missing, props stays empty and the result is null.
			try (InputStream in = ConfigUtil.class.getResourceAsStream("/config.properties")) {
				if (in != null) {
					props.load(in);
				}
			} catch (IOException e) {
				throw new IllegalStateException("读取config.properties失败", e);
			}
			value = props.getProperty(key);
		}
		return value;
	}
}
