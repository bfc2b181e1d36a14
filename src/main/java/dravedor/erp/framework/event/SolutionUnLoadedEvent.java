/*
 * Carries the name of an unloaded solution, which getSolutinName casts back to a String.
 */
package dravedor.erp.framework.event;

/**
 * 方案卸载事件，事件发出源为方案名称
 */
public class SolutionUnLoadedEvent extends ApplicationEvent {
	public SolutionUnLoadedEvent(String solutionName) {
		super(solutionName);
	}

	public String getSolutinName() { return (String) getSource(); }
}
