/*
 * Carries the name of a disabled data area, returned as a String by getDataArea.
 */
package dravedor.erp.framework.event;

/**
 * 账套停用事件，事件发出源为账套名称
 */
public class DataAreaDisabledEvent extends ApplicationEvent {
	public DataAreaDisabledEvent(String dataArea) {
		super(dataArea);
	}

	public String getDataArea() { return (String) getSource(); }
}
