/*
 * Describes a form item injected at runtime: the form it belongs to, its type, its nested child
 * definitions, the methods it invokes and the solution that created it.
 */
package dravedor.erp.gotmodel.gotnode.dynamic.form;

import dravedor.erp.gotmodel.gotnode.FormItemType;
import dravedor.erp.gotmodel.gotnode.dynamic.InnerNodeDefinition;

import java.util.List;

/**
 * 注入表单的控件定义，由FormItemDefinitionFactory创建
 */
public interface FormItemDefinition extends InnerNodeDefinition {
	String getFormId();

	FormItemType getFormItemType();

	List<FormItemDefinition> getChildFormItemDefinitions();

	List<FormItemMethod> getFormItemMethods();

	String getSolutionName();
}
