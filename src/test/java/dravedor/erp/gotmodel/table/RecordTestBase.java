/*
 * Base for record tests that run against the rec layer. loadModel builds the layer's model
 * directory from the sys model plus RecOrder's XML and initialises it. startServer runs the
 * startup steps one by one, ending with the data areas and cleared thread locals, and stopServer
 * first drops the table and then tears down in reverse. Subclasses must call startServer before
 * stopServer, because both use the same static servlet context. newOrder gives an initialised
 * RecOrder with code and name set.
 */
package dravedor.erp.gotmodel.table;

import dravedor.erp.framework.core.ERPServerManager;
import dravedor.erp.framework.core.FrameworkManager;
import dravedor.erp.framework.core.LayerClassLocator;
import dravedor.erp.framework.core.LayerClassType;
import dravedor.erp.framework.core.ObjectContainer;
import dravedor.erp.framework.core.ThreadLocalManager;
import dravedor.erp.framework.data.DataAreaTestBase;
import dravedor.erp.framework.exception.ERPException;
import dravedor.erp.framework.exception.ERPExceptionType;
import dravedor.erp.gotmodel.core.GOTModelManager;
import dravedor.erp.gotmodel.gotnode.GOTManager;
import dravedor.erp.gotmodel.gotnode.GOT_Entity;
import dravedor.erp.layers.rec.tables.RecOrder;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import org.apache.commons.io.FileUtils;
import org.springframework.mock.web.MockServletContext;
import org.springframework.web.context.ContextLoader;

/**
 * The test layer rec: the shipped sys model plus the table RecOrder (id 3901, class
 * dravedor.erp.layers.rec.tables.RecOrder), found through a LayerClassLocator for that layer.
 * startServer brings it up in ERPServer's order, so the demo area's session factory maps RecOrder
 * and Hibernate creates its table; stopServer drops it.
 */
public abstract class RecordTestBase extends DataAreaTestBase {
	/**
	 * Must equal the id attribute inside TABLE.
	 */
	protected static final String TABLE_ID = "3901";
	/**
	 * Set by startServer and closed by stopServer, so stopServer needs startServer to have run
	 * first.
	 */
	private static MockServletContext servletContext;

	/**
	 * Six fields and two indexes: CodeIdx on Code, and NameIdx on Name descending, then Code; the
	 * DefaultOrderBy property names NameIdx.
	 */
	private static final String TABLE = "<Table id=\"3901\" name=\"RecOrder\" createdLayer=\"rec\" modifiedLayer=\"rec\" version=\"1\">"
			+ "<Properties><Property refinnerid=\"2\"><Name>DefaultOrderBy</Name><Value>NameIdx</Value></Property></Properties><TableFields>"
			+ "<TableField id=\"1\" name=\"Code\" extends=\"2001\"/><TableField id=\"2\" name=\"Name\" extends=\"2001\"/>"
			+ "<TableField id=\"3\" name=\"Amount\" extends=\"2002\"/><TableField id=\"4\" name=\"OpenDate\" type=\"Date\"/>"
			+ "<TableField id=\"5\" name=\"Blocked\" extends=\"2004\"/><TableField id=\"6\" name=\"Address\" extends=\"2005\"/></TableFields>"
			+ "<TableIndexes><TableIndex id=\"1\" name=\"CodeIdx\"><TableIndexItem id=\"1\" refid=\"1\"/></TableIndex>"
			+ "<TableIndex id=\"2\" name=\"NameIdx\"><TableIndexItem id=\"1\" refid=\"2\" sortOrder=\"DESC\"/><TableIndexItem id=\"2\" refid=\"1\"/></TableIndex>"
			+ "</TableIndexes></Table>";

	/** Registers the GOT objects and the rec layer's locator, and loads the model. */
	protected static void loadModel() throws IOException {
		GOTModelManager.registerObjects();
		// Registered before GOTModelManager.init, so the model load already sees the rec layer's
		// locator.
		ObjectContainer.registerInstance(LayerClassLocator.class, new RecLayerClassLocator());
		File modelDir = new File(home, "layers/rec");
		// The rec model holds the whole shipped sys got directory plus RecOrder.xml written on top
		// of it.
		FileUtils.copyDirectory(new File(home, "layers/sys/got"), new File(modelDir, "got"));
		FileUtils.writeStringToFile(new File(modelDir, "got/tables/RecOrder.xml"), TABLE, StandardCharsets.UTF_8);
		GOTModelManager.init(modelDir);
	}

	protected static void startServer() throws IOException {
		servletContext = new MockServletContext();
		servletContext.addInitParameter(ContextLoader.CONFIG_LOCATION_PARAM, "classpath:applicationContext.xml");
		new ContextLoader().initWebApplicationContext(servletContext);
		// Cleared after the Spring context is up and before the registrations that follow; each
		// manager registers its objects first and is initialised after.
		ObjectContainer.clear();
		FrameworkManager.registerObjects();
		ERPServerManager.registerObjects(servletContext);
		FrameworkManager.init();
		ERPServerManager.init();
		loadModel();
		// Data areas start only after loadModel, so RecOrder is part of the model when they come
		// up.
		ERPServerManager.initializeDataAreas();
		// Thread-local values left behind by startup are cleared before tests run.
		ThreadLocalManager.clear();
	}

	protected static void stopServer() {
		// The table is dropped inside a data-area run while the data areas still exist; "if
		// exists" lets the drop succeed when the table is absent.
		inDataArea(DEMO, () -> {
			DravedorRecord.currentSession().getSession(DravedorRecord.SESSION_KEY)
					.doWork(c -> c.createStatement().execute("drop table if exists RecOrder"));
			return null;
		});
		ThreadLocalManager.clear();
		// Teardown mirrors startServer in reverse: data areas, model, server, framework, then the
		// Spring context.
		ERPServerManager.destroyDataAreas();
		GOTModelManager.destroyModel();
		ERPServerManager.destroy();
		FrameworkManager.destroy();
		new ContextLoader().closeWebApplicationContext(servletContext);
	}

	/**
	 * init is called before the setters, the same order LayerTableMappingTest uses for its record.
	 */
	protected static RecOrder newOrder(String code, String name) {
		RecOrder order = new RecOrder();
		order.init();
		order.setCode(code);
		order.setName(name);
		return order;
	}

	/** Layer classes of the one layer rec: dravedor.erp.layers.rec.{tables.X | datatypes.DataType_X | forms.X.Form_X}. */
	static class RecLayerClassLocator implements LayerClassLocator {
		@Override
		public Class<?> getLayerClass(LayerClassType classType, String entityName) {
			// Examples: Table with RecOrder gives dravedor.erp.layers.rec.tables.RecOrder; Form
			// with RecOrder gives dravedor.erp.layers.rec.forms.RecOrder.Form_RecOrder; any other
			// type with Address gives dravedor.erp.layers.rec.datatypes.DataType_Address.
			String path = classType == LayerClassType.Table ? "tables." : classType == LayerClassType.Form ? "forms." + entityName + ".Form_" : "datatypes.DataType_";
			return getLayerClass("dravedor.erp.layers.rec." + path + entityName);
		}

		@Override
		public Class<?> getLayerClass(String classFullName) {
			try {
				// Resolved through Class.forName; a class it cannot find becomes an ERPException
				// of type WARN with the original as cause.
				return Class.forName(classFullName);
			} catch (ClassNotFoundException e) {
				throw new ERPException(ERPExceptionType.WARN, "在所有层中均未加载到指定的类：" + classFullName, e);
			}
		}

		@Override
		public Class<?> getLayerClassById(String entityId) {
			GOT_Entity entity = ObjectContainer.getInstance(GOTManager.class).getEntity(entityId);
			// The entity type's enum name is mapped onto LayerClassType by name; valueOf throws
			// IllegalArgumentException when no constant has that name.
			return getLayerClass(LayerClassType.valueOf(entity.getEntityType().name()), entity.getName());
		}

		@Override
		public void resetAll() {
		}
	}
}
