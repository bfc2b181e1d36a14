/*
 * Only forwards the record to DravedorRecordEvent; no extra fields or methods.
 */
package dravedor.erp.gotmodel.event.table;

import dravedor.erp.gotmodel.table.DravedorRecord;

/**
 * 记录初始化后事件
 */
public class DravedorRecordAfterInitEvent extends DravedorRecordEvent {
	public DravedorRecordAfterInitEvent(DravedorRecord record) {
		super(record);
	}
}
