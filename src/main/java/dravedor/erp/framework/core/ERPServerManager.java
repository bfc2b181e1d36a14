/*
 * Registers the server-side singletons in ObjectContainer and drives data area setup and teardown
 * through static steps. registerObjects must run before init, which reads the DataAreaFactory it
 * registered and also needs the BizLogAppenderChain that FrameworkManager.registerObjects
 * registers. initializeDataAreas creates managed objects for every data area before initializing
 * the areas, then schedules the session check. destroyDataAreas stops background tasks before
 * destroying the data areas, and destroy removes each area's managed objects. initializeWeb and
 * destroyWeb do nothing.
 */
package dravedor.erp.framework.core;

import dravedor.erp.framework.data.DataArea;
import dravedor.erp.framework.data.DataAreaFactory;
import dravedor.erp.framework.data.DataAreaFactoryImpl;
import dravedor.erp.framework.data.DataAreaListenerForBasicConfigImpl;
import dravedor.erp.framework.data.DataAreaListenerForManagedTypesImpl;
import dravedor.erp.framework.data.DataAreaManager;
import dravedor.erp.framework.data.DataAreaManagerImpl;
import dravedor.erp.framework.data.DravedorSession;
import dravedor.erp.framework.data.DravedorSessionFactory;
import dravedor.erp.framework.data.DravedorSessionFactoryImpl;
import dravedor.erp.framework.logging.BizLogAppenderChain;
import dravedor.erp.framework.logging.Log4jMultiDataAreaBizLogAppenderImpl;
import dravedor.erp.framework.security.SessionCheckTask;
import dravedor.erp.framework.security.SessionListenerManager;
import dravedor.erp.framework.security.SessionListenerManagerImpl;
import dravedor.erp.framework.security.UserSessionManager;
import dravedor.erp.framework.services.DataAreaService;
import dravedor.erp.framework.services.DataAreaServiceImpl;
import dravedor.erp.framework.services.TaskService;
import dravedor.erp.framework.services.TaskServiceImpl;
import dravedor.erp.framework.services.UserSessionService;
import dravedor.erp.framework.services.UserSessionServiceImpl;
import dravedor.erp.framework.task.DataAreaTask;
import dravedor.erp.framework.task.TaskFactory;
import dravedor.erp.framework.task.TaskFactoryImpl;
import dravedor.erp.framework.task.TaskManager;
import dravedor.erp.framework.task.TaskScope;
import dravedor.erp.gotmodel.services.AttachmentService;
import dravedor.erp.gotmodel.services.AttachmentServiceImpl;
import dravedor.erp.gotmodel.table.GOTDravedorSession;

import javax.servlet.ServletContext;

/**
 * 注册并初始化服务器对象：Servlet上下文、运行环境、账套及其托管对象、会话、任务、服务和Web
 */
@SuppressWarnings("deprecation")
public final class ERPServerManager {
	/** 检查超时用户的周期（毫秒） */
	private static final long SESSION_CHECK_PERIOD = 60 * 1000L;

	/**
	 * Registers shared instances, plus GOTDravedorSession as the class that
	 * ObjectContainer.newInstance creates for DravedorSession. A later registration for the same
	 * type replaces an earlier one.
	 */
	public static void registerObjects(ServletContext servletContext) {
		ObjectContainer.registerInstance(ServletContextManager.class, new ServletContextManager(servletContext));
		ObjectContainer.registerInstance(DravedorEnvironment.class, new MultiDataAreaDravedorServerEnvironmentImpl());

		// 账套
		ObjectContainer.registerInstance(DataAreaManager.class, new DataAreaManagerImpl());
		ObjectContainer.registerInstance(DataAreaFactory.class, new DataAreaFactoryImpl());
		ObjectContainer.registerInstance(DravedorSessionFactory.class, new DravedorSessionFactoryImpl());
		ObjectContainer.registerType(DravedorSession.class, GOTDravedorSession.class);
		ObjectContainer.registerInstance(DataAreaService.class, new DataAreaServiceImpl());

		// 会话与后台任务
		ObjectContainer.registerInstance(UserSessionService.class, new UserSessionServiceImpl());
		ObjectContainer.registerInstance(SessionListenerManager.class, new SessionListenerManagerImpl());
		ObjectContainer.registerInstance(TaskFactory.class, new TaskFactoryImpl());
		ObjectContainer.registerInstance(TaskService.class, new TaskServiceImpl());

		ObjectContainer.registerInstance(AttachmentService.class, new AttachmentServiceImpl());
	}

	public static void init() {
		// 账套侦听者：托管对象在前，基本配置在后
		DataAreaFactory dataAreaFactory = ObjectContainer.getInstance(DataAreaFactory.class);
		dataAreaFactory.addDataAreaListener(new DataAreaListenerForManagedTypesImpl());
		dataAreaFactory.addDataAreaListener(new DataAreaListenerForBasicConfigImpl());
		// Registers the chain's existing multi-data-area appender instance rather than a new one,
		// so the object that receives server start and stop events also receives data area events.
		dataAreaFactory.addDataAreaListener(ObjectContainer.getInstance(BizLogAppenderChain.class)
				.getAppender(Log4jMultiDataAreaBizLogAppenderImpl.class));
	}

	/**
	 * The session check is scheduled with TaskScope.EveryDataArea, and SESSION_CHECK_PERIOD (60 *
	 * 1000 = 60000 ms) is passed for both time arguments.
	 */
	public static void initializeDataAreas() {
		DataAreaManager dataAreaManager = ObjectContainer.getInstance(DataAreaManager.class);
		// 初始化账套前为每个账套创建托管对象
		DataAreaListenerForManagedTypesImpl managedTypes = new DataAreaListenerForManagedTypesImpl();
		for (DataArea dataArea : dataAreaManager.getDataAreas()) {
			managedTypes.onDataAreaCreated(dataArea.getName());
		}
		// Runs only after the loop, so every area's managed objects exist before initDataAreas
		// starts.
		dataAreaManager.initDataAreas();
		// 每个账套定时检查并踢出超时未活动的用户
		ObjectContainer.getInstance(TaskFactory.class).newTask(TaskScope.EveryDataArea, SessionCheckTask.class,
				SESSION_CHECK_PERIOD, SESSION_CHECK_PERIOD);
	}

	public static void initializeWeb() {
	}

	public static void destroyWeb() {
	}

	public static void destroyDataAreas() {
		DataAreaManager dataAreaManager = ObjectContainer.getInstance(DataAreaManager.class);
		// 停止各账套的后台任务：执行过的任务连同其服务会话一并回收
		for (DataArea dataArea : dataAreaManager.getDataAreas()) {
			// Task and session managers are keyed registrations, looked up with the data area name
			// as the key.
			TaskManager taskManager = ObjectContainer.getInstance(TaskManager.class, dataArea.getName());
			UserSessionManager sessionManager = ObjectContainer.getInstance(UserSessionManager.class, dataArea.getName());
			for (DataAreaTask task : taskManager.getTasks(dataArea.getName())) {
				// A task whose service session no longer exists is only cancelled; a task whose
				// session still exists is handed back through recycleTask.
				if (sessionManager.getSession(task.getServiceId()) == null) {
					task.cancel();
				} else {
					taskManager.recycleTask(task);
				}
			}
		}
		// Data areas are destroyed only after all their tasks have been cancelled or recycled.
		dataAreaManager.destroyDataAreas();
	}

	/**
	 * 移除各账套的托管对象（会话存储、任务管理）
	 */
	public static void destroy() {
		// Mirrors initializeDataAreas: a new listener instance disables the managed objects of
		// every data area that DataAreaManager lists.
		DataAreaListenerForManagedTypesImpl managedTypes = new DataAreaListenerForManagedTypesImpl();
		for (DataArea dataArea : ObjectContainer.getInstance(DataAreaManager.class).getDataAreas()) {
			managedTypes.onDataAreaDisabled(dataArea.getName());
		}
	}
}
