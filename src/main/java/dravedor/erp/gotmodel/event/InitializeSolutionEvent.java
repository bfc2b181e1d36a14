/*
 * Stores the solution name as the event source, and getSolutionName casts it back to String.
 */
package dravedor.erp.gotmodel.event;

import dravedor.erp.framework.event.ApplicationEvent;

/**
 * 模型初始化一个方案的实体后发出，事件发出源为方案名称
 */
public class InitializeSolutionEvent extends ApplicationEvent {
	public InitializeSolutionEvent(String solutionName) {
		super(solutionName);
	}

	public String getSolutionName() { return (String) getSource(); }
}
