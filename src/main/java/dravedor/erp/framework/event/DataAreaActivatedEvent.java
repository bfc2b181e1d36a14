/*
 * Carries the name of a newly activated data area, readable as a String.
 */
package dravedor.erp.framework.event;

/**
 * 账套启用事件，事件发出源为账套名称
 */
public class DataAreaActivatedEvent extends ApplicationEvent {
	public DataAreaActivatedEvent(String dataArea) {
		super(dataArea);
	}

	public String getDataArea() { return (String) getSource(); }
}
