/*
 * Registers framework-wide singletons in ObjectContainer, connects server start and stop events to
 * the business log chain, and prepares command types and layer binaries. registerObjects must come
 * before init, because init fetches the DravedorBinaryLoader that registerObjects registered.
 * destroy marks the server as stopped and empties the container, but the event listeners remain
 * and a static flag keeps a second registerObjects from adding them again.
 */
package dravedor.erp.framework.core;

import dravedor.erp.framework.cache.GlobalCacheManager;
import dravedor.erp.framework.cache.GlobalCacheManagerImpl;
import dravedor.erp.framework.configuration.ConfigurationFactory;
import dravedor.erp.framework.configuration.ConfigurationFactoryImpl;
import dravedor.erp.framework.configuration.ConfigurationWriter;
import dravedor.erp.framework.configuration.ConfigurationWriterImpl;
import dravedor.erp.framework.core.extension.SolutionExtensionDefinitionManager;
import dravedor.erp.framework.core.extension.SolutionExtensionDefinitionManagerImpl;
import dravedor.erp.framework.core.extension.SolutionExtensionLocator;
import dravedor.erp.framework.core.extension.SolutionExtensionLocatorImpl;
import dravedor.erp.framework.core.plugin.SolutionPluginDefinitionManager;
import dravedor.erp.framework.core.plugin.SolutionPluginDefinitionManagerImpl;
import dravedor.erp.framework.core.solution.SolutionAggregator;
import dravedor.erp.framework.core.solution.SolutionAggregatorImpl;
import dravedor.erp.framework.core.solution.SolutionDefinitionManager;
import dravedor.erp.framework.core.solution.SolutionDefinitionManagerImpl;
import dravedor.erp.framework.core.solution.SolutionEntityCombiner;
import dravedor.erp.framework.core.solution.SolutionEntityCombinerImpl;
import dravedor.erp.framework.core.solution.SolutionLocator;
import dravedor.erp.framework.core.solution.SolutionLocatorImpl;
import dravedor.erp.framework.event.ApplicationEventHelper;
import dravedor.erp.framework.event.ApplicationListener;
import dravedor.erp.framework.event.ServerStartedEvent;
import dravedor.erp.framework.event.ServerStoppedEvent;
import dravedor.erp.framework.logging.BizLogAppenderChain;
import dravedor.erp.framework.logging.BizLogAppenderChainImpl;
import dravedor.erp.framework.logging.Log4jBizLogAppenderImpl;
import dravedor.erp.framework.logging.Log4jMultiDataAreaBizLogAppenderImpl;
import dravedor.erp.framework.services.ClientLoggingService;
import dravedor.erp.framework.services.ClientLoggingServiceImpl;

/**
 * 注册并初始化框架对象
 */
public final class FrameworkManager {
	/**
	 * Set once by joinServerEvents and never reset, not even by destroy, so the listeners are
	 * added only once while this class stays loaded.
	 */
	private static boolean serverEventsJoined;

	public static void registerObjects() {
		ObjectContainer.registerInstance(ConfigurationFactory.class, new ConfigurationFactoryImpl());
		ObjectContainer.registerInstance(ConfigurationWriter.class, new ConfigurationWriterImpl());
		ObjectContainer.registerInstance(GlobalCacheManager.class, new GlobalCacheManagerImpl());

		// 业务日志序列化器链
		BizLogAppenderChain bizLogAppenderChain = new BizLogAppenderChainImpl();
		bizLogAppenderChain.addAppender(new Log4jBizLogAppenderImpl());
		bizLogAppenderChain.addAppender(new Log4jMultiDataAreaBizLogAppenderImpl());
		// Called before the chain is registered. This works because the listeners look up the
		// chain only when an event fires.
		joinServerEvents();
		ObjectContainer.registerInstance(BizLogAppenderChain.class, bizLogAppenderChain);
		ObjectContainer.registerInstance(ClientLoggingService.class, new ClientLoggingServiceImpl());

		// 层、层类加载器与方案
		ObjectContainer.registerInstance(LayerLocator.class, new LayerLocatorImpl());
		ObjectContainer.registerInstance(LayerResolver.class, new LayerResolverImpl());
		ObjectContainer.registerInstance(LayerDefinationManager.class, new LayerDefinationManagerImpl());
		ObjectContainer.registerInstance(LayerAggregator.class, new LayerAggregatorImpl());
		// ClassLoaderManagerImpl fetches LayerDefinationManager only when a layer loader is first
		// requested, so the order of registration among these lines does not matter to it.
		ObjectContainer.registerInstance(ClassLoaderManager.class, new ClassLoaderManagerImpl());
		ObjectContainer.registerInstance(DravedorBinaryLoader.class, new LayeredDravedorLibraryLoader());
		ObjectContainer.registerInstance(LayerClassLocator.class, new LayerClassLocatorForSolutionsImpl());
		ObjectContainer.registerInstance(SolutionLocator.class, new SolutionLocatorImpl());
		ObjectContainer.registerInstance(SolutionDefinitionManager.class, new SolutionDefinitionManagerImpl());
		ObjectContainer.registerInstance(SolutionAggregator.class, new SolutionAggregatorImpl());
		ObjectContainer.registerInstance(SolutionEntityCombiner.class, new SolutionEntityCombinerImpl());
		ObjectContainer.registerInstance(SolutionPluginDefinitionManager.class, new SolutionPluginDefinitionManagerImpl());
		ObjectContainer.registerInstance(SolutionExtensionLocator.class, new SolutionExtensionLocatorImpl());
		ObjectContainer.registerInstance(SolutionExtensionDefinitionManager.class, new SolutionExtensionDefinitionManagerImpl());
		ObjectContainer.registerInstance(SolutionLoaderManager.class, new SolutionLoaderManagerImpl());
	}

	/**
	 * 服务器启动、停止事件转给当前业务日志链中的多账套序列化器（ServerListener），整个进程只登记一次
	 */
	private static synchronized void joinServerEvents() {
		// The check and the set both happen under the class lock, so two threads running
		// registerObjects at the same time cannot both get past this point.
		if (serverEventsJoined) {
			return;
		}
		serverEventsJoined = true;
		ApplicationEventHelper.addApplicationListener(new ApplicationListener<ServerStartedEvent>() {
			@Override
			public void onApplicationEvent(ServerStartedEvent event) {
				// Resolved when the event fires, so a chain that is registered after this
				// listener, or registered again after destroy, is the one used.
				getServerListener().serverStarted();
			}
		});
		ApplicationEventHelper.addApplicationListener(new ApplicationListener<ServerStoppedEvent>() {
			@Override
			public void onApplicationEvent(ServerStoppedEvent event) {
				getServerListener().serverStopping();
			}
		});
	}

	private static ServerListener getServerListener() {
		// Takes the multi-data-area appender held by the registered chain, the same instance that
		// ERPServerManager.init adds as a data area listener.
		return ObjectContainer.getInstance(BizLogAppenderChain.class).getAppender(Log4jMultiDataAreaBizLogAppenderImpl.class);
	}

	/**
	 * Requires registerObjects to have run, because the binary loader is fetched from the
	 * container.
	 */
	public static void init() {
		// Registers short type names with CommandHelper; primitive names map to primitive class
		// objects such as int.class, not to their wrapper classes.
		CommandHelper.addClassType("String", String.class);
		CommandHelper.addClassType("Object", Object.class);
		CommandHelper.addClassType("int", int.class);
		CommandHelper.addClassType("long", long.class);
		CommandHelper.addClassType("boolean", boolean.class);
		CommandHelper.addClassType("double", double.class);
		// 各层的类库加入各层的类加载器
		ObjectContainer.getInstance(DravedorBinaryLoader.class).loadBinarys();
	}

	public static void destroy() {
		// Clears the started flag first. clear then drops plain, keyed and type registrations
		// alike, and afterwards getInstance finds only data area managed types.
		ServerStat.getStat().setStarted(false);
		ObjectContainer.clear();
	}
}
