/*
 * Passes the record about to be updated to DravedorRecordEvent and adds no members.
 */
package dravedor.erp.gotmodel.event.table;

import dravedor.erp.gotmodel.table.DravedorRecord;

/**
 * 记录更新前事件
 */
public class DravedorRecordBeforeUpdateEvent extends DravedorRecordEvent {
	public DravedorRecordBeforeUpdateEvent(DravedorRecord record) {
		super(record);
	}
}
