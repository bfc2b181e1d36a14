/*
 * Data source event for the client activating a data source. It holds the CommandResult that goes
 * back to the client.
 */
package dravedor.erp.gotmodel.event.form.datasource;

import dravedor.erp.gotmodel.form.remote.CommandArg;
import dravedor.erp.gotmodel.form.remote.CommandResult;

/**
 * 客户端激活数据源事件，执行结果对象返回至客户端。<br/>
 */
public class ClientActiveRecordEvent extends FormDataSourceEvent {
	/**
	 * Supplied by the caller; getCommandResult returns this same instance, not a copy.
	 */
	private CommandResult result;

    public ClientActiveRecordEvent(final String formId, 
                                   final String formDataSourceId,
                                   final CommandArg arg,
                                   final CommandResult result) {
		super(formId, formDataSourceId, arg);
		this.result = result;
	}
    
    /** 
	 * 获取回传客户端对象。
	 */
    public CommandResult getCommandResult() { return this.result; }
}
