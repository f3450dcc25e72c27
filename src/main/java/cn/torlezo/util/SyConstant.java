/*
 * Generates new primary keys as random UUIDs written as 32 hex characters without dashes.
 */
package cn.torlezo.util;

import java.util.UUID;

public class SyConstant {
	/** 新主键 */
	public static String getUUID() {
		return UUID.randomUUID().toString().replace("-", "");
	}
}
