/*
 * Creates a data area from database settings, with an overload that fills in a default driver and
 * dialect, and keeps listeners for data area events.
 */
package dravedor.erp.framework.data;

/**
 * 创建账套，并通知账套侦听者
 */
public interface DataAreaFactory {
	/**
	 * 以默认的数据库驱动和方言创建账套并启用
	 */
	void createDataArea(String dataArea, String dataAreaLabel, String dbURL, String dbUsername, String dbPassword);

	void createDataArea(String dataArea, String dataAreaLabel, String dbURL, String dbUsername, String dbPassword,
			String dbDriverClass, String dbDialect);

	/**
	 * 登记账套侦听者：创建时由本工厂通知，初始化、启用、禁用随账套事件通知
	 */
	void addDataAreaListener(DataAreaListener listener);
}
