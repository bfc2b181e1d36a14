/*
 * In is the enum's single constant; no other direction is declared.
 */
package dravedor.erp.gotmodel.form.clipboard;

/**
 * 剪贴板方向：In为从客户端剪贴板粘贴进来
 */
public enum ClipboardMode {
	In
}
