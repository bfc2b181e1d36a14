/*
 * Creates injectable form item definitions for one solution. Each create method builds a
 * definition with a fresh id for that form from the shared FormItemIdGenerator. place then stamps
 * the solution name and the position onto the definition.
 */
package dravedor.erp.gotmodel.gotnode.dynamic.form;

/**
 * 方案（插件）代码创建注入控件定义的入口：控件id取自FormItemIdGenerator，定义记下所属方案
 */
public final class FormItemDefinitionFactory {
	/**
	 * The generator is static, so every factory instance draws ids from the same one.
	 */
	private static final FormItemIdGenerator idGenerator = FormItemIdGenerator.getDefault();
	private final String solutionName;

	public FormItemDefinitionFactory(String solutionName) {
		this.solutionName = solutionName;
	}

	/**
	 * parentId、prevSiblingId为null时控件加在FormDesign末尾
	 */
	public ButtonGroupDefinition createButtonGroup(String formId, String name, String parentId, String prevSiblingId) {
		return place(new ButtonGroupDefinition(formId, idGenerator.nextFormItemId(formId), name), parentId, prevSiblingId);
	}

	public ButtonMenuDefinition createButtonMenu(String formId, String name, String parentId, String prevSiblingId) {
		return place(new ButtonMenuDefinition(formId, idGenerator.nextFormItemId(formId), name), parentId, prevSiblingId);
	}

	/**
	 * 按钮执行GOT Class实体classEntityId的方法
	 */
	public ButtonDefinition createButton(String formId, String name, String classEntityId, String methodName, Class<?>... parameterTypes) {
		// Buttons are always placed with a null parent and a null sibling, then given one
		// FormItemMethod naming the class entity, the method and its parameter types.
		ButtonDefinition definition = place(new ButtonDefinition(formId, idGenerator.nextFormItemId(formId), name), null, null);
		definition.addFormItemMethod(new FormItemMethod(classEntityId, methodName, parameterTypes));
		return definition;
	}

	public MenuItemButtonDefinition createMenuItemButton(String formId, String name, String menuItemId) {
		return place(new MenuItemButtonDefinition(formId, idGenerator.nextFormItemId(formId), name, menuItemId), null, null);
	}

	private <T extends BaseFormItemDefinition> T place(T definition, String parentId, String prevSiblingId) {
		// Every created definition passes through here, so the solution name given to the
		// constructor is recorded on all of them.
		definition.setSolutionName(solutionName);
		definition.setParentFormItemId(parentId);
		definition.setPrevSiblingFormItemId(prevSiblingId);
		return definition;
	}
}
