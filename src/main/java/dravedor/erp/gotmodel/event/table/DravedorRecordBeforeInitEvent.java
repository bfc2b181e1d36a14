/*
 * Forwards the record to the base event constructor; adds no members of its own.
 */
package dravedor.erp.gotmodel.event.table;

import dravedor.erp.gotmodel.table.DravedorRecord;

/**
 * 记录初始化前事件
 */
public class DravedorRecordBeforeInitEvent extends DravedorRecordEvent {
	public DravedorRecordBeforeInitEvent(DravedorRecord record) {
		super(record);
	}
}
