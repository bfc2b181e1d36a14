/*
 * FormDataSource.save publishes this before it reads the current record and before ttsBegin.
 */
package dravedor.erp.gotmodel.event.form.datasource;

import dravedor.erp.gotmodel.form.remote.CommandArg;

/**
 * Form画面数据源保存记录前事件
 */
public class BeforeSaveRecordEvent extends FormDataSourceEvent {
	public BeforeSaveRecordEvent(final String formId, final String formDataSourceId, final CommandArg arg) {
		super(formId, formDataSourceId, arg);
	}
}
