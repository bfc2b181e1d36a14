/*
 * Registry through which form item definitions are added at runtime and later read back per form
 * id.
 */
package dravedor.erp.gotmodel.gotnode.dynamic;

import dravedor.erp.gotmodel.gotnode.dynamic.form.FormItemDefinition;

import java.util.List;

/**
 * 运行时向表单注入控件
 */
public interface FormItemRegistry {
	void registerFormItem(FormItemDefinition formItemDefinition);

	List<FormItemDefinition> getFormItems(String formId);
}
