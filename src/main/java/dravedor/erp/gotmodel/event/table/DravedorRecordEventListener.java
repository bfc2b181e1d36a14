/*
 * Receives record lifecycle events and routes each one, by its concrete type, to an empty
 * protected hook that subclasses override. A listener either takes events from every table or,
 * when built with a table class or table id, only those whose table id equals the id of the table
 * entity resolved through GOTManager. That lookup happens once, in the constructor, so an unknown
 * table fails at construction with an ERPException instead of matching nothing later.
 */
package dravedor.erp.gotmodel.event.table;

import dravedor.erp.framework.core.ObjectContainer;
import dravedor.erp.framework.event.ApplicationListener;
import dravedor.erp.framework.exception.ERPException;
import dravedor.erp.framework.exception.ERPExceptionType;
import dravedor.erp.gotmodel.core.GOTHelper;
import dravedor.erp.gotmodel.gotnode.GOTManager;
import dravedor.erp.gotmodel.gotnode.GOT_Table;
import dravedor.erp.gotmodel.table.DravedorRecord;

import java.util.Objects;

/**
 * 【DravedorRecordEvent】事件侦听接口
 */
public class DravedorRecordEventListener implements ApplicationListener<DravedorRecordEvent> {
	/**
	 * True only in the constructors that resolve a table; when false, tableEntityId stays null and
	 * no filtering is done.
	 */
	private final boolean matchSingle;
	/**
	 * Stored from the resolved entity's getId(), not from the caller's argument.
	 */
	private final String tableEntityId;

	/**
	 * 使用此构造方法会侦听所有Table的事件响应
	 */
	public DravedorRecordEventListener() {
		this.matchSingle = false;
		this.tableEntityId = null;
	}

	/**
	 * 使用此构造方法会匹配指定的Table的事件响应
	 * @param tableClass
	 */
	public DravedorRecordEventListener(Class<? extends DravedorRecord> tableClass) {
		Objects.requireNonNull(tableClass, "TableClass不允许为空");
		// The class is mapped with the same GOTHelper.getEntityId that
		// DravedorRecordEvent.getTableId uses, so a record of exactly this class yields a matching
		// id.
		GOT_Table tableEntity = ObjectContainer.getInstance(GOTManager.class).getTable(GOTHelper.getEntityId(tableClass));
		if (tableEntity == null) {
			throw new ERPException(ERPExceptionType.ERROR, String.format("无效的TableClass【%s】，对应Table实体不存在", tableClass.getName()));
		}

		this.matchSingle = true;
		this.tableEntityId = tableEntity.getId();
	}

	/**
	 * 使用此构造方法会匹配指定的Table的事件响应
	 * @param tableEntityId
	 */
	public DravedorRecordEventListener(String tableEntityId) {
		// Unlike the class-based constructor, the id is not null-checked before the lookup.
		GOT_Table tableEntity = ObjectContainer.getInstance(GOTManager.class).getTable(tableEntityId);
		if (tableEntity == null) {
			throw new ERPException(ERPExceptionType.ERROR, String.format("无效的Table编号【%s】，对应Table实体不存在", tableEntityId));
		}

		this.matchSingle = true;
		this.tableEntityId = tableEntity.getId();
	}

	/**
	 * Final, so subclasses cannot override it and the table filter always runs before their hooks.
	 */
	@Override
	public final void onApplicationEvent(DravedorRecordEvent event) {
		// 匹配验证
		if (matchSingle && !event.getTableId().equals(tableEntityId)) {
			// Events for other tables are dropped before any hook runs.
			return;
		}

		// Checks run in this fixed order and the first match wins; an event of any other
		// DravedorRecordEvent type reaches no hook.
		if (event instanceof DravedorRecordBeforeInitEvent) {
			this.onBeforeInit((DravedorRecordBeforeInitEvent) event);
		} else if (event instanceof DravedorRecordAfterInitEvent) {
			this.onAfterInit((DravedorRecordAfterInitEvent) event);
		} else if (event instanceof DravedorRecordBeforeInsertEvent) {
			this.onBeforeInsert((DravedorRecordBeforeInsertEvent) event);
		} else if (event instanceof DravedorRecordAfterInsertEvent) {
			this.onAfterInsert((DravedorRecordAfterInsertEvent) event);
		} else if (event instanceof DravedorRecordBeforeUpdateEvent) {
			this.onBeforeUpdate((DravedorRecordBeforeUpdateEvent) event);
		} else if (event instanceof DravedorRecordAfterUpdateEvent) {
			this.onAfterUpdate((DravedorRecordAfterUpdateEvent) event);
		} else if (event instanceof DravedorRecordBeforeDeleteEvent) {
			this.onBeforeDelete((DravedorRecordBeforeDeleteEvent) event);
		} else if (event instanceof DravedorRecordAfterDeleteEvent) {
			this.onAfterDelete((DravedorRecordAfterDeleteEvent) event);
		}
	}

	/**
	 * 初始化前事件侦听方法
	 * @param event
	 */
	protected void onBeforeInit(DravedorRecordBeforeInitEvent event) {
	}

	/**
	 * 初始化后事件侦听方法
	 * @param event
	 */
	protected void onAfterInit(DravedorRecordAfterInitEvent event) {
	}

	/**
	 * 插入前事件侦听方法
	 * @param event
	 */
	protected void onBeforeInsert(DravedorRecordBeforeInsertEvent event) {
	}

	/**
	 * 插入后事件侦听方法
	 * @param event
	 */
	protected void onAfterInsert(DravedorRecordAfterInsertEvent event) {
	}

	/**
	 * 更新前事件侦听方法
	 * @param event
	 */
	protected void onBeforeUpdate(DravedorRecordBeforeUpdateEvent event) {
	}

	/**
	 * 更新后事件侦听方法
	 * @param event
	 */
	protected void onAfterUpdate(DravedorRecordAfterUpdateEvent event) {
	}

	/**
	 * 删除前事件侦听方法
	 * @param event
	 */
	protected void onBeforeDelete(DravedorRecordBeforeDeleteEvent event) {
	}

	/**
	 * 删除后事件侦听方法
	 * @param event
	 */
	protected void onAfterDelete(DravedorRecordAfterDeleteEvent event) {
	}
}
