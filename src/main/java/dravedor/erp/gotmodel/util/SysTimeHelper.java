/*
 * Hands out one shared midnight Time as the empty time, which callers can compare with ==.
 */
package dravedor.erp.gotmodel.util;

/**
 * 系统时间
 */
public final class SysTimeHelper {
	/** 空时间，唯一的对象，可用==比较 */
	private static final java.sql.Time NULL = java.sql.Time.valueOf("00:00:00");

	/** 空时间 */
	public static java.sql.Time timeNull() {
		return NULL;
	}
}
