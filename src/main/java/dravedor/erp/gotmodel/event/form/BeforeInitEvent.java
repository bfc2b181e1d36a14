/*
 * doBeforeInit takes this event's command result and appends beforeInit's result to it.
 */
package dravedor.erp.gotmodel.event.form;

import dravedor.erp.gotmodel.form.remote.CommandArg;

/**
 * Form画面初始化前事件，DravedorForm.doBeforeInit在画面的beforeInit之前发出
 */
public class BeforeInitEvent extends FormEvent {
	public BeforeInitEvent(final String formId, final CommandArg arg) {
		super(formId, arg);
	}
}
