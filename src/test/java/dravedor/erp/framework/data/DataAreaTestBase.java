package dravedor.erp.framework.data;

import dravedor.erp.HomeTestBase;
import dravedor.erp.framework.core.ERPServerManager;
import dravedor.erp.framework.core.FrameworkManager;
import dravedor.erp.framework.core.ObjectContainer;
import dravedor.erp.framework.core.ThreadLocalManager;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.function.Supplier;

import org.apache.commons.io.FileUtils;
import org.springframework.mock.web.MockServletContext;
import org.springframework.web.context.ContextLoader;

/**
 * Starts the data area part of the server the way ERPServer does (Spring root context as
 * ContextLoaderListener makes it, then the managers) on a copied home with two data areas,
 * demo and second, both on the MariaDB and Redis of bin/services.
 */
public abstract class DataAreaTestBase extends HomeTestBase {
	protected static final String DEMO = "demo";
	protected static final String SECOND = "second";
	private static MockServletContext servletContext;

	protected static void startDataAreas() throws IOException {
		File dir = new File(home, "config/dataArea");
		String demo = FileUtils.readFileToString(new File(dir, "dataArea.demo.xml"), StandardCharsets.UTF_8);
		FileUtils.writeStringToFile(new File(dir, "dataArea.second.xml"), demo.replace("演示账套", "第二账套"), StandardCharsets.UTF_8);
		servletContext = new MockServletContext();
		servletContext.addInitParameter(ContextLoader.CONFIG_LOCATION_PARAM, "classpath:applicationContext.xml");
		new ContextLoader().initWebApplicationContext(servletContext);
		ObjectContainer.clear();
		FrameworkManager.registerObjects();
		ERPServerManager.registerObjects(servletContext);
		FrameworkManager.init();
		ERPServerManager.init();
		ERPServerManager.initializeDataAreas();
		ThreadLocalManager.clear();
	}

	protected static void stopDataAreas() {
		ThreadLocalManager.clear();
		ERPServerManager.destroyDataAreas();
		ERPServerManager.destroy();
		FrameworkManager.destroy();
		new ContextLoader().closeWebApplicationContext(servletContext);
		ThreadLocalManager.clear();
	}

	/** Runs work in a data area inside a DravedorSession, as the dispatcher sets a call up. */
	protected static <T> T inDataArea(String dataArea, Supplier<T> work) {
		DataAreaSwitcher switcher = ObjectContainer.getInstance(DataAreaSwitcher.class, "6F8618FF-8B86-D011-B52D-00C06FC868FF");
		switcher.startUsingDataArea(dataArea);
		try {
			return DravedorSessionTemplate.run(work);
		} finally {
			switcher.endUsingDataArea(dataArea);
		}
	}
}
