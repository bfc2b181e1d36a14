/*
 * Supplies java.sql.Date values for the empty-date sentinel, for today, and for month and year
 * boundaries. Each boundary converts through LocalDate and back, so the result carries no time of
 * day.
 */
package dravedor.erp.gotmodel.util;

import java.time.LocalDate;
import java.time.temporal.TemporalAdjusters;

/**
 * 系统日期
 */
public final class SysDateHelper {
	/** 空日期，唯一的对象，可用==比较 */
	private static final java.sql.Date NULL = java.sql.Date.valueOf("1900-01-01");

	/** 空日期 */
	public static java.sql.Date dateNull() {
		// The same instance is returned on every call, so == can detect it. A Date built
		// separately from the same text is equal to it but not identical.
		return NULL;
	}

	/** 当前日期 */
	public static java.sql.Date today() {
		return java.sql.Date.valueOf(LocalDate.now());
	}

	/** 所在月的第一天 */
	public static java.sql.Date beginMth(java.sql.Date date) {
		// A null argument fails with a NullPointerException on toLocalDate.
		return java.sql.Date.valueOf(date.toLocalDate().withDayOfMonth(1));
	}

	/** 所在月的最后一天 */
	public static java.sql.Date endMth(java.sql.Date date) {
		// lastDayOfMonth takes account of month lengths and leap years, so February gives the 28th
		// or the 29th.
		return java.sql.Date.valueOf(date.toLocalDate().with(TemporalAdjusters.lastDayOfMonth()));
	}

	/** 所在年的第一天 */
	public static java.sql.Date beginYear(java.sql.Date date) {
		return java.sql.Date.valueOf(date.toLocalDate().withDayOfYear(1));
	}

	/** 所在年的最后一天 */
	public static java.sql.Date endYear(java.sql.Date date) {
		return java.sql.Date.valueOf(date.toLocalDate().with(TemporalAdjusters.lastDayOfYear()));
	}
}
