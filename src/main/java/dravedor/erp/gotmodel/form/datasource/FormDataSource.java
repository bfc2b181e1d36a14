/*
 * Runs one form data source's server operations for the client. Each operation publishes its data
 * source event, then works on the table record class named by the model's referenced table, and
 * wraps the rows in a FormDataSourceGroupResult tagged with the alias. save and delete take the
 * client's current record from the CommandArg group with this alias. They run inside a TTS level
 * that is committed after the after-event and rolled back on any RuntimeException, so a failing
 * listener undoes the write.
 */
package dravedor.erp.gotmodel.form.datasource;

import dravedor.erp.framework.core.LayerClassLocator;
import dravedor.erp.framework.core.LayerClassType;
import dravedor.erp.framework.core.ObjectContainer;
import dravedor.erp.framework.event.ApplicationEvent;
import dravedor.erp.framework.event.ApplicationEventHelper;
import dravedor.erp.framework.exception.ERPException;
import dravedor.erp.framework.exception.ERPExceptionType;
import dravedor.erp.gotmodel.event.form.datasource.AfterDeleteRecordEvent;
import dravedor.erp.gotmodel.event.form.datasource.AfterSaveRecordEvent;
import dravedor.erp.gotmodel.event.form.datasource.BeforeDeleteRecordEvent;
import dravedor.erp.gotmodel.event.form.datasource.BeforeExecuteQueryEvent;
import dravedor.erp.gotmodel.event.form.datasource.BeforeInitRecordEvent;
import dravedor.erp.gotmodel.event.form.datasource.BeforeSaveRecordEvent;
import dravedor.erp.gotmodel.event.form.datasource.ClientActiveRecordEvent;
import dravedor.erp.gotmodel.event.form.datasource.ModifiedFieldEvent;
import dravedor.erp.gotmodel.form.DravedorForm;
import dravedor.erp.gotmodel.form.remote.CommandArg;
import dravedor.erp.gotmodel.form.remote.CommandArgGroupInfo;
import dravedor.erp.gotmodel.form.remote.CommandResult;
import dravedor.erp.gotmodel.gotnode.GOT_Form;
import dravedor.erp.gotmodel.gotnode.GOT_Property_FormDataSourceType;
import dravedor.erp.gotmodel.query.QueryBuilder;
import dravedor.erp.gotmodel.query.QueryTable;
import dravedor.erp.gotmodel.table.DAOHelper;
import dravedor.erp.gotmodel.table.DravedorRecord;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.springframework.beans.BeanWrapperImpl;

/**
 * Form画面运行时的数据源：名称即分组别名。查询、新建、保存、删除等操作前后发出数据源事件，
 * 记录取自CommandArg中本分组的数据
 */
public class FormDataSource {
	public String id;
	public String alias;
	/**
	 * Built from the referenced table; its queryTable is the fallback query for executeQuery.
	 */
	public FormDataSourceGroup group;
	private final DravedorForm form;
	private final GOT_Form.FormDataSource dataSource;

	public FormDataSource(DravedorForm form, GOT_Form.FormDataSource dataSource) {
		this.form = form;
		this.dataSource = dataSource;
		this.id = dataSource.getId();
		this.alias = dataSource.getName();
		this.group = new FormDataSourceGroup(this, dataSource.getRefTable());
	}

	public GOT_Property_FormDataSourceType getFormDataSourceType() {
		return dataSource.getFormDataSourceType();
	}

	/**
	 * 查询：发出BeforeExecuteQueryEvent后按客户端的当前查询（没有时为分组的查询）读取
	 */
	public FormDataSourceGroupResult executeQuery(CommandArg arg, boolean dataPaging, int startIndex, int pageSize) {
		publish(new BeforeExecuteQueryEvent(form.getFormId(), id, arg));
		CommandArgGroupInfo groupInfo = arg == null ? null : arg.getGroupInfo(alias);
		// With arg null, no group for the alias, or no current query, the group's own queryTable
		// is used.
		QueryTable queryTable = groupInfo == null || groupInfo.getCurrentQuery() == null ? group.queryTable : groupInfo.getCurrentQuery();
		// Starts empty; fillResultByExecuteQuery then fills it from the query with the paging
		// values passed in.
		FormDataSourceGroupResult result = newResult(Collections.emptyList());
		result.fillResultByExecuteQuery(QueryBuilder.createQueryHqlObject(queryTable), dataPaging, startIndex, pageSize, false, false);
		return result;
	}

	/**
	 * 新建记录：发出BeforeInitRecordEvent后创建并初始化数据源表的记录
	 */
	public FormDataSourceGroupResult initRecord(CommandArg arg) {
		publish(new BeforeInitRecordEvent(form.getFormId(), id, arg));
		// Created through ObjectContainer from the table class; init runs on it before it is
		// returned.
		DravedorRecord record = (DravedorRecord) ObjectContainer.newLayeredInstance(getTableClass());
		record.init();
		return newResult(Collections.singletonList(record));
	}

	/**
	 * 保存客户端的当前记录：没有RecId时新增，否则以更新模式读取后写入客户端传来的字段并更新。
	 * 前后发出BeforeSaveRecordEvent、AfterSaveRecordEvent，写入与AfterSaveRecordEvent在一个TTS层级中
	 */
	public FormDataSourceGroupResult save(CommandArg arg) {
		publish(new BeforeSaveRecordEvent(form.getFormId(), id, arg));
		CommandArgGroupInfo groupInfo = getGroupInfo(arg);
		DravedorRecord record = groupInfo.getCurrentRecord();
		DravedorRecord.ttsBegin();
		try {
			// Both a null and an empty RecId count as a new row and are inserted.
			if (record.getRecId() == null || record.getRecId().isEmpty()) {
				record.insert();
			} else {
				// Otherwise the stored row is read again inside this TTS level and updated, not
				// the client's copy.
				DravedorRecord stored = readForUpdate(record.getRecId());
				BeanWrapperImpl from = new BeanWrapperImpl(record);
				BeanWrapperImpl to = new BeanWrapperImpl(stored);
				// Only fields the client sent are copied, and RecId, recVersion and non-writable
				// names are skipped. With a current map of RecId, Name and recVersion, only Name
				// is written, and the stored row keeps its own id and version.
				for (String field : groupInfo.getCurrentMap().keySet()) {
					if (!"RecId".equals(field) && !"recVersion".equals(field) && to.isWritableProperty(field)) {
						to.setPropertyValue(field, from.getPropertyValue(field));
					}
				}
				stored.update();
				// The result and AfterSaveRecordEvent then carry the stored row rather than the
				// client's copy.
				record = stored;
			}
			FormDataSourceGroupResult result = newResult(Collections.singletonList(record));
			publish(new AfterSaveRecordEvent(form.getFormId(), id, arg, record, result.commandResult));
			// Commit follows the after-event, so an exception from a listener reaches the rollback
			// below.
			DravedorRecord.ttsCommit();
			return result;
		} catch (RuntimeException e) {
			// Closes the TTS level opened above before the error propagates unchanged.
			DravedorRecord.ttsRollback();
			throw e;
		}
	}

	/**
	 * 删除客户端的当前记录：前后发出BeforeDeleteRecordEvent、AfterDeleteRecordEvent，删除与AfterDeleteRecordEvent在一个TTS层级中
	 */
	public FormDataSourceGroupResult delete(CommandArg arg) {
		publish(new BeforeDeleteRecordEvent(form.getFormId(), id, arg));
		DravedorRecord.ttsBegin();
		try {
			// Only the client's RecId is used; the row is re-read for update inside the TTS level,
			// and a row that no longer exists throws a WARN error, which rolls back.
			DravedorRecord record = readForUpdate(getGroupInfo(arg).getCurrentRecord().getRecId());
			record.delete();
			FormDataSourceGroupResult result = newResult(Collections.singletonList(record));
			publish(new AfterDeleteRecordEvent(form.getFormId(), id, arg, record, result.commandResult));
			DravedorRecord.ttsCommit();
			return result;
		} catch (RuntimeException e) {
			DravedorRecord.ttsRollback();
			throw e;
		}
	}

	/**
	 * 客户端修改了当前记录的字段：发出ModifiedFieldEvent，返回（侦听者可能修改了的）记录
	 */
	public FormDataSourceGroupResult modifiedField(String fieldName, CommandArg arg) {
		DravedorRecord record = getGroupInfo(arg).getCurrentRecord();
		// The result is built before publishing, so listeners can add commands to its
		// commandResult.
		FormDataSourceGroupResult result = newResult(Collections.singletonList(record));
		publish(new ModifiedFieldEvent(form.getFormId(), id, fieldName, record, arg, result.commandResult));
		return result;
	}

	/**
	 * 客户端激活了一条记录：发出ClientActiveRecordEvent，返回侦听者的命令
	 */
	public CommandResult activeRecord(CommandArg arg) {
		// Listeners receive this result through the event and fill its commands.
		CommandResult result = new CommandResult();
		publish(new ClientActiveRecordEvent(form.getFormId(), id, arg, result));
		return result;
	}

	private static void publish(ApplicationEvent event) {
		ApplicationEventHelper.publishApplicationEvent(event);
	}

	private CommandArgGroupInfo getGroupInfo(CommandArg arg) {
		CommandArgGroupInfo groupInfo = arg == null ? null : arg.getGroupInfo(alias);
		// Thrown for a null arg, no group under this alias, or a group without a current record
		// map.
		if (groupInfo == null || groupInfo.getCurrentMap() == null) {
			throw new ERPException(ERPExceptionType.WARN, String.format("客户端没有传来数据源【%s】的当前记录", alias));
		}
		return groupInfo;
	}

	private Class<?> getTableClass() {
		// Looked up by the name of the model's referenced table.
		return ObjectContainer.getInstance(LayerClassLocator.class).getLayerClass(LayerClassType.Table, dataSource.getRefTable().getName());
	}

	/**
	 * 在当前事务中以更新模式读取记录
	 */
	private DravedorRecord readForUpdate(String recId) {
		Class<?> tableClass = getTableClass();
		((DravedorRecord) ObjectContainer.newLayeredInstance(tableClass)).selectForUpdate(true);
		Map<String, Object> params = Collections.singletonMap("recId", recId);
		// The HQL uses the table class name as the entity name with a named recId parameter, so
		// the id is bound rather than placed in the query text.
		DravedorRecord record = DAOHelper.getUniqueRecord(tableClass, "from " + tableClass.getName() + " t where t.RecId = :recId", params);
		if (record == null) {
			throw new ERPException(ERPExceptionType.WARN, String.format("数据源【%s】的记录【%s】已不存在", alias, recId));
		}
		return record;
	}

	private FormDataSourceGroupResult newResult(List<?> rows) {
		FormDataSourceGroupResult result = new FormDataSourceGroupResult();
		// Every group result built in this class carries the alias as groupAlias.
		result.groupAlias = alias;
		result.setResult(rows);
		return result;
	}
}
