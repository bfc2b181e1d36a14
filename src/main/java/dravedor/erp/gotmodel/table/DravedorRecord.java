/*
 * Base for table record classes. Persistence goes through the current GOTDravedorSession's keyed
 * Hibernate session, and each insert, update and delete runs in its own nested TTS level that
 * flushes at once and publishes before and after events. Field metadata comes from the GOT_Table
 * matched to the concrete class; init uses it to fill empty fields, and castToMap to list values.
 * update and delete first require that the session registered this instance for update, which
 * happens when DAOHelper.getUniqueRecord reads it after selectForUpdate(true).
 */
package dravedor.erp.gotmodel.table;

import dravedor.erp.framework.core.ObjectContainer;
import dravedor.erp.framework.data.DravedorSessionFactory;
import dravedor.erp.framework.event.ApplicationEventHelper;
import dravedor.erp.framework.exception.ERPException;
import dravedor.erp.framework.exception.ERPExceptionType;
import dravedor.erp.gotmodel.core.GOTHelper;
import dravedor.erp.gotmodel.datatype.DataTypeHelper;
import dravedor.erp.gotmodel.datatype.DravedorDataType;
import dravedor.erp.gotmodel.event.table.DravedorRecordAfterDeleteEvent;
import dravedor.erp.gotmodel.event.table.DravedorRecordAfterInitEvent;
import dravedor.erp.gotmodel.event.table.DravedorRecordAfterInsertEvent;
import dravedor.erp.gotmodel.event.table.DravedorRecordAfterUpdateEvent;
import dravedor.erp.gotmodel.event.table.DravedorRecordBeforeDeleteEvent;
import dravedor.erp.gotmodel.event.table.DravedorRecordBeforeInitEvent;
import dravedor.erp.gotmodel.event.table.DravedorRecordBeforeInsertEvent;
import dravedor.erp.gotmodel.event.table.DravedorRecordBeforeUpdateEvent;
import dravedor.erp.gotmodel.gotnode.GOTManager;
import dravedor.erp.gotmodel.gotnode.GOT_Table;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.function.Consumer;

import org.apache.commons.lang.StringUtils;
import org.hibernate.Session;
import org.springframework.beans.BeanWrapperImpl;

/**
 * 表记录（各层表类的基类）：表类的JavaBean属性即GOT表的字段，另有主键RecId与版本recVersion。
 * 增删改在当前DravedorSession中执行，前后发出DravedorRecord*Event；
 * 更新与删除的记录须在事务中以更新模式读取（selectForUpdate(true)后经DAOHelper.getUniqueRecord读取）
 */
public abstract class DravedorRecord {
	/**
	 * Key that selects the Hibernate session; it is package-private so DAOHelper reads through the
	 * same session these writes use.
	 */
	static final String SESSION_KEY = "6F9619FF-8B86-D011-B42D-00C04FC964FF";

	private String RecId;
	private int recVersion;

	public String getRecId() {
		return RecId;
	}

	public void setRecId(String recId) {
		this.RecId = recId;
	}

	public int getRecVersion() {
		return recVersion;
	}

	public void setRecVersion(int recVersion) {
		this.recVersion = recVersion;
	}

	/**
	 * 新记录的初始化：为空的字段取其类型的空值（空串、0、false、空日期等）
	 */
	public void init() {
		// Before-init listeners run first, so values they set are kept rather than overwritten
		// with empty defaults.
		ApplicationEventHelper.publishApplicationEvent(new DravedorRecordBeforeInitEvent(this));
		BeanWrapperImpl bean = new BeanWrapperImpl(this);
		for (GOT_Table.TableField field : getTable().getTableFields()) {
			DravedorDataType dataType = field.getDravedorDataType();
			// Only null properties are filled, and component fields are skipped; every other field
			// name must be a readable and writable bean property of the class.
			if (dataType != DravedorDataType.TypeComponent && bean.getPropertyValue(field.getName()) == null) {
				bean.setPropertyValue(field.getName(), DataTypeHelper.cast(dataType, null, false, false));
			}
		}
		ApplicationEventHelper.publishApplicationEvent(new DravedorRecordAfterInitEvent(this));
	}

	public void insert() {
		ApplicationEventHelper.publishApplicationEvent(new DravedorRecordBeforeInsertEvent(this));
		// A RecId supplied by the caller or a before-insert listener is kept; otherwise a random
		// UUID without dashes, 32 hex characters, is used.
		if (StringUtils.isBlank(this.RecId)) {
			this.RecId = UUID.randomUUID().toString().replace("-", "");
		}
		write(session -> session.save(this));
		ApplicationEventHelper.publishApplicationEvent(new DravedorRecordAfterInsertEvent(this));
	}

	public void update() {
		// Checked before the before-update event, so a record not read for update fails without
		// any listener running.
		checkForUpdate("更新");
		ApplicationEventHelper.publishApplicationEvent(new DravedorRecordBeforeUpdateEvent(this));
		write(session -> {
			// 只读的记录脱离会话后再关联，写入全部字段
			session.evict(this);
			session.update(this);
		});
		ApplicationEventHelper.publishApplicationEvent(new DravedorRecordAfterUpdateEvent(this));
	}

	public void delete() {
		checkForUpdate("删除");
		ApplicationEventHelper.publishApplicationEvent(new DravedorRecordBeforeDeleteEvent(this));
		write(session -> session.delete(this));
		ApplicationEventHelper.publishApplicationEvent(new DravedorRecordAfterDeleteEvent(this));
	}

	/**
	 * 在当前事务层级开启（true）或关闭（false）本表类型的更新模式，之后读取的记录被锁定并可更新、删除
	 */
	public void selectForUpdate(boolean forUpdate) {
		// Registration is by class, so it affects every later read of this table type in the
		// current transaction level, not just this instance.
		if (forUpdate) {
			currentSession().registerTypeForUpdate(getClass());
		} else {
			currentSession().unregisterTypeForUpdate(getClass());
		}
	}

	/**
	 * 字段名到值：RecId、recVersion及GOT表的各字段
	 */
	public Map<String, Object> castToMap() {
		// Keys come in the order RecId, recVersion, then the table's fields in table order,
		// component fields included.
		Map<String, Object> map = new LinkedHashMap<String, Object>();
		map.put("RecId", this.RecId);
		map.put("recVersion", this.recVersion);
		BeanWrapperImpl bean = new BeanWrapperImpl(this);
		for (GOT_Table.TableField field : getTable().getTableFields()) {
			map.put(field.getName(), bean.getPropertyValue(field.getName()));
		}
		return map;
	}

	/** 开启事务，嵌套时TTS层级加一 */
	public static void ttsBegin() {
		currentSession().beginTransaction();
	}

	/** 提交当前层级，最外层提交时提交数据库事务 */
	public static void ttsCommit() {
		currentSession().commitTransaction();
	}

	/** 回滚当前层级，内层回滚使整个事务只能回滚 */
	public static void ttsRollback() {
		currentSession().rollbackTransaction();
	}

	/**
	 * Fetches the current session from DravedorSessionFactory on each call; all the static and
	 * instance operations here share it.
	 */
	static GOTDravedorSession currentSession() {
		return (GOTDravedorSession) ObjectContainer.getInstance(DravedorSessionFactory.class).getCurrentDravedorSession();
	}

	private GOT_Table getTable() {
		// The entity id is derived from the concrete class; a class without a matching Table
		// raises an ERROR.
		GOT_Table table = ObjectContainer.getInstance(GOTManager.class).getTable(GOTHelper.getEntityId(getClass()));
		if (table == null) {
			throw new ERPException(ERPExceptionType.ERROR, String.format("表类【%s】没有对应的Table实体", getClass().getName()));
		}
		return table;
	}

	private void checkForUpdate(String operation) {
		if (!currentSession().shouldInstanceForUpdate(this)) {
			throw new ERPException(ERPExceptionType.WARN, String.format("表【%s】的记录未在事务中以更新模式读取，不能%s，即需要xx.selectForUpdate(true)后再读取!",
					getClass().getSimpleName(), operation));
		}
	}

	/**
	 * 在新的TTS层级中执行并立即写入数据库，出错时回滚该层级；写入后记录只读，之后的修改须再经update写入
	 */
	private void write(Consumer<Session> operation) {
		GOTDravedorSession dravedorSession = currentSession();
		// This nests inside any caller's ttsBegin. On success it commits just this level, leaving
		// the database commit to the outermost level; on failure it rolls this level back, which
		// makes the whole transaction rollback-only.
		dravedorSession.beginTransaction();
		try {
			Session session = dravedorSession.getSession(SESSION_KEY);
			operation.accept(session);
			// Flushing sends the SQL now, so database errors surface inside the try and trigger
			// the rollback.
			session.flush();
			// After delete the entity is no longer in the session, hence the contains check.
			// Read-only entities are not dirty-checked, so later field changes need another
			// update().
			if (session.contains(this)) {
				session.setReadOnly(this, true);
			}
		} catch (RuntimeException e) {
			// Only runtime exceptions can escape the Consumer; this level is rolled back and the
			// exception rethrown unchanged.
			dravedorSession.rollbackTransaction();
			throw e;
		}
		dravedorSession.commitTransaction();
	}
}
