/*
 * Writes a class and a solution form into the sys model folder, loads the model once, and
 * registers dynamic button groups through FormItemRegistry to check how they are injected into a
 * form's XML and design. A registered item is inserted into its form and remembered per form.
 * Re-initialising the form, initialising the solution and reloading the whole model each re-apply
 * the remembered items. Publishing SolutionUnLoadedEvent for the solution forgets its items and
 * re-initialises the form without them. Both tests share the static model and registry, so each
 * one ends by unloading the solution.
 */
package dravedor.erp.gotmodel.gotnode;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dravedor.erp.HomeTestBase;
import dravedor.erp.framework.core.FrameworkManager;
import dravedor.erp.framework.core.ObjectContainer;
import dravedor.erp.framework.event.ApplicationEventHelper;
import dravedor.erp.framework.event.SolutionUnLoadedEvent;
import dravedor.erp.framework.exception.ERPException;
import dravedor.erp.gotmodel.core.GOTModelManager;
import dravedor.erp.gotmodel.gotnode.dynamic.FormItemRegistry;
import dravedor.erp.gotmodel.gotnode.dynamic.form.ButtonDefinition;
import dravedor.erp.gotmodel.gotnode.dynamic.form.ButtonGroupDefinition;
import dravedor.erp.gotmodel.gotnode.dynamic.form.FormItemDefinitionFactory;
import dravedor.erp.gotmodel.gotnode.dynamic.form.FormItemMethod;
import dravedor.erp.gotmodel.services.GOTService;

import java.io.File;
import java.nio.charset.StandardCharsets;

import org.apache.commons.io.FileUtils;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * On the shipped sys form 4001 and a solution (app layer) form demo.Order; button methods
 * call the sys layer's class Greeter through the registered layer class locator.
 */
class FormItemRegistryImplTest extends HomeTestBase {
	static File modelDir;
	static GOTManager gotManager;
	static FormItemRegistry registry;

	@BeforeAll
	static void loadModel() throws Exception {
		// Greeter, id 7001, is the class whose greet method the buttons below call.
		modelDir = new File(home, "layers/sys");
		FileUtils.write(new File(modelDir, "got/classes/Greeter.xml"), "<Class id=\"7001\" name=\"Greeter\" createdLayer=\"sys\" modifiedLayer=\"sys\"/>",
				StandardCharsets.UTF_8);
		// demo.Order is marked as created in layer app, giving a solution form next to the shipped
		// form 4001.
		FileUtils.write(new File(modelDir, "got/forms/demo.Order.xml"), "<Form id=\"demo.Order\" name=\"demo.Order\" createdLayer=\"app\" modifiedLayer=\"app\">"
				+ "<Properties/><FormDataSources/><FormDesign/></Form>", StandardCharsets.UTF_8);
		// Objects are registered first; init then loads modelDir, and the manager and registry are
		// taken from ObjectContainer afterwards.
		FrameworkManager.registerObjects();
		GOTModelManager.registerObjects();
		GOTModelManager.init(modelDir);
		gotManager = ObjectContainer.getInstance(GOTManager.class);
		registry = ObjectContainer.getInstance(FormItemRegistry.class);
	}

	@AfterAll
	static void unloadDemo() {
		// Drops any items for the solution demo that a failed test left registered.
		ApplicationEventHelper.publishApplicationEvent(new SolutionUnLoadedEvent("demo"));
	}

	@Test
	void injectsFormItemsAndKeepsThemAcrossInitialisation() throws Exception {
		// Items made by this factory belong to the solution demo, which is what
		// SolutionUnLoadedEvent("demo") removes.
		FormItemDefinitionFactory factory = new FormItemDefinitionFactory("demo");
		// The trailing String.class is the parameter type used to find greet on class 7001.
		ButtonDefinition button = factory.createButton("4001", "DemoButton", "7001", "greet", String.class);
		// The two ids place the group: it is checked below as a child of item 1, at index 1, right
		// after that item's first child.
		ButtonGroupDefinition group = factory.createButtonGroup("4001", "DemoGroup", "1", "2").addButtonDefinition(button)
				.addMenuItemButtonDefinition(factory.createMenuItemButton("4001", "DemoMenuItem", "5001"));
		registry.registerFormItem(group);
		// Null placement ids are accepted, here on the solution form.
		registry.registerFormItem(factory.createButtonGroup("demo.Order", "OrderGroup", null, null));

		// in the XML: inside Main, right after Code, marked dynamic
		Element main = (Element) DocumentHelper.parseText(gotManager.getForm("4001").getEntityXml()).selectSingleNode("//FormItem[@id='1']");
		// Index 1 is the second FormItem child of Main, so the group sits directly after Code.
		Element injected = (Element) main.elements("FormItem").get(1);
		assertEquals("DemoGroup", injected.attributeValue("name"));
		assertEquals("true", injected.attributeValue("dynamic"));
		// The menu item keeps the menu item id 5001 it was created with as refentityid of its
		// MenuItem property.
		assertEquals("5001", injected.selectSingleNode("FormItem[@name='DemoMenuItem']/Properties/Property[Name='MenuItem']/@refentityid").getText());
		// in the design, the children under their generated parent
		GOT_Form.FormDesign design = gotManager.getForm("4001").getFormDesign();
		// The button's parent is the id generated for the group, not an id the test supplied.
		assertEquals(design.getFormItemByName("DemoGroup").getId(), design.getFormItemByName("DemoButton").parentFormItem_refId);
		assertEquals("1", design.getFormItemByName("DemoGroup").parentFormItem_refId);

		// the group's method runs on the instance util() of the class's superclass gives
		FormItemMethod method = group.getFormItemMethods().get(0);
		// invoke passes its arguments to greet, and the expected text is greet's greeting for the
		// given name.
		assertEquals("你好，张三", method.invoke("张三"));
		ERPException failed = assertThrows(ERPException.class, () -> method.invoke((Object) null));
		// greet's own message for a null name sits at the cause of the cause of the ERPException
		// that invoke throws.
		assertEquals("no name", failed.getCause().getCause().getMessage());

		// a name already registered is refused with a warning only
		registry.registerFormItem(factory.createButtonGroup("4001", "DemoButton", null, null));
		// Still one item for 4001: the duplicate name is dropped and nothing is thrown.
		assertEquals(1, registry.getFormItems("4001").size());

		// re-read from the model folder: re-applied on the form, solution and global initialise events
		ObjectContainer.getInstance(GOTService.class).reInitForm("4001");
		assertNotNull(gotManager.getForm("4001").getFormDesign().getFormItemByName("DemoMenuItem"));
		// initSolution re-applies the solution's item to demo.Order.
		gotManager.initSolution("demo");
		assertNotNull(gotManager.getForm("demo.Order").getFormDesign().getFormItemByName("OrderGroup"));
		// A full model reload keeps the items on both forms.
		GOTModelManager.init(modelDir);
		assertTrue(gotManager.getForm("4001").getEntityXml().contains("DemoButton"));
		assertNotNull(gotManager.getForm("demo.Order").getFormDesign().getFormItemByName("OrderGroup"));

		// unloading the solution drops its items and re-initialises the layer form without them
		ApplicationEventHelper.publishApplicationEvent(new SolutionUnLoadedEvent("demo"));
		assertTrue(registry.getFormItems("4001").isEmpty());
		assertTrue(registry.getFormItems("demo.Order").isEmpty());
		assertNull(gotManager.getForm("4001").getFormDesign().getFormItemByName("DemoGroup"));
		assertFalse(gotManager.getForm("4001").getEntityXml().contains("dynamic"));
	}

	@Test
	void refusesItemsThatCannotBeInjected() {
		FormItemDefinitionFactory factory = new FormItemDefinitionFactory("demo");
		// Form 9999 is not in the model, so registration throws and nothing is remembered for it.
		assertThrows(ERPException.class, () -> registry.registerFormItem(factory.createButtonGroup("9999", "X", null, null)));
		assertTrue(registry.getFormItems("9999").isEmpty());
		// a name the form design already holds: refused, the form stays as it was
		String xml = gotManager.getForm("4001").getEntityXml();
		assertThrows(ERPException.class, () -> registry.registerFormItem(factory.createButtonGroup("4001", "Grid", null, null)));
		assertEquals(xml, gotManager.getForm("4001").getEntityXml());
		assertTrue(registry.getFormItems("4001").isEmpty());
		// Re-reading the form and unloading the solution leave the shared registry and form 4001
		// without items.
		ObjectContainer.getInstance(GOTService.class).reInitForm("4001");
		ApplicationEventHelper.publishApplicationEvent(new SolutionUnLoadedEvent("demo"));

		ERPException noMethod = assertThrows(ERPException.class,
				() -> factory.createButton("4001", "B", "7001", "greet", Integer.class).getFormItemMethods().get(0).getClassMethod());
		assertTrue(noMethod.getMessage().contains("greet"));
		// reInitForm throws for a form id the model does not hold.
		assertThrows(ERPException.class, () -> ObjectContainer.getInstance(GOTService.class).reInitForm("9999"));
	}
}
