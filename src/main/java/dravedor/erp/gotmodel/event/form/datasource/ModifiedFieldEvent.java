/*
 * Data source event for a change to one field of a record. It carries the field name, the changed
 * record and the caller-supplied CommandResult that goes back to the client. The parent holds the
 * ids and the command argument.
 */
package dravedor.erp.gotmodel.event.form.datasource;

import dravedor.erp.gotmodel.form.remote.CommandArg;
import dravedor.erp.gotmodel.form.remote.CommandResult;
import dravedor.erp.gotmodel.table.DravedorRecord;

/**
 * 在FormDataSource记录中的某一字段值发生改变时触发此事件。<br/>
 */

public class ModifiedFieldEvent extends FormDataSourceEvent {
    private String fieldName;
    private DravedorRecord record;
    /**
     * Exposed as getCommandResult, as in ClientActiveRecordEvent, while the after-save and
     * after-delete events name it getResult.
     */
    private CommandResult result;
    
    public ModifiedFieldEvent(final String formId,
                              final String formDataSourceId,
                              final String fieldName,
                              final DravedorRecord record,
                              final CommandArg arg,
                              final CommandResult result) {
        // The parameter order differs from the after-save and after-delete events: fieldName and
        // record come before arg, and result comes last.
        super(formId,formDataSourceId, arg);
        this.fieldName = fieldName;
        this.record = record;
        this.result = result;
    }
    
    /**
     * Form实体中此数据源的字段编号
     */
    public String getFieldName() { return this.fieldName; }
    
    /**
     * 获取发生修改的记录
     */
    public DravedorRecord getRecord() { return this.record;}
    
    /**
     * 获得回传至客户端的执行结果
     */
    public CommandResult getCommandResult() { return this.result; }
}
