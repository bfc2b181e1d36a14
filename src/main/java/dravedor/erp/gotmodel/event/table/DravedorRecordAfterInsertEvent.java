/*
 * Passes the inserted record to the base record event without further state.
 */
package dravedor.erp.gotmodel.event.table;

import dravedor.erp.gotmodel.table.DravedorRecord;

/**
 * 记录插入后事件
 */
public class DravedorRecordAfterInsertEvent extends DravedorRecordEvent {
	public DravedorRecordAfterInsertEvent(DravedorRecord record) {
		super(record);
	}
}
