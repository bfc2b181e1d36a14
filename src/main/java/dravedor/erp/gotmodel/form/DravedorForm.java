/*
 * Base class for form layer classes that the client drives through remote calls. It resolves its
 * own form entity from its class name, wraps the model's data sources as FormDataSource objects on
 * first use, and finds remote methods by reflection. The init, lookup and editor-change entry
 * points each publish a form event and merge the listeners' command result with the form's own.
 */
package dravedor.erp.gotmodel.form;

import dravedor.erp.framework.core.ObjectContainer;
import dravedor.erp.framework.event.ApplicationEventHelper;
import dravedor.erp.framework.exception.ERPException;
import dravedor.erp.framework.exception.ERPExceptionType;
import dravedor.erp.gotmodel.core.GOTHelper;
import dravedor.erp.gotmodel.datatype.DravedorDataType;
import dravedor.erp.gotmodel.event.form.AfterInitEvent;
import dravedor.erp.gotmodel.event.form.BeforeInitEvent;
import dravedor.erp.gotmodel.event.form.LookupEditorEvent;
import dravedor.erp.gotmodel.event.form.ModifiedEditorEvent;
import dravedor.erp.gotmodel.form.datasource.FormDataSource;
import dravedor.erp.gotmodel.form.datasource.FormDataSourceGroupResult;
import dravedor.erp.gotmodel.form.formlookup.DravedorFormLookupHelper;
import dravedor.erp.gotmodel.form.remote.CommandArg;
import dravedor.erp.gotmodel.form.remote.CommandArgMethodInfo;
import dravedor.erp.gotmodel.form.remote.CommandResult;
import dravedor.erp.gotmodel.form.remote.FormItemPropertyArg;
import dravedor.erp.gotmodel.gotnode.GOTManager;
import dravedor.erp.gotmodel.gotnode.GOT_DataType;
import dravedor.erp.gotmodel.gotnode.GOT_Form;
import dravedor.erp.gotmodel.query.QueryBuilder;
import dravedor.erp.gotmodel.query.QueryTable;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Form画面层类（dravedor.erp.layers.<层>.forms.<名称>.Form_<名称>）的基类。
 * 远程方法形如public CommandResult m(CommandArg)；标准方法beforeInit、afterInit在打开画面时预取（参数为null），
 * 经doBeforeInit、doAfterInit执行并发出BeforeInitEvent、AfterInitEvent
 */
public abstract class DravedorForm {
	/**
	 * Cached after the first non-null lookup; a null result is looked up again on the next call.
	 */
	private String formId;
	/**
	 * Built on first use; LinkedHashMap keeps the model's data source order, and a repeated name
	 * keeps the later source.
	 */
	private Map<String, FormDataSource> formDataSources;
	/** 打开画面时下发的控件属性，子类可添加 */
	protected List<FormItemPropertyArg> listControlProperty = new ArrayList<FormItemPropertyArg>();

	/**
	 * Form实体id，由层类的类名得出
	 */
	public String getFormId() {
		if (formId == null) {
			// Derived from the class name through GOTHelper, so a class that matches no loaded
			// form yields null.
			formId = GOTHelper.getEntityId(getClass());
		}
		return formId;
	}

	private GOT_Form getFormEntity() {
		return ObjectContainer.getInstance(GOTManager.class).getForm(getFormId());
	}

	/**
	 * 非绑定编辑器的数据类型：控件属性DataType为数据类型的名称，没有时为null
	 */
	public DravedorDataType getEditorType(String controlName) {
		GOT_Form.FormDesign formDesign = getFormEntity().getFormDesign();
		GOT_Form.FormDesign.FormItem formItem = formDesign.getFormItemByName(controlName);
		if (formItem == null) {
			return null;
		}
		// Item properties are keyed by item id. The DataType value's text is taken as a data type
		// entity name, and a missing property or an unknown name gives null.
		Object dataTypeName = formDesign.getFormItemsProperty().get(formItem.getId()).get("DataType");
		GOT_DataType dataType = dataTypeName == null ? null
				: ObjectContainer.getInstance(GOTManager.class).getEntityByName(GOT_DataType.class, dataTypeName.toString());
		return dataType == null ? null : dataType.getDravedorDataType();
	}

	/**
	 * 按名称（即分组别名）取画面的数据源
	 */
	public FormDataSource formDataSource(String name) {
		if (formDataSources == null) {
			formDataSources = new LinkedHashMap<String, FormDataSource>();
			for (GOT_Form.FormDataSource dataSource : getFormEntity().getFormDataSources()) {
				formDataSources.put(dataSource.getName(), new FormDataSource(this, dataSource));
			}
		}
		FormDataSource formDataSource = formDataSources.get(name);
		if (formDataSource == null) {
			// An unknown name throws a WARN error instead of returning null.
			throw new ERPException(ERPExceptionType.WARN, String.format("Form【%s】不存在数据源【%s】", getFormId(), name));
		}
		return formDataSource;
	}

	/**
	 * 远程方法（按名称排序），beforeInit与afterInit预取
	 */
	public List<CommandArgMethodInfo> getListMethods() {
		List<CommandArgMethodInfo> list = new ArrayList<CommandArgMethodInfo>();
		// getMethods includes inherited public methods, so the base beforeInit and afterInit are
		// listed even when they are not overridden.
		for (Method method : getClass().getMethods()) {
			String name = method.getName();
			if (method.getReturnType() == CommandResult.class && Arrays.equals(method.getParameterTypes(), new Class<?>[] { CommandArg.class })
					&& !"doBeforeInit".equals(name) && !"doAfterInit".equals(name)) {
				CommandArgMethodInfo methodInfo = new CommandArgMethodInfo();
				methodInfo.methodName = name;
				methodInfo.method = method;
				methodInfo.prefetch = "beforeInit".equals(name) || "afterInit".equals(name);
				list.add(methodInfo);
			}
		}
		// getMethods returns no fixed order, so sorting by name makes the list stable across runs.
		list.sort(Comparator.comparing(methodInfo -> methodInfo.methodName));
		return list;
	}

	public List<FormItemPropertyArg> getListControlProperty() {
		return listControlProperty;
	}

	/**
	 * 画面初始化前，子类覆盖（只有一个参数）
	 */
	public CommandResult beforeInit(CommandArg arg) {
		return new CommandResult();
	}

	/**
	 * 画面初始化后，子类覆盖（只有一个参数）
	 */
	public CommandResult afterInit(CommandArg arg) {
		return new CommandResult();
	}

	/**
	 * 发出BeforeInitEvent后执行beforeInit，侦听者的命令在前
	 */
	public CommandResult doBeforeInit(CommandArg arg) {
		BeforeInitEvent event = new BeforeInitEvent(getFormId(), arg);
		ApplicationEventHelper.publishApplicationEvent(event);
		return event.getCommandResult().addCommandResult(beforeInit(arg));
	}

	/**
	 * 执行afterInit后发出AfterInitEvent，侦听者的命令在后
	 */
	public CommandResult doAfterInit(CommandArg arg) {
		CommandResult result = afterInit(arg);
		AfterInitEvent event = new AfterInitEvent(getFormId(), arg);
		ApplicationEventHelper.publishApplicationEvent(event);
		// A null returned by an overriding afterInit is replaced by an empty result before the
		// event's commands are appended.
		return (result == null ? new CommandResult() : result).addCommandResult(event.getCommandResult());
	}

	/**
	 * 编辑器的Lookup查询：发出LookupEditorEvent（侦听者可修改查询）后经DravedorFormLookupHelper查询
	 * @param editorName 编辑器名称
	 * @param fieldName 输入的值所查找的字段
	 * @param baseFilter 输入的值，含*时作为条件
	 * @param queryObject Lookup的查询（QueryTable或客户端的Map、JSON）
	 */
	public FormDataSourceGroupResult lookup(String editorName, String fieldName, String baseFilter, Object queryObject,
			boolean dataPaging, int startIndex, int pageSize, CommandArg arg) {
		QueryTable queryTable = QueryBuilder.getQueryTableFromObject(queryObject);
		// A null arg gives the event no editor map.
		LookupEditorEvent event = new LookupEditorEvent(getFormId(), editorName, arg == null ? null : arg.mapEditors, queryTable, arg);
		// Published before the lookup runs, and the same queryTable object is passed on, so
		// changes listeners make to it during publishing shape the query.
		ApplicationEventHelper.publishApplicationEvent(event);
		FormDataSourceGroupResult result = DravedorFormLookupHelper.doLookup(fieldName, null, baseFilter, queryTable, dataPaging, startIndex,
				pageSize, false);
		// Listener commands are appended to the lookup's own command result.
		result.commandResult.addCommandResult(event.getCommandResult());
		return result;
	}

	/**
	 * 客户端修改了编辑器的值：发出ModifiedEditorEvent，返回侦听者的命令
	 */
	public CommandResult modifiedEditor(String editorName, Object oldValue, Object newValue, CommandArg arg) {
		ModifiedEditorEvent event = new ModifiedEditorEvent(getFormId(), editorName, oldValue, newValue, arg);
		ApplicationEventHelper.publishApplicationEvent(event);
		// The form adds no commands itself; only what listeners put into the event is returned.
		return event.getCommandResult();
	}
}
