/*
 * One dialog field value sent back by the client, with its editor type.
 */
package dravedor.erp.gotmodel.form.dialog;

import java.io.Serializable;

/**
 * 客户端传回的一个对话框字段的值（字符串）及其编辑器类型
 */
public class DialogValue implements Serializable {
	private static final long serialVersionUID = 1L;

	public Object value;
	public DialogEditorType editorType;
}
