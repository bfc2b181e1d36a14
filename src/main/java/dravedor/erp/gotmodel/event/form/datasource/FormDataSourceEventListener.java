/*
 * Listener base class for form data source events. It optionally keeps only one form and one data
 * source, then calls the empty hook that matches the event's concrete type, for subclasses to
 * override. The two-argument constructor checks both ids against GOTManager when the listener is
 * built. An unknown id therefore fails right away instead of leaving a listener that matches
 * nothing.
 */
package dravedor.erp.gotmodel.event.form.datasource;

import dravedor.erp.framework.core.ObjectContainer;
import dravedor.erp.framework.event.ApplicationListener;
import dravedor.erp.framework.exception.ERPException;
import dravedor.erp.framework.exception.ERPExceptionType;
import dravedor.erp.gotmodel.gotnode.GOTManager;
import dravedor.erp.gotmodel.gotnode.GOT_Form;

import java.util.Objects;

/**
 * 控制Form画面数据输入的Event监听器父类<br/>
 * 
 */
public class FormDataSourceEventListener implements ApplicationListener<FormDataSourceEvent> {
	/**
	 * Set only by the two-argument constructor. When false, both id fields are null and every
	 * event passes the filter.
	 */
	private final boolean matchSingle;
	private final String formEntityId;
	private final String formDataSourceId;
	
	/**
	 * 创建FormDataSource事件监听器，接收所有Form画面、表单数据源的事件
	 */
	public FormDataSourceEventListener() {
		this.matchSingle = false;
		this.formEntityId = null;
		this.formDataSourceId = null;
	}
	
	/**
	 * 创建FormDataSource事件监听器，接收具体Form画面、表单数据源的事件
	 * @param formId Form画面编号
	 * @param formDataSourceId 表单数据源编号
	 * @throws ERPException 如果Form画面、表单数据源编号匹配不到对象
	 */
	public FormDataSourceEventListener(final String formId, final String formDataSourceId) {
		// Null ids are rejected with a NullPointerException carrying these messages, before any
		// GOT lookup.
		Objects.requireNonNull(formId, "参数画面编号不允许为空");
		Objects.requireNonNull(formDataSourceId, "参数数据源编号不允许为空");
		
        GOT_Form formEntity = ObjectContainer.getInstance(GOTManager.class).getForm(formId);
		if(formEntity == null)
			throw new ERPException(ERPExceptionType.ERROR, String.format("无效的画面编号【%s】，GOT中不存在对应Form", formId));
		
		// The data source must belong to the resolved form. If the form lacks it, an ERPException
		// names both ids.
		GOT_Form.FormDataSource formDataSource = formEntity.getFormDataSource(formDataSourceId);
		if(formDataSource == null)
			throw new ERPException(ERPExceptionType.ERROR, String.format("无效的画面数据源编号【%s】，Form【%s】不存在该编号数据源", formDataSourceId, formId));
		
		this.matchSingle = true;
		// Ids come from the resolved entities, so the filter compares against what GOT reports,
		// not against the caller's strings.
		this.formEntityId = formEntity.getId();
		this.formDataSourceId = formDataSource.getId();
	}
	
	/**
	 * Final, so subclasses cannot bypass the filter and can only override the hooks.
	 */
	@Override
	public final void onApplicationEvent(final FormDataSourceEvent event) {
		// The stored ids are the receivers of equals, so an event with a null id fails the match
		// instead of throwing. Both ids must match.
		if(matchSingle && (formEntityId.equals(event.getFormId()) == false || formDataSourceId.equals(event.getFormDataSourceId()) == false))
			return;
		
		// The first instanceof that holds wins. Types with no branch, such as
		// ClientActiveRecordEvent, reach no hook.
		if(event instanceof BeforeInitRecordEvent)
			onBeforeInitRecord((BeforeInitRecordEvent)event);
		else if(event instanceof BeforeDeleteRecordEvent)
			onBeforeDeleteRecord((BeforeDeleteRecordEvent)event);
		else if(event instanceof BeforeSaveRecordEvent)
			onBeforeSaveRecord((BeforeSaveRecordEvent)event);
		else if(event instanceof BeforeExecuteQueryEvent)
			onBeforeExecuteQuery((BeforeExecuteQueryEvent)event);
		else if(event instanceof AfterDeleteRecordEvent)
			onAfterDeleteRecord((AfterDeleteRecordEvent)event);
		else if(event instanceof AfterSaveRecordEvent)
			onAfterSaveRecord((AfterSaveRecordEvent)event);
		else if(event instanceof ModifiedFieldEvent)
			onModifiedField((ModifiedFieldEvent)event);
	}
	
	/**
	 * Every hook does nothing by default, so a subclass overrides only the events it handles.
	 */
	protected void onBeforeInitRecord(final BeforeInitRecordEvent event) {}
	
	protected void onBeforeDeleteRecord(final BeforeDeleteRecordEvent event) {}
	
	protected void onBeforeSaveRecord(final BeforeSaveRecordEvent event) {}
	
	protected void onBeforeExecuteQuery(final BeforeExecuteQueryEvent event) {}
	
	protected void onAfterDeleteRecord(final AfterDeleteRecordEvent event) {}
	
	protected void onAfterSaveRecord(final AfterSaveRecordEvent event) {}
    
    protected void onModifiedField(final ModifiedFieldEvent event) {}
}
