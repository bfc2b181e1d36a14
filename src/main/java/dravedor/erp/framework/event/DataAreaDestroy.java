/*
 * Carries the name of a destroyed data area, cast back to String on read.
 */
package dravedor.erp.framework.event;

/**
 * 账套销毁事件，事件发出源为账套名称
 */
public class DataAreaDestroy extends ApplicationEvent {
	public DataAreaDestroy(String dataArea) {
		super(dataArea);
	}

	public String getDataArea() { return (String) getSource(); }
}
