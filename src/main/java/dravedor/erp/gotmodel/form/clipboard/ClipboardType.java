/*
 * DataGrid is the single constant; no other display kind is declared.
 */
package dravedor.erp.gotmodel.form.clipboard;

/**
 * 剪贴板数据的展示方式
 */
public enum ClipboardType {
	DataGrid
}
