/*
 * Button definition that opens a menu item.
 */
package dravedor.erp.gotmodel.gotnode.dynamic.form;

import dravedor.erp.gotmodel.gotnode.FormItemType;

/**
 * 打开菜单项的按钮，MenuItem属性引用菜单项
 */
public class MenuItemButtonDefinition extends BaseFormItemDefinition {
	MenuItemButtonDefinition(String formId, String formItemId, String formItemName, String menuItemId) {
		super(formId, formItemId, formItemName);
		// The MenuItem property gets a null value and carries the menu item id as its entity
		// reference instead.
		this.addProperty("MenuItem", null).setRefEntitytId(menuItemId);
	}

	@Override
	public FormItemType getFormItemType() {
		return FormItemType.MenuItemButton;
	}
}
