/*
 * Checks that a table class compiled only into a layer's own classes directory is mapped and can
 * be stored. The test builds a layer cus on disk with its layer file and table XML, and writes a
 * record class source under home/src. It compiles that source with the system Java compiler into
 * cus/classes. It then starts a Spring context on a mock servlet context and ERPServer, switches
 * the thread to the demo data area, and loads the class by name. Inside one session run it inserts
 * one instance, counts the rows through the mapped entity name, and drops the table.
 */
package dravedor.erp.gotmodel.table;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dravedor.erp.HomeTestBase;
import dravedor.erp.framework.core.ERPServer;
import dravedor.erp.framework.core.ObjectContainer;
import dravedor.erp.framework.data.DataAreaSwitcher;
import dravedor.erp.framework.data.DravedorSessionCallBack;
import dravedor.erp.framework.data.DravedorSessionTemplate;
import dravedor.erp.framework.hibernate.MappingUtils;
import dravedor.erp.framework.util.ClassUtils;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.Collections;

import javax.tools.ToolProvider;

import org.apache.commons.io.FileUtils;
import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockServletContext;
import org.springframework.web.context.ContextLoader;

/** At start, a table class that only a layer's class loader sees is mapped and stored. */
class LayerTableMappingTest extends HomeTestBase {

	@Test
	void tableClassOfALayerIsStored() throws Exception {
		// home comes from HomeTestBase; the layer directory sits under it.
		File cus = new File(home, "layers/cus");
		FileUtils.write(new File(cus, "layer.xml"), "<Layer lowerLayer=\"sys\"/>", StandardCharsets.UTF_8);
		// Table CusMemo with id 3950 and a single field Note, whose name matches the private field
		// of the compiled class below.
		FileUtils.write(new File(cus, "got/tables/CusMemo.xml"), "<Table id=\"3950\" name=\"CusMemo\" createdLayer=\"cus\" modifiedLayer=\"cus\">"
				+ "<Properties/><TableFields><TableField id=\"1\" name=\"Note\" extends=\"2001\"/></TableFields><TableIndexes/></Table>",
				StandardCharsets.UTF_8);
		new File(cus, "resource").mkdirs();
		// The source lives outside the layer and compiles into cus/classes, so the class is not on
		// the test class path itself.
		File source = new File(home, "src/dravedor/erp/layers/cus/tables/CusMemo.java");
		FileUtils.write(source, "package dravedor.erp.layers.cus.tables; public class CusMemo extends " + DravedorRecord.class.getName()
				+ " { private String Note; public String getNote() { return Note; } public void setNote(String n) { Note = n; } }",
				StandardCharsets.UTF_8);
		new File(cus, "classes").mkdirs();
		// The compiler gets the test's own class path so DravedorRecord resolves; a return value
		// of 0 means compilation succeeded.
		assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, "-cp", System.getProperty("java.class.path"),
				"-d", new File(cus, "classes").getPath(), source.getPath()));

		// The old temp directory is kept so the finally block can restore it after the server
		// stops.
		String tmpDir = System.getProperty("java.io.tmpdir");
		System.setProperty("java.io.tmpdir", new File(home, "work").getAbsolutePath());
		MockServletContext servletContext = new MockServletContext();
		servletContext.addInitParameter(ContextLoader.CONFIG_LOCATION_PARAM, "classpath:applicationContext.xml");
		// The Spring context is initialised on the servlet context before ERPServer.start receives
		// it.
		new ContextLoader().initWebApplicationContext(servletContext);
		try {
			assertTrue(ERPServer.start(servletContext));
			DataAreaSwitcher switcher = ObjectContainer.getInstance(DataAreaSwitcher.class, "6F8618FF-8B86-D011-B52D-00C06FC868FF");
			switcher.startUsingDataArea("demo");
			try {
				// The cast picks the DravedorSessionCallBack overload so the run returns the Long
				// counted inside it.
				long count = DravedorSessionTemplate.run((DravedorSessionCallBack<Long>) () -> {
					// Loaded by name through ClassUtils, since the class exists only as compiled
					// layer output.
					DravedorRecord memo = (DravedorRecord) ClassUtils.loadClass("dravedor.erp.layers.cus.tables.CusMemo")
							.getDeclaredConstructor().newInstance();
					memo.init();
					memo.getClass().getMethod("setNote", String.class).invoke(memo, "便签");
					memo.insert();
					// getMappingEntityName turns the table name into the entity name used in the
					// query; count(*) yields a Long in the first element.
					long rows = DAOHelper.<Long>getPropertiesList("select count(*) from " + MappingUtils.getMappingEntityName("CusMemo"),
							Collections.emptyMap()).get(0);
					// Dropped inside the same run so the next test finds no CusMemo table.
					DravedorRecord.currentSession().getSession(DravedorRecord.SESSION_KEY)
							.doWork(c -> c.createStatement().execute("drop table CusMemo"));
					return rows;
				});
				assertEquals(1, count);
			} finally {
				switcher.endUsingDataArea("demo");
			}
		} finally {
			// Teardown runs in reverse order of setup: stop the server, close the Spring context,
			// then restore the temp directory.
			ERPServer.stop();
			new ContextLoader().closeWebApplicationContext(servletContext);
			System.setProperty("java.io.tmpdir", tmpDir);
		}
	}
}
