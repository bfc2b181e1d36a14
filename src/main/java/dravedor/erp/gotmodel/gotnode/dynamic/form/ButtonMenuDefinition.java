/*
 * Drop-down button control whose children are buttons and menu-item buttons. The chainable add
 * methods return this menu, and its reported methods are those of its children, not its own.
 */
package dravedor.erp.gotmodel.gotnode.dynamic.form;

import dravedor.erp.gotmodel.gotnode.FormItemType;

import java.util.ArrayList;
import java.util.List;

public class ButtonMenuDefinition extends BaseFormItemDefinition {
	/**
	 * Adds menu-specific defaults: multi-select and auto-save on, authority level "Query", no
	 * icon, and a null shortcut, data source and display style.
	 */
	ButtonMenuDefinition(String formId, String formItemId, String formItemName) {
		super(formId, formItemId, formItemName);
		this.addProperty("ShortCut", null);
		this.addProperty("AutoSaveRecord", "true");// 选择会导致数据变动则自动保存数据
		this.addProperty("AllowMultiSelect", "true");
		this.addProperty("DataSource", null);
		this.addProperty("AuthorityLevel", "Query");
		this.addProperty("HasIcon", "false");
		this.addProperty("DisplayStyle", null);
	}

	@Override
	public FormItemType getFormItemType() {
		return FormItemType.ButtonMenu;
	}

	public ButtonMenuDefinition addButtonDefinition(ButtonDefinition buttonDefinition) {
		this.addChildFormItemDefinition(buttonDefinition);
		return this;
	}

	public ButtonMenuDefinition addMenuItemButtonDefinition(MenuItemButtonDefinition menuItemButtonDefinition) {
		this.addChildFormItemDefinition(menuItemButtonDefinition);
		return this;
	}

	/**
	 * Same aggregation as ButtonGroupDefinition: only direct children's method lists are merged,
	 * in child order, into a new modifiable list.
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
