/*
 * Turns a Form entity's XML into a GOT_Form: each FormDataSource becomes a data source with its
 * type and table reference, and each FormItem anywhere under FormDesign becomes a control. The
 * control parser is chosen by @type; FieldGroup adds data source and data type references to the
 * shared node fields and property map. parseForm then records each control's parent id and appends
 * it to the design.
 */
package dravedor.erp.gotmodel.gotnode;

import java.util.List;

import org.dom4j.Element;

/**
 * 解析Form实体XML：数据源与FormDesign下的FormItem（按@type选择解析器）
 */
public class Dom4jFormParser {
	public interface FormItemParser {
		/**
		 * 只建立控件，不加入设计，也不设父控件
		 */
		GOT_Form.FormDesign.FormItem parser(Element formItemElement, GOT_Form.FormDesign formDesign);
	}

	private static final FormItemParser FORM_ITEM_PARSER = (element, formDesign) -> fillFormItem(formDesign.new FormItem(), element);

	private static final FormItemParser FIELD_GROUP_PARSER = (element, formDesign) -> {
		GOT_Form.FormDesign.FormItem_FieldGroup fieldGroup = fillFormItem(formDesign.new FormItem_FieldGroup(), element);
		fieldGroup.dataSource_refid = Dom4jGOTParser.ref(element, "DataSource", "refinnerid");
		fieldGroup.componentEntity_refid = Dom4jGOTParser.ref(element, "DataType", "refentityid");
		return fieldGroup;
	};

	public FormItemParser getFormItemParser(Element formItemElement) {
		// Compares raw text with the enum name, so matching is case-sensitive and an absent @type
		// falls to the default.
		if (FormItemType.FieldGroup.name().equals(formItemElement.attributeValue("type"))) {
			return FIELD_GROUP_PARSER;
		}
		return FORM_ITEM_PARSER;
	}

	private static <T extends GOT_Form.FormDesign.FormItem> T fillFormItem(T formItem, Element element) {
		Dom4jGOTParser.fillNode(formItem, element);
		Element properties = element.element("Properties");
		if (properties != null) {
			// Every Property's Name and Value are stored as text; a repeated Name keeps the last
			// value.
			for (Element property : (List<Element>) properties.elements("Property")) {
				formItem.properties.put(property.elementText("Name"), property.elementText("Value"));
			}
		}
		return formItem;
	}

	GOT_Form parseForm(Element formElement) {
		GOT_Form form = new GOT_Form();
		form.formTitle = Dom4jGOTParser.value(formElement, "Title");
		Element formDataSources = formElement.element("FormDataSources");
		if (formDataSources != null) {
			for (Element element : (List<Element>) formDataSources.elements("FormDataSource")) {
				GOT_Form.FormDataSource formDataSource = Dom4jGOTParser.fillNode(form.new FormDataSource(), element);
				String type = Dom4jGOTParser.value(element, "FormDataSourceType");
				if (type != null) {
					// valueOf throws for text that is not a constant name; Dom4jGOTParser.parse
					// wraps it with the file path.
					formDataSource.formDataSourceType = GOT_Property_FormDataSourceType.valueOf(type);
				}
				formDataSource.table_refid = Dom4jGOTParser.ref(element, "Table", "refentityid");
				form.formDataSources.add(formDataSource);
			}
		}
		Element formDesign = formElement.element("FormDesign");
		if (formDesign != null) {
			// 文档顺序，父控件先于子控件
			for (Element element : (List<Element>) formDesign.selectNodes(".//FormItem")) {
				GOT_Form.FormDesign.FormItem formItem = getFormItemParser(element).parser(element, form.formDesign);
				// For a top-level control the parent element is FormDesign itself, so the
				// reference holds FormDesign's @id, or null when it has none.
				formItem.parentFormItem_refId = element.getParent().attributeValue("id");
				form.formDesign.formItems.add(formItem);
			}
		}
		return form;
	}
}
