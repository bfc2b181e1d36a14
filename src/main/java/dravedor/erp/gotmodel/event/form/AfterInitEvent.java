/*
 * doAfterInit appends this event's command result after the one returned by afterInit.
 */
package dravedor.erp.gotmodel.event.form;

import dravedor.erp.gotmodel.form.remote.CommandArg;

/**
 * Form画面初始化后事件，DravedorForm.doAfterInit在画面的afterInit之后发出
 */
public class AfterInitEvent extends FormEvent {
	public AfterInitEvent(final String formId, final CommandArg arg) {
		super(formId, arg);
	}
}
