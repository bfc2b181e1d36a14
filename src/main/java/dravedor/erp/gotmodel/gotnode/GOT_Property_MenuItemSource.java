/*
 * Where a menu item's content comes from: a form, a report or a URL.
 */
package dravedor.erp.gotmodel.gotnode;

/**
 * 菜单项的内容来源
 */
public enum GOT_Property_MenuItemSource {
	Form, Report, URL
}
