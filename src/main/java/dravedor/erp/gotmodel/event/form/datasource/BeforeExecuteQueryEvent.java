/*
 * Published before executeQuery reads the group's current query, so a replacement query set by a
 * listener is the one executed.
 */
package dravedor.erp.gotmodel.event.form.datasource;

import dravedor.erp.gotmodel.form.remote.CommandArg;

/**
 * Form画面数据源查询前事件，侦听者可修改客户端传来的该数据源分组的当前查询
 */
public class BeforeExecuteQueryEvent extends FormDataSourceEvent {
	public BeforeExecuteQueryEvent(final String formId, final String formDataSourceId, final CommandArg arg) {
		super(formId, formDataSourceId, arg);
	}
}
