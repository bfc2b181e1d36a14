/*
 * Hands out one shared Timestamp as the empty date-time. Returning the same instance on every call
 * lets callers test for it with ==.
 */
package dravedor.erp.gotmodel.util;

/**
 * 系统日期时间
 */
public final class SysDateTimeHelper {
	/** 空日期时间，唯一的对象，可用==比较 */
	private static final java.sql.Timestamp NULL = java.sql.Timestamp.valueOf("1900-01-01 00:00:00");

	/** 空日期时间 */
	public static java.sql.Timestamp dateTimeNull() {
		return NULL;
	}
}
