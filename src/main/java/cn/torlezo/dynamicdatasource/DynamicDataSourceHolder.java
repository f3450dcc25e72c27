/*
 * Keeps a data source key for each thread. A thread that never called setDataSourceKey reads null,
 * and a key stays set until that thread sets another.
 */
package cn.torlezo.dynamicdatasource;

/**
 * 当前线程使用的数据源key
 */
public class DynamicDataSourceHolder {
	private static final ThreadLocal<String> dataSourceKey = new ThreadLocal<String>();

	public static String getDataSourceKey() {
		return dataSourceKey.get();
	}

	public static void setDataSourceKey(String key) {
		dataSourceKey.set(key);
	}
}
