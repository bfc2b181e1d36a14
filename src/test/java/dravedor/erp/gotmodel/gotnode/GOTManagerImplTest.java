/*
 * Writes small model folders into a JUnit temp directory and loads them with a fresh
 * GOTManagerImpl. The tests check the errors the loader raises and how menu item labels are
 * resolved. The manager is registered in ObjectContainer before each test, and the container is
 * cleared after each one.
 */
package dravedor.erp.gotmodel.gotnode;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dravedor.erp.framework.core.ObjectContainer;
import dravedor.erp.framework.exception.ERPException;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import org.apache.commons.io.FileUtils;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Loader rules on small model folders written here
 */
class GOTManagerImplTest {
	@TempDir
	File got;
	/**
	 * A new instance for each test, since JUnit creates the test object anew for each test method.
	 */
	GOTManagerImpl gotManager = new GOTManagerImpl();

	@BeforeEach
	void register() {
		ObjectContainer.registerInstance(GOTManager.class, gotManager);
	}

	@AfterEach
	void remove() {
		ObjectContainer.clear();
	}

	private void write(String path, String xml) throws IOException {
		FileUtils.write(new File(got, path), xml, StandardCharsets.UTF_8);
	}

	private String loadFails() {
		// Returns the message so that each caller can check which rule failed.
		return assertThrows(ERPException.class, () -> gotManager.loadModel(got)).getMessage();
	}

	@Test
	void refusesBrokenModels() throws IOException {
		// A folder that does not exist is refused with a message containing 不存在 ("does not
		// exist").
		assertTrue(assertThrows(ERPException.class, () -> gotManager.loadModel(new File(got, "none"))).getMessage().contains("不存在"));

		write("datatypes/Qty.xml", "<DataType id=\"1\" name=\"Qty\" type=\"Long\"/>");
		// A DataType of type Long is refused, and the message names the file.
		assertTrue(loadFails().contains("Qty.xml"));

		write("datatypes/Qty.xml", "<DataType id=\"1\" name=\"Qty\" type=\"String\"/>");
		// The name Qty is now used by both a data type and a table, so loading fails with 重复
		// ("duplicate") in the message.
		write("tables/Qty.xml", "<Table id=\"1\" name=\"Qty\"/>");
		assertTrue(loadFails().contains("重复"));

		// A Form element in the tables folder is refused, and the message names the folder.
		write("tables/Qty.xml", "<Form id=\"2\" name=\"Qty\"/>");
		assertTrue(loadFails().contains("tables"));
	}

	@Test
	void menuItemLabelFallsBackOrFailsOnMissingForm() throws IOException {
		// A URL menu item has no form to take a label from, so its label falls back to its name
		// "Web".
		write("menuitems/Web.xml", "<MenuItem id=\"1\" name=\"Web\"><Properties><Property><Name>MenuItemSourceType</Name><Value>URL</Value></Property>"
				+ "<Property><Name>URL</Name><Value>http://x</Value></Property></Properties></MenuItem>");
		write("menuitems/Lost.xml", "<MenuItem id=\"2\" name=\"Lost\"><Properties><Property refentityid=\"9\"><Name>MenuItemSourceType</Name>"
				+ "<Value>Form</Value></Property></Properties></MenuItem>");
		gotManager.loadModel(got);
		assertEquals("Web", gotManager.getMenuItem("1").getLabel());
		// Loading succeeds even though form 9 is missing; only asking for the label of the menu
		// item that points at it throws.
		assertThrows(ERPException.class, () -> gotManager.getMenuItem("2").getLabel());
	}
}
