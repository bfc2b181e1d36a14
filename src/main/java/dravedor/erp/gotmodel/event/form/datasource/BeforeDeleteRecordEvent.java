/*
 * FormDataSource.delete publishes this before starting its TTS level, so listener work falls
 * outside that level.
 */
package dravedor.erp.gotmodel.event.form.datasource;

import dravedor.erp.gotmodel.form.remote.CommandArg;

/**
 * Form画面数据源删除记录前事件
 */
public class BeforeDeleteRecordEvent extends FormDataSourceEvent {
	public BeforeDeleteRecordEvent(final String formId, final String formDataSourceId, final CommandArg arg) {
		super(formId, formDataSourceId, arg);
	}
}
