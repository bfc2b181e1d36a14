/*
 * Button-type form item definition; its package-private constructor leaves creation to
 * FormItemDefinitionFactory, which also attaches the method the button runs.
 */
package dravedor.erp.gotmodel.gotnode.dynamic.form;

import dravedor.erp.gotmodel.gotnode.FormItemType;

public class ButtonDefinition extends BaseFormItemDefinition {
	ButtonDefinition(String formId, String formItemId, String formItemName) {
		super(formId, formItemId, formItemName);
	}

	@Override
	public FormItemType getFormItemType() {
		return FormItemType.Button;
	}
}
