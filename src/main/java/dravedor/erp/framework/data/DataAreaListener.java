/*
 * Callbacks for a data area being initialised, created, activated or disabled, each given the data
 * area's name.
 */
package dravedor.erp.framework.data;

/**
 * 账套状态变化的侦听接口
 */
public interface DataAreaListener {
	void onDataAreaIntialized(String dataArea);

	void onDataAreaCreated(String dataArea);

	void onDataAreaActivated(String dataArea);

	void onDataAreaDisabled(String dataArea);
}
