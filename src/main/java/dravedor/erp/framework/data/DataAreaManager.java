/*
 * Manages data areas: setup and teardown, lookup of enabled areas or all configured ones, the
 * current and default area names, and enabling or disabling an area by name.
 */
package dravedor.erp.framework.data;

import java.util.Collection;

/**
 * 账套管理
 */
public interface DataAreaManager {
	void initDataAreas();

	void destroyDataAreas();

	/** 已启用的账套 */
	Collection<DataArea> getDataAreas();

	/** 配置目录中的全部账套 */
	Collection<DataArea> getDataAreasFromConfig();

	DataArea getDataArea(String dataArea);

	String getCurrentDataArea();

	String getDefaultDataArea();

	void enableDataArea(String dataArea);

	void disableDataArea(String dataArea);
}
