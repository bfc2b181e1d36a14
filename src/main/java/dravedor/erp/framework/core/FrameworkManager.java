package dravedor.erp.framework.core;

import dravedor.erp.framework.cache.GlobalCacheManager;
import dravedor.erp.framework.cache.GlobalCacheManagerImpl;
import dravedor.erp.framework.configuration.ConfigurationFactory;
import dravedor.erp.framework.configuration.ConfigurationFactoryImpl;
import dravedor.erp.framework.configuration.ConfigurationWriter;
import dravedor.erp.framework.configuration.ConfigurationWriterImpl;

/**
 * 注册并初始化框架对象
 */
public final class FrameworkManager {

	public static void registerObjects() {
		ObjectContainer.registerInstance(ConfigurationFactory.class, new ConfigurationFactoryImpl());
		ObjectContainer.registerInstance(ConfigurationWriter.class, new ConfigurationWriterImpl());
		ObjectContainer.registerInstance(GlobalCacheManager.class, new GlobalCacheManagerImpl());
	}

	public static void init() {
		CommandHelper.addClassType("String", String.class);
		CommandHelper.addClassType("Object", Object.class);
		CommandHelper.addClassType("int", int.class);
		CommandHelper.addClassType("long", long.class);
		CommandHelper.addClassType("boolean", boolean.class);
		CommandHelper.addClassType("double", double.class);
	}

	public static void destroy() {
		ObjectContainer.clear();
	}
}
