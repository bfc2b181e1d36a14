/*
 * Radio button arrangement; horizontal is the only value defined.
 */
package dravedor.erp.gotmodel.form.plugins.radio;

/**
 * 单选按钮的排列方式
 */
public enum RadioLayout {
	horizontal
}
