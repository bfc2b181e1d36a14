/*
 * Base class for form data source events. It keeps the form id, the data source id and the command
 * argument. The event source is "formId.formDataSourceId". getFormDataSource looks the data source
 * up through GOTManager on every call instead of caching it.
 */
package dravedor.erp.gotmodel.event.form.datasource;

import dravedor.erp.framework.core.ObjectContainer;
import dravedor.erp.framework.event.ApplicationEvent;
import dravedor.erp.gotmodel.form.remote.CommandArg;
import dravedor.erp.gotmodel.gotnode.GOTManager;
import dravedor.erp.gotmodel.gotnode.GOT_Form;

/**
 * FormDataSource事件对象的公共父类
 *
 */
abstract class FormDataSourceEvent extends ApplicationEvent {
	private final String formId;
	private final String formDataSourceId;
    private CommandArg arg;
	
	/**
	 * 创建FormDataSource事件对象，事件发出源是formId.formDataSourceId
	 * @param formId Form画面编号
	 * @param formDataSourceId 表单数据源编号
	 * @param arg command调用参数
	 */
	public FormDataSourceEvent(final String formId, final String formDataSourceId, final CommandArg arg) {
		// For example, form "F1" with data source "DS1" gives the source "F1.DS1". A null id
		// becomes the text "null" through string concatenation.
		super(formId + "." + formDataSourceId);
		this.formId = formId;
		this.formDataSourceId = formDataSourceId;
        this.arg = arg;
	}
	
	/** 
	 * 获取formId编号
	 * @return formId编号
	 */
	public String getFormId() { return this.formId; }
	
	/**
	 * 获取formDataSourceId编号
	 * @return formDataSourceId编号
	 */
	public String getFormDataSourceId() { return this.formDataSourceId; }
	
	/**
	 * 获取表单数据源对象
	 * @return 表单数据源对象
	 */
	public GOT_Form.FormDataSource getFormDataSource() {
        // The form is fetched again on each call. An unknown form id gives null, and otherwise the
        // result is whatever the form returns for the data source id.
        GOT_Form form = ObjectContainer.getInstance(GOTManager.class).getForm(this.formId);
		if(form != null)
			return form.getFormDataSource(this.formDataSourceId);
		else
			return null; 
	}
    
    /** 获取command的调用参数对象 */
    public CommandArg getCommandArg() { return this.arg; }
}
