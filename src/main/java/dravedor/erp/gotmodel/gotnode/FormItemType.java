/*
 * Form control kinds; only FieldGroup selects a dedicated parser.
 */
package dravedor.erp.gotmodel.gotnode;

/**
 * 表单控件类型，name()即FormItem的@type
 */
public enum FormItemType {
	ButtonGroup, ButtonMenu, Button, MenuItemButton, FieldGroup
}
