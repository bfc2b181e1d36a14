/*
 * Data source event raised after a record is saved. Listeners get it through onAfterSaveRecord,
 * together with the saved DravedorRecord and the client-bound CommandResult.
 */
package dravedor.erp.gotmodel.event.form.datasource;

import dravedor.erp.gotmodel.form.remote.CommandArg;
import dravedor.erp.gotmodel.form.remote.CommandResult;
import dravedor.erp.gotmodel.table.DravedorRecord;

/**
 * Form画面保存数据后事件<br/>
 *
 */
public class AfterSaveRecordEvent extends FormDataSourceEvent {
	private DravedorRecord record;
	/**
	 * The caller's instance, returned by getResult, so listener changes land in the caller's
	 * object.
	 */
	private CommandResult result;
	
	public AfterSaveRecordEvent(final String formId, 
                                final String formDataSourceId,  
                                final CommandArg arg,
                                final DravedorRecord record,
                                final CommandResult result) {
		// The source becomes formId.formDataSourceId in the parent.
		super(formId, formDataSourceId, arg);
		this.record = record;
		this.result = result;
	}
	
	/** 获取此次保存的数据 */
	public DravedorRecord getRecord() { return this.record; }
	
	/** 
	 * 获取回传客户端对象。
	 */
	public CommandResult getResult() { return this.result; }
}
