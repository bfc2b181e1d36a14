/*
 * Drives DataAreaService as a client would and checks the outcome in three places: the XML it
 * returns, the per-area config files under the home's config/dataArea folder, and the objects
 * ObjectContainer holds per area. The areas start once for the whole class and stop after it, so
 * the areas created by one test stay for later tests of the same run. Listeners on the activated
 * and disabled events record a +name or -name trace that shows the order of changes.
 */
package dravedor.erp.framework.services;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import dravedor.erp.framework.configuration.ConfigurationFactory;
import dravedor.erp.framework.configuration.ConfigurationSection;
import dravedor.erp.framework.core.ObjectContainer;
import dravedor.erp.framework.data.DataArea;
import dravedor.erp.framework.data.DataAreaManager;
import dravedor.erp.framework.data.DataAreaTestBase;
import dravedor.erp.framework.data.DravedorHibernateSessionFactory;
import dravedor.erp.framework.event.ApplicationEventHelper;
import dravedor.erp.framework.event.ApplicationListener;
import dravedor.erp.framework.event.DataAreaActivatedEvent;
import dravedor.erp.framework.event.DataAreaDisabledEvent;
import dravedor.erp.framework.exception.ERPException;
import dravedor.erp.framework.security.UserSessionManager;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Managing data areas as a client. */
class DataAreaServiceImplTest extends DataAreaTestBase {
	/**
	 * Connection URL given to the created areas; it is also the expected database.jdbc_url read
	 * back from the fourth area's file.
	 */
	private static final String URL = "jdbc:mysql://localhost:3306/dravedor";

	private final DataAreaService service = ObjectContainer.getInstance(DataAreaService.class);

	@BeforeAll
	static void start() throws IOException {
		startDataAreas();
	}

	@AfterAll
	static void stop() {
		stopDataAreas();
	}

	@Test
	void getDataAreasAppendsTheEnabledAreas() throws Exception {
		// getDataAreas returns XML text; each XPath picks an area's label by its id attribute.
		Document doc = DocumentHelper.parseText(service.getDataAreas());
		assertEquals("DataArea", doc.getRootElement().getName());
		assertEquals("第二账套", doc.valueOf("/DataArea/dataAreas/dataArea[@id='second']/label"));
		assertEquals("演示账套", doc.valueOf("/DataArea/dataAreas/dataArea[@id='demo']/label"));
	}

	@Test
	void createDisableAndEnableRewriteTheFile() {
		List<String> events = new ArrayList<>();
		ApplicationEventHelper.addApplicationListener(new ApplicationListener<DataAreaActivatedEvent>() {
			@Override
			public void onApplicationEvent(DataAreaActivatedEvent event) {
				events.add("+" + event.getDataArea());
			}
		});
		ApplicationEventHelper.addApplicationListener(new ApplicationListener<DataAreaDisabledEvent>() {
			@Override
			public void onApplicationEvent(DataAreaDisabledEvent event) {
				events.add("-" + event.getDataArea());
			}
		});

		// The five-argument form gives no driver or dialect, and the third area's file gets the
		// MariaDB dialect, while the seven-argument form writes the MySQL dialect it was given.
		service.createDataArea("third", "第三账套", URL, "dravedor", "dravedor");
		service.createDataArea("fourth", "第四账套", URL, "dravedor", "dravedor", "com.mysql.cj.jdbc.Driver", "org.hibernate.dialect.MySQL57Dialect");
		assertEquals(List.of("+third", "+fourth"), events);
		// an existing area is not created again, its file stays
		assertThrows(ERPException.class, () -> service.createDataArea("third", "重复", "jdbc:mysql://localhost:3306/none", "x", "y"));
		assertEquals("第三账套", property("third", "data_area_label"));
		assertEquals("Active", property("third", "data_area_status"));
		assertEquals("第三账套", property("third", "data_area_label"));
		assertEquals("org.hibernate.dialect.MariaDB103Dialect", property("third", "database.dialect"));
		assertEquals("org.hibernate.dialect.MySQL57Dialect", property("fourth", "database.dialect"));
		assertEquals(URL, property("fourth", "database.jdbc_url"));
		// The two areas started by the base class plus the two created in this test.
		assertEquals(Set.of(DEMO, SECOND, "third", "fourth"), names());
		// the listeners gave the new area its session store and database
		assertNotNull(ObjectContainer.getInstance(UserSessionManager.class, "third"));
		assertNotNull(ObjectContainer.getInstance(DravedorHibernateSessionFactory.class, "third"));
		assertEquals("{baseURL}/DravedorERP", ObjectContainer.getInstance(DataAreaManager.class).getDataArea("third").getServiceURL());

		service.disableDataArea("third");
		assertEquals("Disabled", property("third", "data_area_status"));
		assertFalse(names().contains("third"));
		assertNull(ObjectContainer.getInstance(UserSessionManager.class, "third"));

		service.enableDataArea("third");
		assertEquals("Active", property("third", "data_area_status"));
		assertNotNull(ObjectContainer.getInstance(UserSessionManager.class, "third"));
		// Enabling a disabled area fires DataAreaActivatedEvent again, the same event that
		// creation fires.
		assertEquals(List.of("+third", "+fourth", "-third", "+third"), events);
	}

	@Test
	void refusedChanges() {
		// Disabling DEMO while working inside DEMO is refused, as are enabling an area that is
		// already active and disabling an unknown one; DEMO's file keeps its Active status
		// throughout.
		assertThrows(ERPException.class, () -> inDataArea(DEMO, () -> {
			service.disableDataArea(DEMO);
			return null;
		}));
		assertThrows(ERPException.class, () -> service.enableDataArea(SECOND));
		assertThrows(ERPException.class, () -> service.disableDataArea("nowhere"));
		assertEquals("Active", property(DEMO, "data_area_status"));
	}

	private Set<String> names() {
		return service.getDataAreaCollection().stream().map(DataArea::getName).collect(Collectors.toSet());
	}

	/**
	 * Reads one property from the area's file dataArea.<name>.xml: names starting with database.
	 * come from the database-configuration section, all others from general-configuration, and
	 * every key gets the dravedor.framework.data. prefix. For example property("fourth",
	 * "database.jdbc_url") reads dravedor.framework.data.database.jdbc_url from
	 * database-configuration.
	 */
	private static String property(String dataArea, String name) {
		ConfigurationSection section = ObjectContainer.getInstance(ConfigurationFactory.class)
				.buildConfiguration(new File(home, "config/dataArea/dataArea." + dataArea + ".xml"))
				.getSection(name.startsWith("database.") ? "database-configuration" : "general-configuration");
		return section.getProperty("dravedor.framework.data." + name);
	}
}
