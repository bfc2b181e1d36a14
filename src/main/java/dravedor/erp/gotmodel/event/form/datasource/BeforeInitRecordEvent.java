/*
 * FormDataSource.initRecord publishes this before the table record is created and its init method
 * runs.
 */
package dravedor.erp.gotmodel.event.form.datasource;

import dravedor.erp.gotmodel.form.remote.CommandArg;

/**
 * Form画面数据源新建记录前事件
 */
public class BeforeInitRecordEvent extends FormDataSourceEvent {
	public BeforeInitRecordEvent(final String formId, final String formDataSourceId, final CommandArg arg) {
		super(formId, formDataSourceId, arg);
	}
}
