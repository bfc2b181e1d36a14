/*
 * Hands the deleted record to the DravedorRecordEvent constructor and adds nothing else.
 */
package dravedor.erp.gotmodel.event.table;

import dravedor.erp.gotmodel.table.DravedorRecord;

/**
 * 记录删除后事件
 */
public class DravedorRecordAfterDeleteEvent extends DravedorRecordEvent {
	public DravedorRecordAfterDeleteEvent(DravedorRecord record) {
		super(record);
	}
}
