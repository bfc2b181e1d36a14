/*
 * Form event for an editor whose value changed. It holds the editor name and the old and new
 * values as plain Objects, with no checks on them.
 */
package dravedor.erp.gotmodel.event.form;

import dravedor.erp.gotmodel.form.remote.CommandArg;

/**
 * 编辑器值修改事件。<br/>
 *
 */
public class ModifiedEditorEvent extends FormEvent {
	private String editorName;
	private Object oldValue;
    private Object newValue;
    
    /**
     * 创建编辑器修改事件
     * @param formId Form画面编号
     * @param editorName 发生修改的编辑器名称
     * @param oldValue 修改前的值
     * @param newValue 修改后的值
     */
	public ModifiedEditorEvent(final String formId, final String editorName, final Object oldValue, final Object newValue, final CommandArg arg) {
		// The parent uses formId as the event source and exposes arg through getCommandArg.
		super(formId, arg);
		this.editorName = editorName;
        this.oldValue = oldValue;
        this.newValue = newValue;
	}
	
	/** 获取事件源(编辑器)名称 */
	public String getEditorName() { return this.editorName; }
    
    /**
     * 获取修改前的值
     */
    public Object getOldValue() { return this.oldValue; }
    
    /**
     * 获取修改后的值
     */
    public Object getNewValue() { return this.newValue; }
}
