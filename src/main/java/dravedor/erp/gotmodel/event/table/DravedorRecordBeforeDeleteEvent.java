/*
 * Passes the record about to be deleted to DravedorRecordEvent; defines nothing beyond the
 * constructor.
 */
package dravedor.erp.gotmodel.event.table;

import dravedor.erp.gotmodel.table.DravedorRecord;

/**
 * 记录删除前事件
 */
public class DravedorRecordBeforeDeleteEvent extends DravedorRecordEvent {
	public DravedorRecordBeforeDeleteEvent(DravedorRecord record) {
		super(record);
	}
}
