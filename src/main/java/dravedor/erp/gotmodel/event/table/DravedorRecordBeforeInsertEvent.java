/*
 * Holds nothing beyond what DravedorRecordEvent stores for the record about to be inserted.
 */
package dravedor.erp.gotmodel.event.table;

import dravedor.erp.gotmodel.table.DravedorRecord;

/**
 * 记录插入前事件
 */
public class DravedorRecordBeforeInsertEvent extends DravedorRecordEvent {
	public DravedorRecordBeforeInsertEvent(DravedorRecord record) {
		super(record);
	}
}
