/*
 * Carries the name of a data area whose initialization finished, returned by getDataArea.
 */
package dravedor.erp.framework.event;

/**
 * 账套初始化完成事件，事件发出源为账套名称
 */
public class DataAreaIntializedEvent extends ApplicationEvent {
	public DataAreaIntializedEvent(String dataArea) {
		super(dataArea);
	}

	public String getDataArea() { return (String) getSource(); }
}
