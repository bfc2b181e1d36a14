/*
 * Wraps the form id as the event source; getFormId reads it back by casting to String.
 */
package dravedor.erp.gotmodel.event;

import dravedor.erp.framework.event.ApplicationEvent;

/**
 * 模型初始化一个表单后发出，事件发出源为表单id
 */
public class InitializeFormEvent extends ApplicationEvent {
	public InitializeFormEvent(String formId) {
		super(formId);
	}

	public String getFormId() { return (String) getSource(); }
}
