/*
 * Base for record lifecycle events: carries one DravedorRecord, which is also passed to the
 * superclass as the event source, and derives the table id from the record's runtime class.
 */
package dravedor.erp.gotmodel.event.table;

import dravedor.erp.framework.event.ApplicationEvent;
import dravedor.erp.gotmodel.core.GOTHelper;
import dravedor.erp.gotmodel.table.DravedorRecord;

import java.util.Objects;

public abstract class DravedorRecordEvent extends ApplicationEvent {
	private final DravedorRecord record;

	/**
	 * Package-private, so only event classes in this package can extend it.
	 */
	DravedorRecordEvent(DravedorRecord record) {
		super(record);
		Objects.requireNonNull(record, "DravedorRecord记录不允许为空");
		this.record = record;
	}

	public DravedorRecord getDravedorRecord() {
		return record;
	}

	public String getTableId() {
		return GOTHelper.getEntityId(record.getClass());
	}
}
