/*
 * Has the single constant TypeString; no other field type exists.
 */
package dravedor.erp.gotmodel.form.clipboard;

/**
 * 剪贴板字段的类型
 */
public enum ClipboardFieldType {
	TypeString
}
