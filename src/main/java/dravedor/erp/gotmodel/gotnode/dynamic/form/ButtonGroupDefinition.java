/*
 * Button group control that holds buttons, menu-item buttons and button menus as children, added
 * through chainable methods that each return this group. It reports no methods of its own; its
 * method list is gathered from its children.
 */
package dravedor.erp.gotmodel.gotnode.dynamic.form;

import dravedor.erp.gotmodel.gotnode.FormItemType;

import java.util.ArrayList;
import java.util.List;

public class ButtonGroupDefinition extends BaseFormItemDefinition {
	ButtonGroupDefinition(String formId, String formItemId, String formItemName) {
		super(formId, formItemId, formItemName);
		this.addProperty("DataSource", null);
		// Layout defaults to "vertical"; DataSource starts null.
		this.addProperty("Layout", "vertical");
	}

	@Override
	public FormItemType getFormItemType() {
		return FormItemType.ButtonGroup;
	}

	public ButtonGroupDefinition addButtonDefinition(ButtonDefinition buttonDefinition) {
		this.addChildFormItemDefinition(buttonDefinition);
		return this;
	}

	public ButtonGroupDefinition addMenuItemButtonDefinition(MenuItemButtonDefinition menuItemButtonDefinition) {
		this.addChildFormItemDefinition(menuItemButtonDefinition);
		return this;
	}

	public ButtonGroupDefinition addButtonMenuDefinition(ButtonMenuDefinition buttonMenuDefinition) {
		this.addChildFormItemDefinition(buttonMenuDefinition);
		return this;
	}

	/**
	 * Ignores this item's own registered methods and concatenates each direct child's
	 * getFormItemMethods in child order. A child ButtonMenu in turn gathers from its own children,
	 * so nested items are included. The returned list is a fresh, modifiable copy.
	 */
	@Override
	public List<FormItemMethod> getFormItemMethods() {
		List<FormItemMethod> formItemMethods = new ArrayList<>();
		this.getChildFormItemDefinitions().forEach(definition -> {
			formItemMethods.addAll(definition.getFormItemMethods());
		});
		return formItemMethods;
	}
}
