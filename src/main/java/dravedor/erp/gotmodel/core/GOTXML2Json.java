/*
 * Converts a dom4j element tree of application metadata into nested fastjson objects, either a
 * whole GOT document through GOTXml2Json or a single form through FormXml2Json. Each converter
 * builds one JSONObject per element. It tags the object with a fixed qname, copies every XML
 * attribute as a string entry, then hands known children to a more specific converter. Each child
 * result is stored under a fixed key, under the child's name attribute, or in a JSONArray that
 * keeps document order. Properties children are flattened into a "Properties" map, by
 * dealElementProperties1 for GOT sections and by dealElementProperties for forms; the two differ
 * only in storing each value under "V" or "Value". No state is kept between calls, and many
 * converters dereference selectSingleNode results without a null check, so those children must be
 * present in the input.
 */
package dravedor.erp.gotmodel.core;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Iterator;
import java.util.List;

import org.dom4j.Attribute;
import org.dom4j.Element;
import org.dom4j.Node;

/**
 * 功能描述 : 把以DOM4J表示的GOT转换为Json格式
 */
public class GOTXML2Json {
	
	/**
	 * 把DOM4J的GOTElement对象全部转换为Json对象格式
	 * @param got
	 * @return
	 */
	public static JSONObject GOTXml2Json(Element got) {
		JSONObject jo = new JSONObject();
		
		// 字典
		Node dataDictionary = got.selectSingleNode("DataDictionary");
		// selectSingleNode returns the first direct child named DataDictionary, or null if there
		// is none; a null is passed on and fails at the first method call inside
		// DataDictionaryXml2Json, so this section and the three below must all exist.
		jo.put("DataDictionary", DataDictionaryXml2Json((Element) dataDictionary, null));
		
		// 菜单项
		Node menuItems = got.selectSingleNode("MenuItems");
		jo.put("MenuItems", MenuItemsXml2Json((Element) menuItems, null));
		
		// 菜单
		Node menus = got.selectSingleNode("Menus");
		jo.put("Menus", MenusXml2Json((Element) menus, null));
		
		// 主菜单
		Node mainMenu = got.selectSingleNode("Menu");
		// The main menu is read from the first direct child tagged Menu, which is distinct from
		// the Menus collection above, and is stored under the output key MainMenu.
		jo.put("MainMenu", MainMenuXml2Json((Element) mainMenu, null));
		
		// Copied as-is after the sections, so if the root has no licenseInfo attribute,
		// attributeValue yields null and null is stored under this key.
		jo.put("licenseInfo", got.attributeValue("licenseInfo"));
		
		return jo;
	}
	
	/**
	 * 数据字典数据转换为Json对象格式
	 * @param dataDictionary 
	 * @param jo 
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public static JSONObject DataDictionaryXml2Json(Element dataDictionary, JSONObject jo) {
		
	    // Callers may pass an object to fill. With null, a new one is created, and in both cases
	    // the filled object is returned, the same pattern the other jo-taking converters follow.
	    if (jo == null) {
	    	jo = new JSONObject();
	    }
	    
	    // 1. 处理Enums部分
	    Node enums = dataDictionary.selectSingleNode("Enums");
	    // Enums, DataTypes and Tables are each required, and each is converted into its own object
	    // under the section name, on top of any keys a caller-supplied jo already holds.
	    jo.put("Enums", EnumsXml2Json(((Element) enums), null));
	    
	    // 2. 处理DataTypes部分
	    Node datatypes = dataDictionary.selectSingleNode("DataTypes");
	    jo.put("DataTypes", DataTypes2Json(((Element) datatypes), null));
	    
	    // 3. 处理Tables部分
	    Node tables = dataDictionary.selectSingleNode("Tables");
	    jo.put("Tables", TablesXml2Json(((Element) tables), null));
	    
	    return jo;
	}
	
	/**
	 * 在DataDictionary里处理DataDictionary/DataTypes
	 * @param dataTypes 
	 * @param jo 
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public static JSONObject DataTypes2Json(Element dataTypes, JSONObject jo) {
		if (jo == null) {
			jo = new JSONObject();
		}
		
		// Every child element counts as a data type, whatever its tag name.
		List<Element> els = dataTypes.elements();
		// The id marker is written before the entries, so a data type whose name attribute is id
		// replaces it. Entries are keyed by name, so of two types with the same name only the
		// later one remains.
		jo.put("id", "DataTypes");
		
		for (Iterator<Element> iterator = els.iterator(); iterator.hasNext();) {
			Element dataType = iterator.next();
			String eqname = dataType.attributeValue("name");
			// Dispatch on the type attribute: type="String" goes to StringDataTypeXml2Json,
			// type="Component" to ComponentDataTypeXml2Json, and any other value or a missing type
			// to DataTypeXml2Json. Only the first two require a Properties child.
			if ("String".equals(dataType.attributeValue("type"))) {
				jo.put(eqname, StringDataTypeXml2Json(dataType, null));
			} else if ("Component".equals(dataType.attributeValue("type"))) {
				jo.put(eqname, ComponentDataTypeXml2Json(dataType, null));
			} else {
				jo.put(eqname, DataTypeXml2Json(dataType, null));
			}
		}
		
		return jo;
	}
	
	/**
	 * 在DataDictionary里处理DataDictionary/Enums
	 * @param enums 
	 * @param jo 
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public static JSONObject EnumsXml2Json(Element enums, JSONObject jo) {
		if (jo == null) {
			jo = new JSONObject();
		}
		
		// Every child is converted as an enum, whatever its tag.
		List<Element> els = enums.elements();
		jo.put("id", "Enums");
		
		for (Iterator<Element> iterator = els.iterator(); iterator.hasNext();) {
			Element enumItem = iterator.next();
			// Keyed by the name attribute, so a later enum with a repeated name replaces the
			// earlier one, and one named id replaces the marker written above.
			String eqname = enumItem.attributeValue("name");
			jo.put(eqname, EnumXml2Json(enumItem, null));
		}
		
		return jo;
	}

	/**
	 * 在DataDictionary里处理DataDictionary/Tables
	 * @param tables 
	 * @param jo JSONObject 
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public static JSONObject TablesXml2Json(Element tables, JSONObject jo) {
		if (jo == null) {
			jo = new JSONObject();
		}
		
		// Every child is converted as a table, whatever its tag.
		List<Element> els = tables.elements();
		jo.put("id", "Tables");
		
		for (Iterator<Element> iterator = els.iterator(); iterator.hasNext();) {
			Element table = iterator.next();
			// Table names must be unique here, because a later table with the same name attribute
			// overwrites the earlier entry.
			String eqname = table.attributeValue("name");
			jo.put(eqname, TableXml2Json(table, null));
		}
		
		return jo;
	}

	/**
	 * 把MenuItems转换为JSONObject
	 * @param menuItems 
	 * @param jo JSONObject 
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public static JSONObject MenuItemsXml2Json(Element menuItems, JSONObject jo) {
		if (jo == null) {
			jo = new JSONObject();
		}
		
		// Each child is converted by MenuItemXml2Json and keyed by its name attribute, so repeated
		// names keep only the last item.
		List<Element> els = menuItems.elements();
		jo.put("id", "MenuItems");
		
		for (Iterator<Element> iterator = els.iterator(); iterator.hasNext();) {
			Element menuItem = iterator.next();
			String eqname = menuItem.attributeValue("name");
			jo.put(eqname, MenuItemXml2Json(menuItem, null));
		}
		
		return jo;
	}

	/**
	 * 把Menus转换为JSONObject
	 * @param menus 
	 * @param jo JSONObject 
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public static JSONObject MenusXml2Json(Element menus, JSONObject jo) {
		if (jo == null) {
			jo = new JSONObject();
		}
		
		// Each child is converted by MenuXml2Json and keyed by its name attribute, so repeated
		// names keep only the last menu.
		List<Element> els = menus.elements();
		jo.put("id", "Menus");
		
		for (Iterator<Element> iterator = els.iterator(); iterator.hasNext();) {
			Element menu = iterator.next();
			String eqname = menu.attributeValue("name");
			jo.put(eqname, MenuXml2Json(menu, null));
		}
		
		return jo;
	}
	
	/**
	 * 把MainMenu转换为JSONObject
	 * @param mainMenu 
	 * @param jo JSONObject 
	 * @return JSONObject
	 */
	@SuppressWarnings("unchecked")
	public static JSONObject MainMenuXml2Json(Element mainMenu, JSONObject jo) {
		if (jo == null) {
			jo = new JSONObject();
		}
		
		List<Element> els = mainMenu.elements();
		jo.put("id", "MainMenu");
		// The items array is attached before it is filled. Menu children are appended in document
		// order, so the JSON order matches the XML order.
		JSONArray ja = new JSONArray();
		jo.put("items", ja);
		
		for (Iterator<Element> iterator = els.iterator(); iterator.hasNext();) {
			Element element = iterator.next();
			String eqname = element.getName();
			if ("Menu".equals(eqname)) {
				ja.add(MainMenuMenuXml2Json(element, null));
			} else if ("Properties".equals(eqname)) {
				// A Properties child is merged into the main menu object itself rather than into
				// items; any child tag other than Menu or Properties is skipped.
				dealElementProperties1(element, jo);
			}
		}
		
		return jo;
	}

	/**
	 * 把MainMenu/Menu转换为JSONObject。
	 * @param menu 
	 * @param jo JSONObject 
	 * @return JSONObject
	 */
	@SuppressWarnings("unchecked")
	public static JSONObject MainMenuMenuXml2Json(Element menu, JSONObject jo) {
		if (jo == null) {
			jo = new JSONObject();
		}
		
		// Attributes are copied first, so the items key written afterwards overrides an XML
		// attribute named items. No qname is set here, so one appears only if the element carries
		// a qname attribute.
		List<Attribute> attrs = menu.attributes();
		for (Iterator<Attribute> iterator = attrs.iterator(); iterator.hasNext();) {
			Attribute attribute = iterator.next();
			jo.put(attribute.getName(), attribute.getStringValue());
		}
		
		JSONArray ja = new JSONArray();
		List<Element> els = menu.elements();
		jo.put("items", ja);
		
		for (Iterator<Element> iterator = els.iterator(); iterator.hasNext();) {
			Element element = iterator.next();
			String eqname = element.getName();
			// MenuSub and MenuItem children share one items array in document order. MenuSub goes
			// through MainMenuMenuSubXml2Json, which recurses, so submenus nest as deep as the XML
			// does.
			if ("MenuSub".equals(eqname)) {
				ja.add(MainMenuMenuSubXml2Json(element, null));
			} else if ("MenuItem".equals(eqname)) {
				ja.add(MainMenuMenuItemXml2Json(element, null));
			} else if ("Properties".equals(eqname)) {
				dealElementProperties1(element, jo);
			}
		}
		
		return jo;
	}
	
	/**
	 * 把MainMenu/Menu/Menusub转换为JSONObject。
	 * @param menuSub 
	 * @param jo JSONObject 
	 * @return JSONObject
	 */
	@SuppressWarnings("unchecked")
	public static JSONObject MainMenuMenuSubXml2Json(Element menuSub, JSONObject jo) {
		if (jo == null) {
			jo = new JSONObject();
		}
		
		List<Attribute> attrs = menuSub.attributes();
		for (Iterator<Attribute> iterator = attrs.iterator(); iterator.hasNext();) {
			Attribute attribute = iterator.next();
			jo.put(attribute.getName(), attribute.getStringValue());
		}
		
		JSONArray ja = new JSONArray();
		jo.put("items", ja);
		// items and qname are written after the attributes, so they win over XML attributes with
		// those names. The result is always tagged MenuSub.
		jo.put("qname", "MenuSub");
		List<Element> els = menuSub.elements();
		for (Iterator<Element> iterator = els.iterator(); iterator.hasNext();) {
			Element element = iterator.next();
			String eqname = element.getName();
			if ("Properties".equals(eqname)) {
				dealElementProperties1(element, jo);
			} else if ("MenuSub".equals(eqname)) {
				// Recursion for nested submenus; each level gets its own object and its own items
				// array.
				ja.add(MainMenuMenuSubXml2Json(element, null));
			} else if ("MenuItem".equals(eqname)) {
				ja.add(MainMenuMenuItemXml2Json(element, null));
			}
		}
		
		return jo;
	}
	
	/**
	 * 把MainMenu/Menu/MenuItem转换为JSONObject。
	 * @param menuItem 
	 * @param jo JSONObject 
	 * @return JSONObject
	 */
	public static JSONObject MainMenuMenuItemXml2Json(Element menuItem, JSONObject jo) {
		if (jo == null) {
			jo = new JSONObject();
		}
		
		// MenuItemXml2Json fills this same object and writes the same qname again. Passing jo
		// through keeps any keys the caller already placed in it.
		jo.put("qname", "MenuItem");
		return MenuItemXml2Json(menuItem, jo);
	}
	
	/**
	 * 把Menus/Menu转换为JSONObject
	 * @param menu 
	 * @param jo JSONObject 
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public static JSONObject MenuXml2Json(Element menu, JSONObject jo) {
		if (jo == null) {
			jo = new JSONObject();
		}
		
		// qname is set before the attributes are copied, so an XML attribute named qname would
		// replace it.
		jo.put("qname", "Menu");
		List<Attribute> attrs = menu.attributes();
		
		for (Iterator<Attribute> iterator = attrs.iterator(); iterator.hasNext();) {
			Attribute attribute = iterator.next();
			jo.put(attribute.getName(), attribute.getStringValue());
		}
		
		List<Element> els = menu.elements();
		
		for (Iterator<Element> iterator = els.iterator(); iterator.hasNext();) {
			Element element = iterator.next();
			String eqname = element.getName();
			// Child entries are keyed by the child's name attribute, not its tag, so names should
			// be unique within one menu. A repeated name keeps only the last child, and a name
			// equal to an attribute key such as qname replaces that entry.
			String attrName = element.attributeValue("name");
			if ("Properties".equals(eqname)) {
				dealElementProperties1(element, jo);
			} else if ("MenuSub".equals(eqname)) {
				// MenuSub children are converted by MenuSubXml2Json, which keys its own children
				// differently, by tag name.
				jo.put(attrName, MenuSubXml2Json(element));
			} else if ("MenuRefMenuItem".equals(eqname)) {
				jo.put(attrName, MenuRefMenuItemXml2Json(element));
			} else if ("MenuRefMenu".equals(eqname)) {
				// MenuRefMenu children are converted with this same method, so they come out
				// tagged Menu and may hold further references, recursing as deep as the XML goes.
				jo.put(attrName, MenuXml2Json(element, null));
			}
		}
		
		return jo;
	}

	/**
	 * 把Menus/Menu/MenuSub转换为JSONObject
	 * @param menuSub 
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public static JSONObject MenuSubXml2Json(Element menuSub) {
		JSONObject jo = new JSONObject();
		jo.put("qname", "MenuSub");
		List<Attribute> attrs = menuSub.attributes();
		
		for (Iterator<Attribute> iterator = attrs.iterator(); iterator.hasNext();) {
			Attribute attribute = iterator.next();
			jo.put(attribute.getName(), attribute.getStringValue());
		}
		
		List<Element> els = menuSub.elements();
		
		for (Iterator<Element> iterator = els.iterator(); iterator.hasNext();) {
			Element element = iterator.next();
			String eqname = element.getName();
			if ("Properties".equals(eqname)) {
				dealElementProperties1(element, jo);
			} else if ("MenuSub".equals(eqname)) {
				// Unlike MenuXml2Json, nested entries are keyed by tag name, so a submenu holds at
				// most one entry per kind. For example, with two MenuRefMenuItem children only the
				// second remains under the key MenuRefMenuItem.
				jo.put(eqname, MenuSubXml2Json(element));
			} else if ("MenuRefMenuItem".equals(eqname)) {
				jo.put(eqname, MenuRefMenuItemXml2Json(element));
			} else if ("MenuRefMenu".equals(eqname)) {
				// A nested MenuRefMenu is converted as a full menu and tagged Menu, although its
				// key here is MenuRefMenu.
				jo.put(eqname, MenuXml2Json(element, null));
			}
		}
		
		return jo;
	}
	
	/**
	 * 把Menus/Menu/MenuRefMenuItem转换为JSONObject。
	 * @param menuRefMenuItem
	 * @return JSONObject
	 */
	@SuppressWarnings("unchecked")
	public static JSONObject MenuRefMenuItemXml2Json(Element menuRefMenuItem) {
		JSONObject jo = new JSONObject();
		jo.put("qname", "MenuRefMenuItem");
		List<Attribute> attrs = menuRefMenuItem.attributes();
		
		for (Iterator<Attribute> iterator = attrs.iterator(); iterator.hasNext();) {
			Attribute attribute = iterator.next();
			jo.put(attribute.getName(), attribute.getStringValue());
		}
		
		// Only Properties children are read; any other child element is ignored.
		List<Element> els = menuRefMenuItem.elements();
		
		for (Iterator<Element> iterator = els.iterator(); iterator.hasNext();) {
			Element element = iterator.next();
			String eqname = element.getName();
			if ("Properties".equals(eqname)) {
				dealElementProperties1(element, jo);
			}
		}
		
		return jo;
	}
	
	@SuppressWarnings("unchecked")
	public static JSONObject MenuSeperatorXml2Json(Element menuSeperator) {
		// Builds the same shape as MenuRefMenuItemXml2Json, with copied attributes plus an
		// optional Properties map, but tagged MenuSeperator.
		JSONObject jo = new JSONObject();
		jo.put("qname", "MenuSeperator");
		List<Attribute> attrs = menuSeperator.attributes();
		
		for (Iterator<Attribute> iterator = attrs.iterator(); iterator.hasNext();) {
			Attribute attribute = iterator.next();
			jo.put(attribute.getName(), attribute.getStringValue());
		}
		
		List<Element> els = menuSeperator.elements();
		for (Iterator<Element> iterator = els.iterator(); iterator.hasNext();) {
			Element element = iterator.next();
			String eqname = element.getName();
			if ("Properties".equals(eqname)) {
				dealElementProperties1(element, jo);
			}
		}
		
		return jo;
	}

	/***
	 * 把MenuItems/MenuItem转换为JSONObject
	 * @param menuItem 
	 * @param jo JSONObject 
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public static JSONObject MenuItemXml2Json(Element menuItem, JSONObject jo) {
		if (jo == null) {
			jo = new JSONObject();
		}
		
		// qname is written before the attributes, so an attribute of the same name would override
		// it.
		jo.put("qname", "MenuItem");
		List<Attribute> attrs = menuItem.attributes();
		
		for (Iterator<Attribute> iterator = attrs.iterator(); iterator.hasNext();) {
			Attribute attribute = iterator.next();
			jo.put(attribute.getName(), attribute.getStringValue());
		}
		
		// Only Properties children contribute; other nested elements of a menu item are not
		// converted.
		List<Element> els = menuItem.elements();
		
		for (Iterator<Element> iterator = els.iterator(); iterator.hasNext();) {
			Element element = iterator.next();
			String eqname = element.getName();
			if ("Properties".equals(eqname)) {
				dealElementProperties1(element, jo);
			}
		}
		
		return jo;
	}

	/**
	 * 把Enum成员转化为JSONObject
	 * @param enumXml
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public static JSONObject EnumXml2Json(Element enumXml, JSONObject jo) {
		if (jo == null) {
			jo = new JSONObject();
		}
		
		// The Enum tag goes in first, and the attributes copied next can overwrite it if one is
		// named qname.
		jo.put("qname", "Enum");
		List<Attribute> attrs = enumXml.attributes();
		
		for (Iterator<Attribute> iterator = attrs.iterator(); iterator.hasNext();) {
			Attribute attribute = iterator.next();
			jo.put(attribute.getName(), attribute.getStringValue());
		}
		
		List<Element> els = enumXml.elements();
		JSONArray jarray = new JSONArray();
		// The EnumItems array is attached before filling, so an enum with no item children still
		// gets an empty array rather than a missing key.
		jo.put("EnumItems", jarray);
		
		for (Iterator<Element> iterator = els.iterator(); iterator.hasNext();) {
			Element element = iterator.next();
			String eqname = element.getName();
			if ("Properties".equals(eqname)) {
				dealElementProperties1(element, jo);
			} else {
				// Every child that is not Properties becomes an EnumItem, in document order and
				// whatever its tag.
				jarray.add(dealEnumItem(element));
			}
		}
		
		return jo;
	}
	
	/**
	 * enumeration成员转换为Json对象
	 * @param enumItem
	 * @return
	 */
	public static JSONObject dealEnumItem(Element enumItem) {
		JSONObject jo = new JSONObject();
		// Enum items are not keyed by name; they keep their position in the parent's EnumItems
		// array.
		jo.put("qname", "EnumItem");
		
		@SuppressWarnings("unchecked")
		List<Attribute> attrs = enumItem.attributes();
		for (Iterator<Attribute> iterator = attrs.iterator(); iterator.hasNext();) {
			Attribute attribute = iterator.next();
			jo.put(attribute.getName(), attribute.getStringValue());
		}
		
		@SuppressWarnings("unchecked")
		List<Element> els = enumItem.elements();
		for (Iterator<Element> iterator = els.iterator(); iterator.hasNext();) {
			Element element = iterator.next();
			String eqname = element.getName();
			if ("Properties".equals(eqname)) {
				dealElementProperties1(element, jo);
			}
		}
		
		return jo;
	}

	/**
	 * 把DataType转换为json格式
	 * @param dataType DataDictionary/DataTypes/DataType成员
	 * @param jo 
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public static JSONObject DataTypeXml2Json(Element dataType, JSONObject jo) {
		if (jo == null) {
			// The argument 0 is only the initial capacity of the backing map, which grows as
			// entries are added.
			jo = new JSONObject(0);
		}
		
		jo.put("qname", "DataType");
		List<Attribute> attrs = dataType.attributes();
		for (Iterator<Attribute> iterator = attrs.iterator(); iterator.hasNext();) {
			Attribute attribute = iterator.next();
			jo.put(attribute.getName(), attribute.getStringValue());
		}
		
		// This generic path treats Properties as optional. With no Properties child, the result
		// simply lacks a Properties key.
		List<Element> els = dataType.elements();
		for (Iterator<Element> iterator = els.iterator(); iterator.hasNext();) {
			Element element = iterator.next();
			String eqname = element.getName();
			if ("Properties".equals(eqname)) {
				dealElementProperties1(element, jo);
			}
		}
		
		return jo;
	}
	
	/**
	 * 转换Component类型
	 * @param componentDataType
	 * @param jo 
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public static JSONObject ComponentDataTypeXml2Json(Element componentDataType, JSONObject jo) {
		if (jo == null) {
			jo = new JSONObject();
		}
		
		// Component types are tagged DataType like the other kinds, so the type attribute copied
		// next is what tells them apart in the JSON.
		jo.put("qname", "DataType");
		List<Attribute> attrs = componentDataType.attributes();
		for (Iterator<Attribute> iterator = attrs.iterator(); iterator.hasNext();) {
			Attribute attribute = iterator.next();
			jo.put(attribute.getName(), attribute.getStringValue());
		}
		
		// A Properties child is required. With none, selectSingleNode yields null and the
		// properties helper throws NullPointerException on it.
		Element properties = (Element) componentDataType.selectSingleNode("Properties");
		dealElementProperties1(properties, jo);
		
		Node dataTypeArray = componentDataType.selectSingleNode("DataTypeArray");
		// DataTypeArray is optional; without it no DataTypeArrayItems key is written at all.
		if (dataTypeArray != null) {
			JSONArray jarray = new JSONArray();
			jo.put("DataTypeArrayItems", jarray);
			List<Element> els = ((Element) dataTypeArray).elements();
			
			for (Iterator<Element> iterator = els.iterator(); iterator.hasNext();) {
				Element element = iterator.next();
				String eqname = element.getName();
				if ("Properties".equals(eqname)) {
					// A Properties element inside DataTypeArray is written to the data type's own
					// Properties key, so it replaces the map built from the type's Properties
					// above.
					dealElementProperties1(element, jo);
				} else {
					// Every non-Properties child of DataTypeArray becomes one array item, in
					// document order.
					jarray.add(dealDataTypeArrayItem(element));
				}
			}
		}
		
		return jo;
	}
	
	/**
	 * 把DataTypeArrayItem转换为JSONObject
	 * @param dataTypeArrayItem
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public static JSONObject dealDataTypeArrayItem(Element dataTypeArrayItem) {
		JSONObject jo = new JSONObject();
		// Array items carry only their attributes and an optional Properties map; deeper elements
		// are not converted.
		jo.put("qname", "DataTypeArrayItem");
		List<Attribute> attrs = dataTypeArrayItem.attributes();
		
		for (Iterator<Attribute> iterator = attrs.iterator(); iterator.hasNext();) {
			Attribute attribute = iterator.next();
			jo.put(attribute.getName(), attribute.getStringValue());
		}
		
		List<Element> els = dataTypeArrayItem.elements();
		for (Iterator<Element> iterator = els.iterator(); iterator.hasNext();) {
			Element element = iterator.next();
			String eqname = element.getName();
			if ("Properties".equals(eqname)) {
				dealElementProperties1(element, jo);
			}
		}
		
		return jo;
	}
	
	/**
	 * 转换string类型
	 * @param stringDataType DataDictionary成员
	 * @param jo 
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public static JSONObject StringDataTypeXml2Json(Element stringDataType, JSONObject jo) {
		if (jo == null) {
			jo = new JSONObject();
		}
		
		jo.put("qname", "DataType");
		List<Attribute> attrs = stringDataType.attributes();
		
		for (Iterator<Attribute> iterator = attrs.iterator(); iterator.hasNext();) {
			Attribute attribute = iterator.next();
			jo.put(attribute.getName(), attribute.getStringValue());
		}
		
		// As with component types, a Properties child is required here, or the helper call throws
		// NullPointerException.
		Element properties = (Element) stringDataType.selectSingleNode("Properties");
		dealElementProperties1(properties, jo);
		
		Node dataTypeRelation = stringDataType.selectSingleNode("DataTypeRelation");
		// DataTypeRelation is optional; when absent, the key is left out entirely.
		if (dataTypeRelation != null) {
			jo.put("DataTypeRelation", dealDataTypeRelation((Element) dataTypeRelation));
		}
		
		return jo;
	}

	/**
	 * 把DataTypeRelation转换为JSONObject
	 * @param dataTypeRelation
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public static JSONObject dealDataTypeRelation(Element dataTypeRelation) {
		JSONObject jo = new JSONObject();
		jo.put("qname", "DataTypeRelation");
		List<Attribute> attrs = dataTypeRelation.attributes();
		
		for (Iterator<Attribute> iterator = attrs.iterator(); iterator.hasNext();) {
			Attribute attribute = iterator.next();
			jo.put(attribute.getName(), attribute.getStringValue());
		}
		
		JSONArray jarray = new JSONArray();
		// Attached before filling, so a relation with no item children still gets an empty
		// DataTypeRelationItems array.
		jo.put("DataTypeRelationItems", jarray);
		
		List<Element> els = dataTypeRelation.elements();
		for (Iterator<Element> iterator = els.iterator(); iterator.hasNext();) {
			Element element = iterator.next();
			String eqname = element.getName();
			if ("Properties".equals(eqname)) {
				dealElementProperties1(element, jo);
			} else {
				// Every non-Properties child becomes a relation item in document order, whatever
				// its tag.
				jarray.add(dealDataTypeRelationItem(element));
			}
		}
		
		return jo;
	}

	/**
	 * 把DataTypeRelationItem转换为JSONObject
	 * @param dataTypeRelationItem
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public static JSONObject dealDataTypeRelationItem(Element dataTypeRelationItem) {
		JSONObject jo = new JSONObject();
		// Attributes are copied after the tag, so each item holds qname, its XML attributes and,
		// if present, a Properties map.
		jo.put("qname", "DataTypeRelationItem");
		List<Attribute> attrs = dataTypeRelationItem.attributes();
		
		for (Iterator<Attribute> iterator = attrs.iterator(); iterator.hasNext();) {
			Attribute attribute = iterator.next();
			jo.put(attribute.getName(), attribute.getStringValue());
		}
		
		List<Element> els = dataTypeRelationItem.elements();
		for (Iterator<Element> iterator = els.iterator(); iterator.hasNext();) {
			Element element = iterator.next();
			String eqname = element.getName();
			if ("Properties".equals(eqname)) {
				dealElementProperties1(element, jo);
			}
		}
		
		return jo;
	}
	
	/**
	 * 把Table转换为JSONObject
	 * @param table Tables成员
	 * @param jo 
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public static JSONObject TableXml2Json(Element table, JSONObject jo) {
		if (jo == null) {
			jo = new JSONObject();
		}
		
		jo.put("qname", "Table");
		List<Attribute> attrs = table.attributes();
		
		for (Iterator<Attribute> iterator = attrs.iterator(); iterator.hasNext();) {
			Attribute attribute = iterator.next();
			jo.put(attribute.getName(), attribute.getStringValue());
		}
		
		// Properties, TableFields, TableIndexes and TableFieldGroups are all required children. A
		// missing one yields null from selectSingleNode and a NullPointerException in the helper
		// it is passed to.
		Element properties = (Element) table.selectSingleNode("Properties");
		dealElementProperties1(properties, jo);
		
		Node tableFields = table.selectSingleNode("TableFields");
		// Fields come back as a plain array, while indexes and field groups below come back as
		// objects that wrap their arrays.
		jo.put("TableFields", dealTableFields((Element) tableFields));
		
		Node tableIndexes = table.selectSingleNode("TableIndexes");
		jo.put("TableIndexes", dealTableIndexes((Element) tableIndexes));
		
		Node tableFieldGroups = table.selectSingleNode("TableFieldGroups");
		jo.put("TableFieldGroups", dealTableFieldGroups((Element) tableFieldGroups));
		
		return jo;
	}

	private static JSONObject dealTableFieldGroups(Element tableFieldGroups) {
		JSONObject jo = new JSONObject();
		jo.put("qname", "TableFieldGroups");
		@SuppressWarnings("unchecked")
		List<Attribute> attrs = tableFieldGroups.attributes();
		for (Iterator<Attribute> iterator = attrs.iterator(); iterator.hasNext();) {
			Attribute attribute = iterator.next();
			jo.put(attribute.getName(), attribute.getStringValue());
		}
		
		// id is written after the attributes, so it overrides an id attribute on the XML element,
		// whereas qname is written before them and can be overridden.
		jo.put("id", "TableFieldGroups");
		JSONArray jarray = new JSONArray();
		jo.put("FieldGroups", jarray);
		
		@SuppressWarnings("unchecked")
		List<Element> els = tableFieldGroups.elements();
		// Every child is converted as a field group; there is no Properties check here, so a
		// Properties child would be treated as a group too.
		for (Iterator<Element> iterator = els.iterator(); iterator.hasNext();) {
			Element tableFieldGroup = iterator.next();
			jarray.add(dealTableFieldGroup(tableFieldGroup));
		}
		
		return jo;
	}

	private static JSONObject dealTableFieldGroup(Element tableFieldGroup) {
		JSONObject jo = new JSONObject();
		jo.put("qname", "TableFieldGroup");
		
		@SuppressWarnings("unchecked")
		List<Attribute> attrs = tableFieldGroup.attributes();
		for (Iterator<Attribute> iterator = attrs.iterator(); iterator.hasNext();) {
			Attribute attribute = iterator.next();
			jo.put(attribute.getName(), attribute.getStringValue());
		}
		
		JSONArray jarray = new JSONArray();
		jo.put("FieldGroupItems", jarray);
		
		@SuppressWarnings("unchecked")
		List<Element> els = tableFieldGroup.elements();
		for (Iterator<Element> iterator = els.iterator(); iterator.hasNext();) {
			Element element = iterator.next();
			String eqname = element.getName();
			// A group's Properties child fills the group's own Properties key. Every other child
			// becomes an entry in FieldGroupItems.
			if ("Properties".equals(eqname)) {
				dealElementProperties1(element, jo);
			} else {
				jarray.add(dealTableGroupItem(element));
			}
		}
		
		return jo;
	}

	private static JSONObject dealTableGroupItem(Element tableGroupItem) {
		JSONObject jo = new JSONObject();
		// Group items keep only attributes and an optional Properties map; no deeper nesting is
		// converted.
		jo.put("qname", "TableGroupItem");
		
		@SuppressWarnings("unchecked")
		List<Attribute> attrs = tableGroupItem.attributes();
		for (Iterator<Attribute> iterator = attrs.iterator(); iterator.hasNext();) {
			Attribute attribute = iterator.next();
			jo.put(attribute.getName(), attribute.getStringValue());
		}
		
		@SuppressWarnings("unchecked")
		List<Element> els = tableGroupItem.elements();
		for (Iterator<Element> iterator = els.iterator(); iterator.hasNext();) {
			Element element = iterator.next();
			String eqname = element.getName();
			if ("Properties".equals(eqname)) {
				dealElementProperties1(element, jo);
			}
		}
		
		return jo;
	}

	private static JSONObject dealTableIndexes(Element tableIndexes) {
		JSONObject jo = new JSONObject();
		jo.put("qname", "TableIndexes");
		
		@SuppressWarnings("unchecked")
		List<Attribute> attrs = tableIndexes.attributes();
		for (Iterator<Attribute> iterator = attrs.iterator(); iterator.hasNext();) {
			Attribute attribute = iterator.next();
			jo.put(attribute.getName(), attribute.getStringValue());
		}
		
		// As in dealTableFieldGroups, the id marker overrides any XML id attribute, while qname
		// can be overridden by an attribute.
		jo.put("id", "TableIndexes");
		JSONArray jarray = new JSONArray();
		jo.put("Indexes", jarray);
		@SuppressWarnings("unchecked")
		List<Element> els = tableIndexes.elements();
		// Every child becomes an index, with no Properties check, in document order.
		for (Iterator<Element> iterator = els.iterator(); iterator.hasNext();) {
			Element tableIndex = iterator.next();
			jarray.add(dealTableIndex(tableIndex));
		}
		
		return jo;
	}

	private static JSONObject dealTableIndex(Element tableIndex) {
		JSONObject jo = new JSONObject();
		jo.put("qname", "TableIndex");
		
		@SuppressWarnings("unchecked")
		List<Attribute> attrs = tableIndex.attributes();
		for (Iterator<Attribute> iterator = attrs.iterator(); iterator.hasNext();) {
			Attribute attribute = iterator.next();
			jo.put(attribute.getName(), attribute.getStringValue());
		}
		
		// Attached before the loop, so an index without item children still has an empty
		// IndexItems array.
		JSONArray jarray = new JSONArray();
		jo.put("IndexItems", jarray);
		@SuppressWarnings("unchecked")
		List<Element> els = tableIndex.elements();
		for (Iterator<Element> iterator = els.iterator(); iterator.hasNext();) {
			Element element = iterator.next();
			String eqname = element.getName();
			if ("Properties".equals(eqname)) {
				dealElementProperties1(element, jo);
			} else {
				// Each non-Properties child, typically one per indexed column, becomes an item in
				// document order.
				jarray.add(dealTableIndexItem(element));
			}
		}
		
		return jo;
	}

	/**
	 * 转换TableIndex/TableIndexItem
	 * @param tableIndexItem 
	 * @return
	 */
	private static JSONObject dealTableIndexItem(Element tableIndexItem) {
		JSONObject jo = new JSONObject();
		// Same shape as the other leaf converters: qname, copied attributes, and a Properties map
		// only when a Properties child exists.
		jo.put("qname", "TableIndexItem");
		
		@SuppressWarnings("unchecked")
		List<Attribute> attrs = tableIndexItem.attributes();
		for (Iterator<Attribute> iterator = attrs.iterator(); iterator.hasNext();) {
			Attribute attribute = iterator.next();
			jo.put(attribute.getName(), attribute.getStringValue());
		}
		
		@SuppressWarnings("unchecked")
		List<Element> els = tableIndexItem.elements();
		for (Iterator<Element> iterator = els.iterator(); iterator.hasNext();) {
			Element element = iterator.next();
			String eqname = element.getName();
			if ("Properties".equals(eqname)) {
				dealElementProperties1(element, jo);
			}
		}
		
		return jo;
	}

	/**
	 * 转换Table/TableFields
	 * @param tableFields 
	 * @return
	 */
	private static JSONArray dealTableFields(Element tableFields) {
		// Returns a bare array rather than an object: the TableFields element's own attributes are
		// dropped, and every child, including any Properties element, is converted as a field.
		JSONArray jarray = new JSONArray();
		@SuppressWarnings("unchecked")
		List<Element> els = tableFields.elements();
		for (Iterator<Element> iterator = els.iterator(); iterator.hasNext();) {
			Element element = iterator.next();
			jarray.add(dealTableField(element));
		}
		
		return jarray;
	}

	/**
	 * 转换Table/TableFields/TableField
	 * @param tableField
	 * @return
	 */
	private static JSONObject dealTableField(Element tableField) {
		JSONObject jo = new JSONObject();
		// Fields keep only attributes and an optional Properties map; nested elements other than
		// Properties are ignored.
		jo.put("qname", "TableField");
		
		@SuppressWarnings("unchecked")
		List<Attribute> attrs = tableField.attributes();
		for (Iterator<Attribute> iterator = attrs.iterator(); iterator.hasNext();) {
			Attribute attribute = iterator.next();
			jo.put(attribute.getName(), attribute.getStringValue());
		}
		
		@SuppressWarnings("unchecked")
		List<Element> els = tableField.elements();
		for (Iterator<Element> iterator = els.iterator(); iterator.hasNext();) {
			Element element = iterator.next();
			String eqname = element.getName();
			if ("Properties".equals(eqname)) {
				dealElementProperties1(element, jo);
			}
		}
		
		return jo;
	}
	
	/**
	 * 转换节点Properties成员
	 * @param properties Properties节点
	 * @param jo 
	 */
	@SuppressWarnings("unchecked")
	private static void dealElementProperties1(Element properties, JSONObject jo) {
		// Only direct children tagged Property are read. The Properties map is attached to jo
		// before filling and replaces any earlier Properties entry, so with several Properties
		// children on one element the last one wins.
		List<Element> pros = (List<Element>) properties.elements("Property");
		JSONObject prosObject = new JSONObject();
		jo.put("Properties", prosObject);
		
		for (Iterator<Element> iterator = pros.iterator(); iterator.hasNext();) {
			Element property = iterator.next();
			JSONObject pro = new JSONObject();
			List<Attribute> attrs = property.attributes();
			
			// Attributes of the Property element are copied first, so the V entry written right
			// after overrides an attribute named V.
			for (Iterator<Attribute> iteratorProperty = attrs.iterator(); iteratorProperty.hasNext();) {
				Attribute attribute = iteratorProperty.next();
				pro.put(attribute.getName(), attribute.getStringValue());
			}
			
			// V Value
			pro.put("V", property.selectSingleNode("Value").getStringValue());
			// Each property is keyed by the text of its Name child, and Name and Value children
			// are both required because getStringValue is called on each lookup without a null
			// check. For example, Property with Name Label and Value OK becomes Properties.Label =
			// {V: "OK"}; a repeated Name keeps the later property.
			prosObject.put(property.selectSingleNode("Name").getStringValue(), pro);
		}
	}
	
	/**
	 * 表单DOM4J转换为Json数据
	 * @param form Form全部节点
	 * @param jo JSONObject 
	 * @return JSONObject
	 */
	@SuppressWarnings("unchecked")
	public static JSONObject FormXml2Json(Element form, JSONObject jo) {
		if (jo == null) {
			jo = new JSONObject();
		}
		
		// qname is set before the attributes, so a form attribute named qname replaces it.
		jo.put("qname", "Form");
		
		List<Attribute> attrs = form.attributes();
		for (Iterator<Attribute> iterator = attrs.iterator(); iterator.hasNext();) {
			Attribute attribute = iterator.next();
			jo.put(attribute.getName(), attribute.getStringValue());
		}
		
		// 处理Properties
		Element properties = (Element) form.selectSingleNode("Properties");
		// Form properties go through dealElementProperties, which stores each value under Value
		// rather than V, so form JSON and GOT JSON differ in that key.
		dealElementProperties(properties, jo);
		
		// 处理DataSources
		Node formDataSources = form.selectSingleNode("FormDataSources");
		// FormDataSources and FormDesign are both required; a missing one gives null from
		// selectSingleNode and a NullPointerException in its converter.
		jo.put("FormDataSources", dealDataSources((Element) formDataSources));
		
		// 处理Formdesign
		Node formDesign = form.selectSingleNode("FormDesign");
		jo.put("FormDesign", dealFormDesign((Element) formDesign));
		
		return jo;
	}

	/**
	 * 表单的FormDesign/Formdesign转换为Json对象
	 * 
	 * @param formDesign
	 * @return
	 */
	@SuppressWarnings("unchecked")
	private static JSONObject dealFormDesign(Element formDesign) {
		JSONObject jo = new JSONObject();
		jo.put("qname", "Design");
		
		List<Attribute> attrs = formDesign.attributes();
		for (Iterator<Attribute> iterator = attrs.iterator(); iterator.hasNext();) {
			Attribute attribute = iterator.next();
			jo.put(attribute.getName(), attribute.getStringValue());
		}
		
		// id is written after the attributes and overrides any id attribute; the design itself is
		// tagged Design.
		jo.put("id", "Design");
		JSONArray jarray = new JSONArray();
		jo.put("FormItem", jarray);
		
		List<Element> els = formDesign.elements();
		for (Iterator<Element> iterator = els.iterator(); iterator.hasNext();) {
			Element element = iterator.next();
			String eqname = element.getName();
			if ("Properties".equals(eqname)) {
				dealElementProperties(element, jo);
			} else {
				// Every non-Properties child of the design becomes a top-level FormItem in
				// document order, whatever its tag.
				jarray.add(dealFormItem(element));
			}
		}
		
		return jo;
	}
	
	/**
	 * 表单的FormItem部分节点处理。是递归处理。
	 * @param formItem
	 * @return
	 */
	@SuppressWarnings("unchecked")
	private static JSONObject dealFormItem(Element formItem) {
		JSONObject jo = new JSONObject();
		jo.put("qname", "FormItem");
		List<Attribute> attrs = formItem.attributes();
		
		for (Iterator<Attribute> iterator = attrs.iterator(); iterator.hasNext();) {
			Attribute attribute = iterator.next();
			jo.put(attribute.getName(), attribute.getStringValue());
		}
		
		JSONArray jarray = new JSONArray();
		// Each form item gets its own FormItem array for children, which stays empty for leaf
		// items.
		jo.put("FormItem", jarray);
		
		List<Element> els = formItem.elements();
		for (Iterator<Element> iterator = els.iterator(); iterator.hasNext();) {
			Element element = iterator.next();
			String eqname = element.getName();
			if ("Properties".equals(eqname)) {
				dealElementProperties(element, jo);
			} else {
				// Recursion: every non-Properties child is treated as a nested FormItem whatever
				// its tag, so the JSON mirrors the XML nesting and the call depth equals the XML
				// depth.
				jarray.add(dealFormItem(element));
			}
		}
		return jo;
	}

	/**
	 * 表单的DataSource部分转换
	 * @param formDataSources of DOM4j Node
	 * @return JSONObject
	 */
	@SuppressWarnings("unchecked")
	private static JSONObject dealDataSources(Element formDataSources) {
		JSONObject jo = new JSONObject();
		jo.put("qname", "FormDataSources");
		List<Attribute> attrs = formDataSources.attributes();
		for (Iterator<Attribute> iterator = attrs.iterator(); iterator.hasNext();) {
			Attribute attribute = iterator.next();
			jo.put(attribute.getName(), attribute.getStringValue());
		}
		// Written after the attributes, so it overrides an id attribute on FormDataSources.
		jo.put("id", "FormDataSources");
		JSONArray jarray = new JSONArray();
		jo.put("DataSources", jarray);
		
		//处理Properties及各DataSource成员
		List<Element> els = formDataSources.elements();
		for (Iterator<Element> iterator = els.iterator(); iterator.hasNext();) {
			Element element = iterator.next();
			String eqname = element.getName();
			if ("Properties".equals(eqname)) {
				dealElementProperties(element, jo);
			} else {
				// Every non-Properties child becomes one data source, in document order.
				jarray.add(dealFormDataSource(element));
			}
		}
		
		return jo;
	}
	
	/**
	 * 转换单个数据源
	 * @param formDataSource
	 * @return
	 */
	@SuppressWarnings("unchecked")
	private static JSONObject dealFormDataSource(Element formDataSource) {
		JSONObject jo = new JSONObject();
		jo.put("qname", "FormDataSource");
		List<Attribute> attrs = formDataSource.attributes();
		for (Iterator<Attribute> iterator = attrs.iterator(); iterator.hasNext();) {
			Attribute attribute = iterator.next();
			jo.put(attribute.getName(), attribute.getStringValue());
		}
		// A Properties child is required on each data source; with none, dealElementProperties
		// throws NullPointerException.
		Element properties = (Element) formDataSource.selectSingleNode("Properties");
		dealElementProperties(properties, jo);
		
		// FormDataSourceFields is required too, since elements() is called on the lookup result
		// directly.
		Element formDataSourceFields = (Element) formDataSource.selectSingleNode("FormDataSourceFields");
		JSONArray jarray = new JSONArray();
		jo.put("FormDataSourceFields", jarray);
		
		List<Element> els = formDataSourceFields.elements();
		for (Iterator<Element> iterator = els.iterator(); iterator.hasNext();) {
			Element element = iterator.next();
			String eqname = element.getName();
			if ("Properties".equals(eqname)) {
				// A Properties child inside the fields container is written to the data source's
				// own Properties key, replacing the map built from the data source's Properties
				// above. The same holds for the two containers below.
				dealElementProperties(element, jo);
			} else {
				jarray.add(dealFormDataSourceField(element));
			}
		}
		
		// FormDataSourceFieldGroups is required, for the same reason as FormDataSourceFields.
		Element formDataSourceGroups = (Element) formDataSource.selectSingleNode("FormDataSourceFieldGroups");
		JSONArray jarray1 = new JSONArray();
		jo.put("FormDataSourceFieldGroups", jarray1);
		
		List<Element> els1 = formDataSourceGroups.elements();
		for (Iterator<Element> iterator = els1.iterator(); iterator.hasNext();) {
			Element element = iterator.next();
			String eqname = element.getName();
			if ("Properties".equals(eqname)) {
				dealElementProperties(element, jo);
			} else {
				// Group entries are converted by dealFormDataSourceField, so each comes out tagged
				// FormDataSourceField with its attributes and optional Properties map.
				jarray1.add(dealFormDataSourceField(element));
			}
		}
		
		// FormDataSourceRelation is required as well, and its result is an array even though the
		// XML container is singular.
		Element formDataSourceRelation = (Element) formDataSource.selectSingleNode("FormDataSourceRelation");
		JSONArray jarray2 = new JSONArray();
		jo.put("FormDataSourceRelation", jarray2);
		
		List<Element> els2 = formDataSourceRelation.elements();
		for (Iterator<Element> iterator = els2.iterator(); iterator.hasNext();) {
			Element element = iterator.next();
			String eqname = element.getName();
			if ("Properties".equals(eqname)) {
				dealElementProperties(element, jo);
			} else {
				// Relation entries are likewise converted by dealFormDataSourceField and tagged
				// FormDataSourceField.
				jarray2.add(dealFormDataSourceField(element));
			}
		}
		
		return jo;
	}
	
	/**
	 * 数据源的FormDataSourceFields/FormDataSourceFields部分，一个数据源有可能有多个，所以需要遍历。
	 * @param formDataSourceField
	 * @return
	 */
	@SuppressWarnings("unchecked")
	private static JSONObject dealFormDataSourceField(Element formDataSourceField) {
		JSONObject jo = new JSONObject();
		// qname is set first and can be replaced by an attribute of the same name copied below.
		jo.put("qname", "FormDataSourceField");
		
		List<Attribute> attrs = (List<Attribute>) formDataSourceField.attributes();
		
		for (Iterator<Attribute> iterator = attrs.iterator(); iterator.hasNext();) {
			Attribute attribute = iterator.next();
			jo.put(attribute.getName(), attribute.getStringValue());
		}
		// Only Properties children are read; any other nested elements of the entry are ignored.
		List<Element> els = (List<Element>) formDataSourceField.elements();
		for (Iterator<Element> iterator = els.iterator(); iterator.hasNext();) {
			Element element = iterator.next();
			String eqname = element.getName();
			if ("Properties".equals(eqname)) {
				dealElementProperties(element, jo);
			}
		}
		return jo;
	}
	
	/**
	 * 把表单的Properties字段转换为JSONObject，放在父元素的属性“Properties”里
	 * @param properties DOM4J 的Properties元素
	 * @param jo JSON的父元素
	 */
	@SuppressWarnings("unchecked")
	private static void dealElementProperties(Element properties, JSONObject jo){
		// Only direct Property children are read, and the new map replaces any Properties entry
		// already on jo, including one set from an earlier Properties element.
		List<Element> pros = (List<Element>) properties.elements("Property");
		JSONObject prosObject = new JSONObject();
	
		jo.put("Properties", prosObject);
		
		for (Iterator<Element> iterator = pros.iterator(); iterator.hasNext();) {
			Element property = iterator.next();
			JSONObject pro = new JSONObject();
			List<Attribute> attrs = property.attributes();
			for (Iterator<Attribute> iteratorProperty = attrs.iterator(); iteratorProperty.hasNext();) {
				Attribute attribute = iteratorProperty.next();
				pro.put(attribute.getName(), attribute.getStringValue());
			}
			// Written after the attributes, so it overrides an attribute named Value. The Value
			// child must exist, or getStringValue is called on null.
			pro.put("Value", property.selectSingleNode("Value").getStringValue());
			// Keyed by the Name child's text, which must exist. For example, Property with Name
			// Width and Value 120 gives Properties.Width = {Value: "120"}; a repeated Name keeps
			// the later property.
			prosObject.put(property.selectSingleNode("Name").getStringValue(), pro);
		}
	}
}
