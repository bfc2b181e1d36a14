/*
 * Shared base for form control definitions that owns child definitions, method stubs and a
 * solution name. It seeds every control with a common default property set. Subclasses add more
 * properties after super() runs, so a subclass calling addProperty with one of these names
 * replaces the default and moves it to the end of the list. Children attach through
 * addChildFormItemDefinition, which links each child's parent id to this item.
 */
package dravedor.erp.gotmodel.gotnode.dynamic.form;

import edu.emory.mathcs.backport.java.util.Collections;

import dravedor.erp.gotmodel.gotnode.dynamic.InnerNodeDefinitionImpl;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

abstract class BaseFormItemDefinition extends InnerNodeDefinitionImpl implements FormItemDefinition {
	protected List<FormItemDefinition> childFormItemDefinitions = new ArrayList<>();
	private List<FormItemMethod> formItemMethods = new ArrayList<>(); // 公共方法存根
	private String solutionName; // 所属方案名称

	protected BaseFormItemDefinition(String formId, String formItemId, String formItemName) {
		super(formId, formItemId, formItemName);
		// 下面这些属性是所有表单控件都必须拥有的，其他属性由子类添加
		this.addProperty("Width", null);
		// Width, Height and Label start null; the flags start as the strings "true" or "false",
		// not as booleans.
		this.addProperty("Height", null);
		this.addProperty("Label", null);
		this.addProperty("AllowEdit", "true");
		this.addProperty("Visible", "true");
		this.addProperty("PlaceHolder", "false");
		this.addProperty("SkipTab", "false");
	}

	@Override
	public List<FormItemDefinition> getChildFormItemDefinitions() {
		return Collections.unmodifiableList(childFormItemDefinitions);
	}

	@Override
	public String getFormId() {
		return this.getEntityId();
	}

	/**
	 * Appends the child and sets its parent to this item's id. The previous sibling is reset to
	 * null here and is only set again through setPrevSiblingFormItemId.
	 */
	protected void addChildFormItemDefinition(BaseFormItemDefinition formItemDefinition) {
		Objects.requireNonNull(formItemDefinition, "Child FormItemDefinition不允许为空");
		this.childFormItemDefinitions.add(formItemDefinition);
		formItemDefinition.setParentId(this.getId());
		formItemDefinition.setPrevSiblingId(null);
	}

	@Override
	public List<FormItemMethod> getFormItemMethods() {
		return Collections.unmodifiableList(this.formItemMethods);
	}

	/**
	 * Package-private, so only code in this package registers methods.
	 */
	void addFormItemMethod(FormItemMethod formItemMethod) {
		this.formItemMethods.add(formItemMethod);
	}

	@Override
	public final String getSolutionName() {
		return solutionName;
	}

	void setSolutionName(String solutionName) {
		this.solutionName = solutionName;
	}

	/**
	 * Package-level aliases for the protected placement setters of InnerNodeDefinitionImpl.
	 */
	void setParentFormItemId(String parentFormItemId) {
		this.setParentId(parentFormItemId);
	}

	void setPrevSiblingFormItemId(String prevSiblingFormItemId) {
		this.setPrevSiblingId(prevSiblingFormItemId);
	}
}
