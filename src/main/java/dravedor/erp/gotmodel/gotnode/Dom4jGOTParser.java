/*
 * Reads one GOT entity XML file into the matching GOT_* object. parse checks the root element,
 * lets newEntity build a type-specific object, then fills the common id, name and layer fields,
 * the version and the raw XML text. Property lookups use the root's Properties/Property children
 * via property, value and ref, which Dom4jFormParser also calls. Any runtime failure is rethrown
 * as an ERPException naming the file.
 */
package dravedor.erp.gotmodel.gotnode;

import dravedor.erp.framework.exception.ERPException;
import dravedor.erp.framework.exception.ERPExceptionType;
import dravedor.erp.framework.util.FileUtils;
import dravedor.erp.gotmodel.core.EntityType;

import java.io.File;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.dom4j.Element;

/**
 * 解析一个GOT实体XML文件（根元素名即实体类型），设置GOT_*的字段
 */
class Dom4jGOTParser {
	private Dom4jFormParser formParser = new Dom4jFormParser();

	GOT_Entity parse(EntityType entityType, File file) {
		try {
			Element root = FileUtils.readFileToDocument(file).getRootElement();
			// The root name must equal the EntityType constant name, e.g. a table file needs a
			// Table root, and both @id and @name must be non-blank.
			if (!entityType.name().equals(root.getName()) || StringUtils.isBlank(root.attributeValue("id"))
					|| StringUtils.isBlank(root.attributeValue("name"))) {
				throw new ERPException(ERPExceptionType.ERROR, String.format("GOT实体XML的根元素应为带@id、@name的%s", entityType.name()));
			}
			GOT_Entity entity = newEntity(entityType, root);
			// Common fields are filled after the type-specific parse, so the sub-parsers see an
			// entity without id or name.
			fillNode(entity, root);
			// A missing @version counts as 0; non-numeric text throws NumberFormatException,
			// caught below.
			entity.version = toInt(root.attributeValue("version"), 0);
			entity.xmlText = root.asXML();
			return entity;
		} catch (RuntimeException e) {
			throw new ERPException(ERPExceptionType.ERROR, String.format("解析GOT实体文件【%s】错误：%s", file.getPath(), e.getMessage()), e);
		}
	}

	private GOT_Entity newEntity(EntityType entityType, Element root) {
		switch (entityType) {
		case Enum:
			return new GOT_Enum();
		case DataType:
			return parseDataType(root);
		case Table:
			return parseTable(root);
		case Form:
			return formParser.parseForm(root);
		case Report:
			return new GOT_Report();
		case MenuItem:
			return parseMenuItem(root);
		case Menu:
			return parseMenu(root);
		// Any other entity type gets a plain GOT_Class with only the common fields.
		default:
			return new GOT_Class();
		}
	}

	private GOT_DataType parseDataType(Element root) {
		GOT_DataType dataType;
		String type = root.attributeValue("type");
		// The root's @type picks the subclass; String reads no extra properties.
		if ("String".equals(type)) {
			dataType = new GOT_DataTypeString();
		} else if ("Decimal".equals(type)) {
			// 未设置的值为-1和Empty，取值时沿extends链继承
			GOT_DataTypeDecimal decimal = new GOT_DataTypeDecimal();
			decimal.numOfDecimals = toInt(value(root, "NumOfDecimals"), -1);
			// valueOf throws for text that is not a constant name, so a misspelt RoundOff,
			// ShowZero or ThousandSeperator fails the whole file.
			decimal.roundOff = GOT_Property_RoundOff.valueOf(StringUtils.defaultString(value(root, "RoundOff"), "Empty"));
			decimal.regular = value(root, "Regular");
			decimal.showZero = GOT_Property_Boolean.valueOf(StringUtils.defaultString(value(root, "ShowZero"), "Empty"));
			decimal.thousandSeperator = GOT_Property_Boolean.valueOf(StringUtils.defaultString(value(root, "ThousandSeperator"), "Empty"));
			decimal.displayDecimals = toInt(value(root, "DisplayDecimals"), -1);
			decimal.displayStyle = value(root, "DisplayStyle");
			dataType = decimal;
		} else if ("Boolean".equals(type)) {
			GOT_DataTypeBoolean bool = new GOT_DataTypeBoolean();
			bool.setDisplayStyle(value(root, "DisplayStyle"));
			dataType = bool;
		} else if ("Component".equals(type)) {
			GOT_DataTypeComponent component = new GOT_DataTypeComponent();
			Element dataTypeArray = root.element("DataTypeArray");
			if (dataTypeArray != null) {
				// Each array item takes its referenced data type id from @refid, not from a
				// property.
				for (Element element : (List<Element>) dataTypeArray.elements("DataTypeArrayItem")) {
					GOT_DataTypeComponent.DataTypeArrayItem arrayItem = fillNode(component.new DataTypeArrayItem(), element);
					arrayItem.refDataType_refid = element.attributeValue("refid");
					component.arrayItems.add(arrayItem);
				}
			}
			dataType = component;
		} else {
			throw new ERPException(ERPExceptionType.ERROR, String.format("暂不支持的数据类型：%s", type));
		}
		// Set for every supported type; blank or absent means no parent type.
		dataType.extendsEntity_refid = root.attributeValue("extends");
		return dataType;
	}

	private GOT_Table parseTable(Element root) {
		GOT_Table table = new GOT_Table();
		table.defaultOrderBy_refid = ref(root, "DefaultOrderBy", "refinnerid");
		Element tableFields = root.element("TableFields");
		if (tableFields != null) {
			for (Element element : (List<Element>) tableFields.elements("TableField")) {
				GOT_Table.TableField tableField = fillNode(table.new TableField(), element);
				tableField.type = element.attributeValue("type");
				tableField.extendsEntity_refid = element.attributeValue("extends");
				table.tableFields.add(tableField);
			}
		}
		Element tableIndexes = root.element("TableIndexes");
		if (tableIndexes != null) {
			for (Element element : (List<Element>) tableIndexes.elements("TableIndex")) {
				GOT_Table.TableIndex tableIndex = fillNode(table.new TableIndex(), element);
				for (Element itemElement : (List<Element>) element.elements("TableIndexItem")) {
					GOT_Table.TableIndex.TableIndexItem indexItem = fillNode(tableIndex.new TableIndexItem(), itemElement);
					indexItem.tableField_refid = itemElement.attributeValue("refid");
					// Index items default to ASC when @sortOrder is absent.
					indexItem.sortOrder = GOT_Property_SortOrder.valueOf(StringUtils.defaultString(itemElement.attributeValue("sortOrder"), "ASC"));
					tableIndex.indexItems.add(indexItem);
				}
				table.tableIndexes.add(tableIndex);
			}
		}
		return table;
	}

	private GOT_MenuItem parseMenuItem(Element root) {
		GOT_MenuItem menuItem = new GOT_MenuItem();
		menuItem.label = value(root, "Label");
		menuItem.helpText = value(root, "HelpText");
		String sourceType = value(root, "MenuItemSourceType");
		if (sourceType != null) {
			menuItem.sourceType = GOT_Property_MenuItemSource.valueOf(sourceType);
		}
		// Taken from the @refentityid of the same MenuItemSourceType property that gave the source
		// type.
		menuItem.source_refid = ref(root, "MenuItemSourceType", "refentityid");
		menuItem.url = value(root, "URL");
		// Only the exact text "true" turns popup on; anything else, including a missing property,
		// leaves it off.
		menuItem.popup = "true".equals(value(root, "Popup"));
		return menuItem;
	}

	private GOT_Menu parseMenu(Element root) {
		GOT_Menu menu = new GOT_Menu();
		menu.label = value(root, "Label");
		// The opposite rule: only the exact text "false" hides the menu, so a missing property
		// means visible.
		menu.visible = !"false".equals(value(root, "Visible"));
		menu.icon = value(root, "Icon");
		parseMenuNodes(menu, root, menu.nodes);
		return menu;
	}

	/**
	 * Recurses into MenuSub, so sub-menus nest to any depth; children with other names, such as
	 * Properties, are skipped.
	 */
	private void parseMenuNodes(GOT_Menu menu, Element parent, List<GOT_Menu.MenuNode> nodes) {
		for (Element element : (List<Element>) parent.elements()) {
			GOT_Menu.MenuNode node;
			if ("MenuSub".equals(element.getName())) {
				GOT_Menu.MenuSub menuSub = menu.new MenuSub();
				parseMenuNodes(menu, element, menuSub.nodes);
				node = menuSub;
			} else if ("MenuRefMenuItem".equals(element.getName())) {
				GOT_Menu.MenuRefMenuItem menuRefMenuItem = menu.new MenuRefMenuItem();
				menuRefMenuItem.menuItem_refid = element.attributeValue("refid");
				node = menuRefMenuItem;
			} else {
				continue;
			}
			fillNode(node, element);
			node.setLabel(value(element, "Label"));
			node.setVisible(!"false".equals(value(element, "Visible")));
			nodes.add(node);
		}
	}

	static <T extends GOT_Node> T fillNode(T node, Element element) {
		node.id = element.attributeValue("id");
		node.name = element.attributeValue("name");
		node.createdLayer = element.attributeValue("createdLayer");
		node.modifiedLayer = element.attributeValue("modifiedLayer");
		return node;
	}

	/**
	 * Trims before parsing, so " 2 " gives 2; null gives the default.
	 */
	private static int toInt(String text, int defaultValue) {
		return text == null ? defaultValue : Integer.parseInt(text.trim());
	}

	/**
	 * Properties/Property[Name=name]，不存在返回null
	 */
	private static Element property(Element owner, String name) {
		Element properties = owner.element("Properties");
		if (properties != null) {
			// Returns the first Property whose Name matches; a later duplicate is ignored.
			for (Element property : (List<Element>) properties.elements("Property")) {
				if (name.equals(property.elementText("Name"))) {
					return property;
				}
			}
		}
		return null;
	}

	/**
	 * 属性值，未设置或为空白时返回null
	 */
	static String value(Element owner, String name) {
		Element property = property(owner, name);
		// trimToNull turns empty or whitespace-only values into null.
		return property == null ? null : StringUtils.trimToNull(property.elementText("Value"));
	}

	/**
	 * 属性的引用（@refentityid或@refinnerid）
	 */
	static String ref(Element owner, String name, String refAttribute) {
		Element property = property(owner, name);
		// Null when either the property or the attribute is absent.
		return property == null ? null : property.attributeValue(refAttribute);
	}
}
