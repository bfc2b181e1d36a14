/*
 * Builds Configuration objects from XML files in the copied home and checks section and property
 * lookups. It writes a changed configuration to a new file and reads that file back in ReadWrite
 * mode. It also shows that loading and saving the written file with FileIOXML leaves its bytes
 * unchanged. A second test covers sections nested in sections, repeated section names, and a
 * malformed file.
 */
package dravedor.erp.framework.configuration;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import dravedor.erp.HomeTestBase;
import dravedor.erp.framework.core.FrameworkManager;
import dravedor.erp.framework.core.ObjectContainer;
import dravedor.erp.framework.exception.ERPException;
import dravedor.erp.framework.tools.io.FileIOXML;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;

class ConfigurationTest extends HomeTestBase {

	@Test
	void readsAndWritesConfigurationBack() throws Exception {
		FrameworkManager.registerObjects();
		// This data-area file comes from the shipped home that HomeTestBase copied, so the test
		// never touches the checkout.
		File file = new File(home, "config/dataArea/dataArea.demo.xml");
		Configuration configuration = ObjectContainer.getInstance(ConfigurationFactory.class).buildConfiguration(file);
		ConfigurationSection general = configuration.getSection("general-configuration");
		assertEquals("Active", general.getProperty("dravedor.framework.data.data_area_status"));
		// An unknown section name gives null rather than an exception.
		assertNull(configuration.getSection("none"));

		// a read-only configuration still takes in-memory changes
		general.setProperty("dravedor.framework.data.data_area_status", "Disabled");
		// Leading, trailing and doubled inner spaces check that the writer and the reader keep the
		// whitespace exactly.
		general.setProperty("dravedor.framework.data.data_area_label", " 演示  账套 ");
		File out = new File(home, "out/copy.xml");
		ObjectContainer.getInstance(ConfigurationWriter.class).writeConfiguration(configuration, out);

		Configuration again = new ConfigurationFactoryImpl().buildConfiguration(out, ConfigurationMode.ReadWrite);
		// The name is taken from the root element of the written file.
		assertEquals("configuration", again.getName());
		assertEquals("Disabled", again.getSection("general-configuration").getProperty("dravedor.framework.data.data_area_status"));
		assertEquals(" 演示  账套 ", again.getSection("general-configuration").getProperty("dravedor.framework.data.data_area_label"));
		// a file read and written again stays as it was
		String written = new String(Files.readAllBytes(out.toPath()), StandardCharsets.UTF_8);
		// The reference text is read first, and then the file is loaded and saved in place. Equal
		// strings show the save is stable and does not reformat the file again.
		FileIOXML.saveDocument(out.getPath(), FileIOXML.loadDocument(out.getPath()));
		assertEquals(written, new String(Files.readAllBytes(out.toPath()), StandardCharsets.UTF_8));
	}

	@Test
	void nestedSectionsAndBadFiles() throws Exception {
		File file = new File(home, "nested.xml");
		Files.write(file.toPath(), "<root><property name=\"a\">1</property><s><t><property name=\"b\">2</property></t></s><s/></root>"
				.getBytes(StandardCharsets.UTF_8));
		Configuration configuration = new ConfigurationFactoryImpl().buildConfiguration(file);
		assertEquals("1", configuration.getProperty("a"));
		// getSections maps a name to every section of that name, so the two <s> elements give a
		// list of two.
		assertEquals(2, configuration.getSections().get("s").size());
		// getSection returns the first "s", the one that holds <t>, and not the empty one.
		assertEquals("2", configuration.getSection("s").getSection("t").getProperty("b"));

		Files.write(file.toPath(), "<root>".getBytes(StandardCharsets.UTF_8));
		// An unclosed root element makes the build fail with an ERPException.
		assertThrows(ERPException.class, () -> new ConfigurationFactoryImpl().buildConfiguration(file));
	}
}
