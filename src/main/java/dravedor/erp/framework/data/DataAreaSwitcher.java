/*
 * Declares how a thread enters and leaves a data area.
 */
package dravedor.erp.framework.data;

/**
 * 切换当前线程使用的账套，startUsingDataArea与endUsingDataArea成对调用
 */
public interface DataAreaSwitcher {
	void startUsingDataArea(String dataArea);

	void endUsingDataArea(String dataArea);
}
