package dravedor.erp.gotmodel.util;

/**
 * 系统日期
 */
public final class SysDateHelper {
	/** 空日期，唯一的对象，可用==比较 */
	private static final java.sql.Date NULL = java.sql.Date.valueOf("1900-01-01");

	/** 空日期 */
	public static java.sql.Date dateNull() {
		return NULL;
	}
}
