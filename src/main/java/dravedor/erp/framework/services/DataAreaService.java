/*
 * Declares data area operations: list them, read the configuration text, create one with or
 * without a driver class and dialect, and enable or disable one.
 */
package dravedor.erp.framework.services;

import dravedor.erp.framework.data.DataArea;

import java.util.Collection;

/**
 * 账套服务（客户端调用）
 */
public interface DataAreaService {
	Collection<DataArea> getDataAreaCollection();

	/**
	 * DataArea.xml的内容，附加已启用账套的列表
	 */
	String getDataAreas();

	void createDataArea(String dataArea, String dataAreaLabel, String dbURL, String dbUsername, String dbPassword);

	void createDataArea(String dataArea, String dataAreaLabel, String dbURL, String dbUsername, String dbPassword,
			String dbDriverClass, String dbDialect);

	void enableDataArea(String dataArea);

	void disableDataArea(String dataArea);
}
