package dravedor.erp.framework.core;

import dravedor.erp.framework.cache.GlobalCacheManager;
import dravedor.erp.framework.cache.GlobalCacheManagerImpl;
import dravedor.erp.framework.configuration.ConfigurationFactory;
import dravedor.erp.framework.configuration.ConfigurationFactoryImpl;
import dravedor.erp.framework.configuration.ConfigurationWriter;
import dravedor.erp.framework.configuration.ConfigurationWriterImpl;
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

	public static void registerObjects() {
		ObjectContainer.registerInstance(ConfigurationFactory.class, new ConfigurationFactoryImpl());
		ObjectContainer.registerInstance(ConfigurationWriter.class, new ConfigurationWriterImpl());
		ObjectContainer.registerInstance(GlobalCacheManager.class, new GlobalCacheManagerImpl());

		// 业务日志序列化器链
		BizLogAppenderChain bizLogAppenderChain = new BizLogAppenderChainImpl();
		bizLogAppenderChain.addAppender(new Log4jBizLogAppenderImpl());
		Log4jMultiDataAreaBizLogAppenderImpl multiDataAreaBizLogAppender = new Log4jMultiDataAreaBizLogAppenderImpl();
		bizLogAppenderChain.addAppender(multiDataAreaBizLogAppender);
		addServerListener(multiDataAreaBizLogAppender);
		ObjectContainer.registerInstance(BizLogAppenderChain.class, bizLogAppenderChain);
		ObjectContainer.registerInstance(ClientLoggingService.class, new ClientLoggingServiceImpl());
	}

	/**
	 * 服务器启动、停止事件转给ServerListener
	 */
	static void addServerListener(final ServerListener listener) {
		ApplicationEventHelper.addApplicationListener(new ApplicationListener<ServerStartedEvent>() {
			@Override
			public void onApplicationEvent(ServerStartedEvent event) {
				listener.serverStarted();
			}
		});
		ApplicationEventHelper.addApplicationListener(new ApplicationListener<ServerStoppedEvent>() {
			@Override
			public void onApplicationEvent(ServerStoppedEvent event) {
				listener.serverStopping();
			}
		});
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
