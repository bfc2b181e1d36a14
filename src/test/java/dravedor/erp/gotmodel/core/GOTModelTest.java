/*
 * Loads the root layer model from the test home after writing a report and a solution form file
 * beside it, then checks lookups, conversion to JSON, menus and data type settings. loadModel
 * writes the two files before registerObjects and GOTModelManager.init, so the loaded model
 * includes them; the GOTManager it keeps in a static field is shared by all tests and by
 * addEntities. The ids and names asserted are those of the shipped model plus the two written
 * files, which is why exactly two Form entities exist: Customer and demo.Order.
 */
package dravedor.erp.gotmodel.core;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dravedor.erp.HomeTestBase;
import dravedor.erp.framework.core.FrameworkManager;
import dravedor.erp.framework.core.ObjectContainer;
import dravedor.erp.gotmodel.datatype.DravedorDataType;
import dravedor.erp.gotmodel.gotnode.GOTManager;
import dravedor.erp.gotmodel.gotnode.GOT_DataTypeBoolean;
import dravedor.erp.gotmodel.gotnode.GOT_DataTypeComponent;
import dravedor.erp.gotmodel.gotnode.GOT_DataTypeDecimal;
import dravedor.erp.gotmodel.gotnode.GOT_Entity;
import dravedor.erp.gotmodel.gotnode.GOT_Form;
import dravedor.erp.gotmodel.gotnode.GOT_Menu;
import dravedor.erp.gotmodel.gotnode.GOT_Property_Boolean;
import dravedor.erp.gotmodel.gotnode.GOT_Property_FormDataSourceType;
import dravedor.erp.gotmodel.gotnode.GOT_Property_RoundOff;
import dravedor.erp.gotmodel.gotnode.GOT_Property_SortOrder;
import dravedor.erp.gotmodel.gotnode.GOT_Report;
import dravedor.erp.gotmodel.gotnode.GOT_Table;

import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;

import demo.layers.app.forms.Order.Form_Order;

import org.apache.commons.io.FileUtils;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * On the shipped root layer model, plus a report and a solution form written beside it
 */
class GOTModelTest extends HomeTestBase {
	static GOTManager gotManager;

	@BeforeAll
	static void loadModel() throws Exception {
		File got = new File(home, "layers/sys/got");
		// The report gets id 8001 and the name Sales, which the getEntityByName lookup below
		// finds; the form's id demo.Order is what makes it a solution entity of demo.
		FileUtils.write(new File(got, "reports/Sales.xml"), "<Report id=\"8001\" name=\"Sales\" createdLayer=\"sys\" modifiedLayer=\"sys\"/>", StandardCharsets.UTF_8);
		FileUtils.write(new File(got, "forms/demo.Order.xml"), "<Form id=\"demo.Order\" name=\"demo.Order\" createdLayer=\"app\" modifiedLayer=\"app\"/>", StandardCharsets.UTF_8);
		FrameworkManager.registerObjects();
		GOTModelManager.registerObjects();
		GOTModelManager.init();
		gotManager = ObjectContainer.getInstance(GOTManager.class);
	}

	@Test
	void loadsModelAndResolvesEntities() {
		GOT_Form form = gotManager.getForm("4001");
		GOT_Table table = gotManager.getTable("3001");
		// Customer names both a form and a table, and the EntityType or GOT class given to the
		// lookup picks which one is returned.
		assertSame(form, gotManager.getEntityByName(EntityType.Form, "Customer"));
		assertSame(table, gotManager.getEntityByName(GOT_Table.class, "Customer"));
		assertSame(gotManager.getEntity("8001"), gotManager.getEntityByName(GOT_Report.class, "Sales"));
		assertEquals(DravedorDataType.TypeDecimal, gotManager.getDataType("2002").getDravedorDataType());
		assertEquals("Customer", gotManager.getMenuItem("5001").getName());
		assertEquals("6001", gotManager.getEntityByName(EntityType.Menu, "Main").getId());
		// 3001 is a table id, so asking for it as a form gives null rather than the table.
		assertNull(gotManager.getForm("3001"));
		assertEquals(2, gotManager.getEntitys(EntityType.Form).size());

		// Entity ids are also read from model classes: the Customer table class maps to 3001 and
		// the demo Form_Order class to the solution id demo.Order.
		assertEquals("3001", GOTHelper.getEntityId(dravedor.erp.layers.sys.tables.Customer.class));
		assertEquals("demo.Order", GOTHelper.getEntityId(Form_Order.class));
		assertEquals(EntityType.Enum, GOTHelper.getEntityType("1001"));
		LayeredGOTEntityManager layered = ObjectContainer.getInstance(LayeredGOTEntityManager.class);
		assertEquals(EntityType.Table, layered.getEntityType("3001"));
		// For demo.Order the simple name is Order and the hosting solution demo; 4001, with no
		// solution part, is not a solution id.
		assertTrue(layered.isSolutionEntityId("demo.Order") && !layered.isSolutionEntityId("4001"));
		assertEquals("Order", layered.getEntitySimpleName(EntityType.Form, "demo.Order"));
		assertEquals("demo", layered.getEntityHostingSolution("demo.Order"));

		// table fields take their type from the data type or enum they extend, else from @type
		assertEquals(DravedorDataType.TypeEnum, table.getTableFieldByName("Status").getDravedorDataType());
		assertEquals(DravedorDataType.TypeDate, table.getTableFieldByName("OpenDate").getDravedorDataType());
		GOT_Table.TableIndex.TableIndexItem orderBy = table.getDefaultOrderBy().getIndexItems().get(0);
		assertEquals("Code", orderBy.getRefTableField().getName());
		assertEquals(GOT_Property_SortOrder.ASC, orderBy.getSortOrder());

		// form: data source, flattened design with properties, field group references
		assertEquals("客户", form.getFormTitle());
		assertSame(table, form.getFormDataSource("1").getRefTable());
		assertEquals(GOT_Property_FormDataSourceType.Table, form.getFormDataSources().get(0).getFormDataSourceType());
		// The nested form design is flattened into item ids 1 to 4, and per-item properties are
		// keyed by item id, so item 4's DataSource is Customer.
		assertArrayEquals(new String[] { "1", "2", "3", "4" }, form.getFormDesign().getFormItemIds());
		assertEquals("Customer", form.getFormDesign().getFormItemsProperty().get("4").get("DataSource"));
		GOT_Form.FormDesign.FormItem_FieldGroup address = (GOT_Form.FormDesign.FormItem_FieldGroup) form.getFormDesign().getFormItemByName("Address");
		// The Address field group has no data source of its own and points at the component data
		// type 2005.
		assertNull(address.getRefDataSource());
		assertSame(gotManager.getEntity("2005"), address.getComponentRefEntity());
		assertNull(form.getFormDesign().getFormItem(null));
	}

	@Test
	void turnsModelXmlIntoJson() throws Exception {
		// Rebuilds a GOT document from each loaded entity's own XML, grouped by type, plus a Menu
		// element whose nested Menu, MenuSub and MenuItem turn into the MainMenu item tree.
		Element got = DocumentHelper.createElement("GOT");
		got.addAttribute("licenseInfo", "none");
		Element dictionary = got.addElement("DataDictionary");
		addEntities(dictionary.addElement("Enums"), EntityType.Enum);
		addEntities(dictionary.addElement("DataTypes"), EntityType.DataType);
		addEntities(dictionary.addElement("Tables"), EntityType.Table);
		addEntities(got.addElement("MenuItems"), EntityType.MenuItem);
		addEntities(got.addElement("Menus"), EntityType.Menu);
		got.add(DocumentHelper.parseText("<Menu><Menu name=\"Main\"><MenuSub name=\"Basic\"><MenuItem name=\"Customer\"><Properties/></MenuItem></MenuSub></Menu></Menu>").getRootElement());

		JSONObject json = GOTXML2Json.GOTXml2Json(got);
		JSONObject dataTypes = json.getJSONObject("DataDictionary").getJSONObject("DataTypes");
		// Property values sit under V, so Amount's NumOfDecimals is 2; array items keep the
		// referenced id in refid, and the second Address item points at 2001.
		assertEquals("2", dataTypes.getJSONObject("Amount").getJSONObject("Properties").getJSONObject("NumOfDecimals").getString("V"));
		assertEquals("2001", dataTypes.getJSONObject("Address").getJSONArray("DataTypeArrayItems").getJSONObject(1).getString("refid"));
		assertEquals(2, json.getJSONObject("DataDictionary").getJSONObject("Enums").getJSONObject("CustomerStatus").getJSONArray("EnumItems").size());
		JSONObject table = json.getJSONObject("DataDictionary").getJSONObject("Tables").getJSONObject("Customer");
		assertEquals(7, table.getJSONArray("TableFields").size());
		assertEquals("1", table.getJSONObject("TableIndexes").getJSONArray("Indexes").getJSONObject(0).getJSONArray("IndexItems").getJSONObject(0).getString("refid"));
		assertEquals("4001", json.getJSONObject("MenuItems").getJSONObject("Customer").getJSONObject("Properties").getJSONObject("MenuItemSourceType").getString("refentityid"));
		assertEquals("5001", json.getJSONObject("Menus").getJSONObject("Main").getJSONObject("Basic").getJSONObject("MenuRefMenuItem").getString("refid"));
		// The Menu element becomes MainMenu, where each level's children are in items and each
		// node names its element in qname; three levels down is the MenuItem.
		assertEquals("MenuItem", json.getJSONObject("MainMenu").getJSONArray("items").getJSONObject(0).getJSONArray("items").getJSONObject(0).getJSONArray("items").getJSONObject(0).getString("qname"));
		assertEquals("none", json.getString("licenseInfo"));

		// Forms are converted on their own from their XML; the title sits under
		// Properties.Title.Value, and the second item inside the first design item is the Address
		// group.
		JSONObject form = GOTXML2Json.FormXml2Json(DocumentHelper.parseText(gotManager.getForm("4001").getEntityXml()).getRootElement(), null);
		assertEquals("客户", form.getJSONObject("Properties").getJSONObject("Title").getString("Value"));
		assertEquals("Customer", form.getJSONObject("FormDataSources").getJSONArray("DataSources").getJSONObject(0).getString("name"));
		JSONObject main = form.getJSONObject("FormDesign").getJSONArray("FormItem").getJSONObject(0);
		assertEquals("Address", main.getJSONArray("FormItem").getJSONObject(1).getString("name"));
	}

	/**
	 * Appends a parsed copy of each loaded entity's XML of one type under parent; it needs
	 * loadModel to have set gotManager.
	 */
	private static void addEntities(Element parent, EntityType entityType) throws Exception {
		for (GOT_Entity entity : gotManager.getEntitys(entityType)) {
			parent.add(DocumentHelper.parseText(entity.getEntityXml()).getRootElement());
		}
	}

	@Test
	void menusAndInheritedDataTypeSettings() {
		GOT_Menu menu = (GOT_Menu) gotManager.getEntityByName(EntityType.Menu, "Main");
		assertEquals("主菜单", menu.getLabel());
		assertTrue(menu.isVisible());
		GOT_Menu.MenuNode ref = menu.getMenuNode("2");
		assertSame(ref, menu.getMenuNodeByName("CustomerRef"));
		// no label on the reference nor on the menu item: the form title
		assertEquals("客户", ref.getLabel());
		assertEquals("Customer", ((GOT_Menu.MenuRefMenuItem) ref).getRefMenuItem().getName());
		// The same reference is also found by the id 5001 of the menu item it points to.
		assertSame(ref, menu.getMenuRefMenuItems("5001").get(0));
		GOT_Menu.MenuSub sub = (GOT_Menu.MenuSub) menu.getMenuNodes().get(0);
		assertEquals("基础资料", sub.getLabel());
		assertNull(menu.getMenuNode("1"));

		// Price 2003 stores two decimals but displays four, with half-up rounding, no thousand
		// separator and zeros shown; Amount 2002 gives -1 for its display decimals.
		GOT_DataTypeDecimal price = (GOT_DataTypeDecimal) gotManager.getDataType("2003");
		assertEquals(2, price.getNumOfDecimals());
		assertEquals(4, price.getDisplayDecimals());
		assertEquals(GOT_Property_RoundOff.HalfUp, price.getRoundOff());
		assertEquals(GOT_Property_Boolean.False, price.getThousandSeperator());
		assertEquals(GOT_Property_Boolean.True, price.getShowZero());
		assertEquals("", price.getRegular());
		assertEquals(-1, ((GOT_DataTypeDecimal) gotManager.getDataType("2002")).getDisplayDecimals());

		GOT_DataTypeBoolean flag = (GOT_DataTypeBoolean) gotManager.getDataType("2004");
		assertEquals("", flag.getDisplayStyle());
		assertEquals("1", flag.getTextTrue());
		GOT_DataTypeComponent address = (GOT_DataTypeComponent) gotManager.getDataType("2005");
		// Array items of a component resolve to their data type, so City is of type Name.
		assertEquals("Name", address.getArrayItemByName("City").getRefDataType().getName());
	}
}
