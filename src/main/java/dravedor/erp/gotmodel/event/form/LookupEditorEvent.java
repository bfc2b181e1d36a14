/*
 * Form event for an editor's lookup search. It carries the editor name, the map of the form's
 * editor values and the QueryTable already built for that lookup. All three are stored as
 * references, so a listener that changes the returned QueryTable changes the caller's object.
 */
package dravedor.erp.gotmodel.event.form;

import dravedor.erp.gotmodel.form.remote.CommandArg;
import dravedor.erp.gotmodel.query.QueryTable;

import java.util.Map;

/**
 * 编辑器LookupSearch事件。<br/>
 * 
 * 监听此事件可修改对应编辑器已经创建好的QueryTable对象 <br/>
 *
 */
public class LookupEditorEvent extends FormEvent {
	private String editorName;
	private Map<String, Object> editors;
	/**
	 * The same instance is returned by getQueryTable.
	 */
	private QueryTable queryTable;
	
	public LookupEditorEvent(final String formId, 
                             final String editorName, 
                             final Map<String, Object> editors, 
                             final QueryTable queryTable,
                             final CommandArg arg) {
		super(formId, arg);
		this.editorName = editorName;
		this.editors = editors;
		this.queryTable = queryTable;
	}
	
	/** 获取事件源(编辑器)名称 */
	public String getEditorName() { return this.editorName; }
	
	/** 
	 * 获取该Form画面编辑器的值
	 */
	public Map<String, Object> getEditors() { return this.editors; }
	
	/** 获取此Lookup的查询语句 */
	public QueryTable getQueryTable() { return this.queryTable; }
}
