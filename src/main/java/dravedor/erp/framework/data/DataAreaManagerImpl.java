/*
 * Keeps the set of data areas defined by dataArea.<name>.xml files under config/dataArea in the
 * environment's base directory, scanning it once on first request and leaving out areas whose
 * management status is Disabled. initDataAreas and destroyDataAreas walk that set, wrapping each
 * area in the shared switcher's start and end calls while per-area session factory and DAO objects
 * are registered in, or removed from, ObjectContainer under the area name, and they publish
 * initialized or destroy events inside DravedorSessionTemplate.run. enableDataArea and
 * disableDataArea change the cached map under the instance lock, publish activated or disabled
 * events, and refuse the area the calling thread is using.
 */
package dravedor.erp.framework.data;

import dravedor.erp.framework.core.DravedorEnvironment;
import dravedor.erp.framework.core.ObjectContainer;
import dravedor.erp.framework.core.ThreadConstants;
import dravedor.erp.framework.core.ThreadLocalManager;
import dravedor.erp.framework.event.ApplicationEventHelper;
import dravedor.erp.framework.event.DataAreaActivatedEvent;
import dravedor.erp.framework.event.DataAreaDestroy;
import dravedor.erp.framework.event.DataAreaDisabledEvent;
import dravedor.erp.framework.event.DataAreaIntializedEvent;
import dravedor.erp.framework.exception.ERPException;
import dravedor.erp.framework.exception.ERPExceptionType;
import dravedor.erp.framework.logging.Logger;
import dravedor.erp.framework.security.SessionType;
import dravedor.erp.framework.security.UserSession;
import dravedor.erp.framework.security.UserSessionManager;
import dravedor.erp.framework.task.TaskManager;
import dravedor.erp.gotmodel.table.DAO;
import dravedor.erp.gotmodel.table.DAOStatelessSessionImpl;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import org.apache.commons.lang.StringUtils;

public class DataAreaManagerImpl implements DataAreaManager {
	/**
	 * Cache of enabled areas keyed by name, in the order the directory listing returned them; it
	 * stays null until getDataAreas first scans. getDataAreas, enableDataArea and disableDataArea
	 * write it under the instance lock, while getDataArea and getDefaultDataArea read it without
	 * taking the lock.
	 */
	private Map<String, DataArea> dataAreas;

	private static Logger log = Logger.getLogger(DataAreaManagerImpl.class);

	public DataAreaManagerImpl() {
		// Registers a single switcher under a fixed key, and initDataAreas and destroyDataAreas
		// look it up with that same key.
		ObjectContainer.registerInstance(DataAreaSwitcher.class, "6F8618FF-8B86-D011-B52D-00C06FC868FF", new DataAreaSwitcherImpl(
				"6F8618FF-8B86-D011-B52D-00C06FC868FF"));
	}

	@Override
	public void initDataAreas() {
		// Triggers the one-time scan if nothing is cached yet; the result is the cached map's live
		// values view.
		Collection<DataArea> dataAreas = getDataAreas();

		final DataAreaSwitcher dataAreaSwitcher = ObjectContainer.getInstance(DataAreaSwitcher.class, "6F8618FF-8B86-D011-B52D-00C06FC868FF");

		for (final DataArea dataArea : dataAreas) {
			// A dravedor session id must be on the thread before each area's work; the finally block
			// below removes it again.
			if (StringUtils.isBlank(ThreadLocalManager.getDravedorSessionId())) {
				ThreadLocalManager.setDravedorSessionId(UUID.randomUUID().toString());
			}

			// Objects for each area are created while the switcher has that area in use, and
			// endUsingDataArea in the finally block below closes that window.
			dataAreaSwitcher.startUsingDataArea(dataArea.getName());

			// The lookup comes first, so a factory already registered under this area name is kept
			// and only a missing one is created and registered; the DAO below follows the same
			// rule.
			DravedorHibernateSessionFactory sessionFactory = ObjectContainer.getInstance(DravedorHibernateSessionFactory.class, dataArea.getName());
			if (sessionFactory == null) {
				sessionFactory = new DravedorHibernateSessionFactoryImpl(dataArea.getName());
				ObjectContainer.registerInstance(DravedorHibernateSessionFactory.class, dataArea.getName(), sessionFactory);
			}

			DAO dao = ObjectContainer.getInstance(DAO.class, dataArea.getName());
			if (dao == null) {
				dao = new DAOStatelessSessionImpl(dataArea.getName());
				ObjectContainer.registerInstance(DAO.class, dataArea.getName(), dao);
			}

			// The URLs keep a literal {baseURL} placeholder; nothing in this class substitutes it.
			dataArea.setServiceURL("{baseURL}/DravedorERP");
			dataArea.setMessageURL("{baseURL}/DravedorERP/messagebroker/streamingamf");
			dataArea.setResourceURL("{baseURL}/DravedorERP/resource");

			// Set before the event is published, so listeners already see the area as Initialized.
			dataArea.setRunningStatus(DataAreaRunningStatus.Initialized);
			try {
				// The initialization event runs under a temporary service session for "admin"; the
				// finally block drops that session and the thread's dravedor session id, and ends the
				// area's use, even when a listener throws.
				registerServiceUserSession(dataArea.getName(), "admin");
				// Listeners run inside the callback passed to DravedorSessionTemplate.run, after
				// the admin service session is already on the thread.
				DravedorSessionTemplate.run(new DravedorSessionCallBack<Void>() {
					@Override
					public Void execute() throws Throwable {
						DataAreaIntializedEvent event = new DataAreaIntializedEvent(dataArea.getName());
						ApplicationEventHelper.publishApplicationEvent(event);

						return null;
					}
				});
			} finally {
				ThreadLocalManager.removeProperty(ThreadConstants.DRAVEDOR_SESSION_ID);

				// Removes whatever session the area's manager reports as current at this point,
				// which is after the initialization listeners have run.
				UserSessionManager sessionManager = ObjectContainer.getInstance(UserSessionManager.class, dataArea.getName());
				UserSession session = sessionManager.getCurrentSession();
				sessionManager.removeSession(session);

				dataAreaSwitcher.endUsingDataArea(dataArea.getName());
			}
		}
	}

	/**
	 * Builds a Service-type session for userId whose id is "service_" plus a random UUID, with the
	 * user name equal to userId and an empty group list, puts that id on the thread as the user
	 * session id, and registers the session with the current area's UserSessionManager; for
	 * example, admin gives user name admin and an id of the form service_<uuid>.
	 */
	private UserSession registerServiceUserSession(String dataArea, String userId) {
		String userSessionId = new StringBuilder("service_").append(UUID.randomUUID().toString()).toString();
		ThreadLocalManager.setProperty(ThreadConstants.USER_SESSION_ID, userSessionId);

		UserSession session = new UserSession(SessionType.Service, userSessionId, userId);
		session.setUserName(userId);
		session.setUserGroups(new ArrayList<String>());
		// This is the same key getCurrentDataArea reads back, which is how code running under this
		// session resolves its area.
		session.setProperty("Dravedor_ERP_Data_Area", dataArea);

		// The manager is resolved through the current-area lookup, not through the dataArea
		// argument.
		UserSessionManager sessionManager = DataAreaObjectContainer.getCurrentDataAreaInstance(UserSessionManager.class);
		sessionManager.registerNewSession(session);

		return session;
	}

	@Override
	public synchronized Collection<DataArea> getDataAreas() {
		// Only the first call scans; later calls return the cache, which includes areas added by
		// enableDataArea and excludes areas removed by disableDataArea.
		if (dataAreas == null) {
			dataAreas = scanDataAreas(false);
		}

		return dataAreas.values();
	}

	/**
	 * Builds a new map from the config directory on every call and never touches the cache; with
	 * includeDisabled false, any area whose getMgtStatus is Disabled is left out.
	 */
	private synchronized Map<String, DataArea> scanDataAreas(boolean includeDisabled) {
		Map<String, DataArea> map = new LinkedHashMap<String, DataArea>();

		log.info("开始检测系统中配置的账套列表");

		File dataAreaBaseDir = new File(ObjectContainer.getInstance(DravedorEnvironment.class).getBaseDir(), "config/dataArea");

		log.info(new StringBuilder("账套列表目录为：").append(dataAreaBaseDir.getAbsolutePath()).toString());

		// File.listFiles guarantees no order, so the map's order, and with it the default and
		// first-match lookups, follows whatever the platform returns.
		File[] dataAreaConfigFiles = dataAreaBaseDir.listFiles();
		for (File dataAreaConfigFile : dataAreaConfigFiles) {
			String filename = dataAreaConfigFile.getName();
			// dataArea.at.xml
			if (filename.endsWith(".xml")) {
				String[] filenameSections = filename.split("\\.");
				// For example, "dataArea.at.xml" splits into dataArea, at and xml and yields area
				// "at", while "dataArea.a.b.xml" gives four sections and is logged as invalid;
				// files that don't end in .xml are skipped without a log entry.
				if ((filenameSections.length == 3) && filenameSections[0].equals("dataArea") && filenameSections[2].equals("xml")) {
					log.info(String.format("检测到账套：%s", filenameSections[1]));
					DataArea dataArea = new DataArea(filenameSections[1], dataAreaConfigFile);
					if (includeDisabled) {
						map.put(filenameSections[1], dataArea);
					} else {
						if (dataArea.getMgtStatus() != DataAreaMgtStatus.Disabled) {
							map.put(filenameSections[1], dataArea);
						}
					}
				} else {
					log.warn(String.format("检测到非法的账套数据库配置文件：%s", filename));
				}
			}
		}

		return map;
	}

	/**
	 * Reads one area directly by its expected file name, without the status filter the scan
	 * applies, and returns null when the file is missing so that enableDataArea raises its
	 * load-failure error.
	 */
	private synchronized DataArea loadDataArea(String dataArea) {
		File dataAreaBaseDir = new File(ObjectContainer.getInstance(DravedorEnvironment.class).getBaseDir(), "config/dataArea");

		File dataAreaConfigFile = new File(dataAreaBaseDir, String.format("dataArea.%s.xml", dataArea));
		if (dataAreaConfigFile.exists()) {
			log.info(String.format("从%s配置文件加载账套", dataAreaConfigFile.getName()));
			return new DataArea(dataArea, dataAreaConfigFile);
		}

		log.warn(String.format("%s账套配置文件不存在，无法加载账套", dataAreaConfigFile.getName()));
		return null;
	}

	/**
	 * 获取当前正在使用的账套
	 */
	@Override
	public String getCurrentDataArea() {
		// A user session on the thread wins; otherwise the thread property whose key is the dravedor
		// session id's value is used. Yields null when neither is set.
		UserSession userSession = getCurrentUserSession();
		if (userSession != null) {
			return (String) userSession.getProperty("Dravedor_ERP_Data_Area");
		}

		return (String) ThreadLocalManager.getProperty((String) ThreadLocalManager.getProperty(ThreadConstants.DRAVEDOR_SESSION_ID));
	}
	
	/**
	 * 获取默认账套
	 */
	@Override
	public String getDefaultDataArea(){
		// Only a single enabled area gives a default; both zero and several enabled areas end in
		// the ERPException below.
		if(dataAreas.size() == 1) {
			 return new ArrayList<DataArea>(dataAreas.values()).get(0).getName();
		}
		throw new ERPException(ERPExceptionType.ERROR, "当前环境存在多个账套，暂不支持");
	}

	/**
	 * Asks each cached area's UserSessionManager in map order and returns the first non-null
	 * current session; it returns null before the first scan or when no manager has a current
	 * session.
	 */
	private UserSession getCurrentUserSession() {
		if (dataAreas == null){
			return null;
		}

		Collection<DataArea> areas;
		// The values are copied under the lock, so enabling or disabling an area on another thread
		// cannot change the collection while it is being iterated.
		synchronized (this) {
			areas = new ArrayList<DataArea>(dataAreas.values());
		}
		for (DataArea dataArea : areas) {
			UserSessionManager sessionManager = ObjectContainer.getInstance(UserSessionManager.class, dataArea.getName());
			if (sessionManager != null) {
				UserSession userSession = sessionManager.getCurrentSession();
				if (userSession != null) {
					return userSession;
				}
			}
		}

		return null;
	}

	@Override
	public DataArea getDataArea(String name) {
	    if (dataAreas == null) {
	        throw new ERPException(ERPExceptionType.WARN, "账套尚未初始化，无法获取指定的账套！");
	    }
		return dataAreas.get(name);
	}

	@Override
	public synchronized void disableDataArea(String dataArea) {
		// 禁用当前正在使用的或者不存在的账套前提条件
		log.info(String.format("检查%s账套是否满足禁用的前提条件", dataArea));

		// Checks run in this order: first the area the calling thread is using is refused, then
		// any name not in the enabled cache.
		if (dataArea.equals(getCurrentDataArea())) {
			throw new ERPException(ERPExceptionType.WARN, String.format("待禁用的账套%s是当前正在使用的账套，不能在当前账套禁用自身，以免引起数据不一致性！",
					dataArea));
		}

		if (!dataAreas.containsKey(dataArea)) {
			throw new ERPException(ERPExceptionType.WARN, String.format("待禁用的账套%s并不在已启用的账套列表中，不能禁用无效的账套！", dataArea));
		}
		log.info(String.format("禁用%s账套", dataArea));
		DataArea da = getDataArea(dataArea);
		// 允许禁用，首先给予监听者机会检测是否能够禁用，然后禁用该账套

		ApplicationEventHelper.publishApplicationEvent(new DataAreaDisabledEvent(dataArea));

		// The status is set on the cached object before removal, so anyone still holding this
		// DataArea instance sees it as Disabled.
		da.setMgtStatus(DataAreaMgtStatus.Disabled);
		log.info(String.format("将禁用的%s账套从当前已启用的账套列表中移除", dataArea));
		if (dataAreas.containsKey(dataArea))
			dataAreas.remove(dataArea);
	}

	@Override
	public synchronized void enableDataArea(String dataArea) {
		// 启用当前正在使用的或者已启用的账套前提条件
		log.info(String.format("检查%s账套是否满足启用的前提条件", dataArea));

		// Rejects the thread's current area and any name already cached, then builds a fresh
		// DataArea from its config file rather than taking one from the cache.
		if (dataArea.equals(getCurrentDataArea())) {
			throw new ERPException(ERPExceptionType.ERROR, String.format("待启用的账套%s是当前正在使用的账套，不能重复启用！", dataArea));
		}

		if (dataAreas.containsKey(dataArea)) {
			throw new ERPException(ERPExceptionType.ERROR, String.format("待启用的账套%s已经是启用状态，不能重复启用！", dataArea));
		}

		// 加载账套
		log.info(String.format("加载账套的配置文件，准备启用%s账套", dataArea));
		final DataArea dataAreaToActivate = loadDataArea(dataArea);

		if (dataAreaToActivate != null) {
			log.info(String.format("启用%s账套", dataArea));
			// Forced to Active whatever status the file carries, so an area the scan skipped as
			// Disabled can be brought back.
			dataAreaToActivate.setMgtStatus(DataAreaMgtStatus.Active);
			log.info(String.format("将启用的%s账套加入当前已启用的账套列表", dataArea));
			dataAreas.put(dataArea, dataAreaToActivate); //启用账套DataArea启用状态为Active,DataArea.mgtStatus为Disabled的账套DataAreaManager.getDataAreas()读取不到

			// Published after insertion, so listeners can already find the area through
			// getDataArea.
			ApplicationEventHelper.publishApplicationEvent(new DataAreaActivatedEvent(dataArea));
		} else {
			throw new ERPException(ERPExceptionType.ERROR, String.format("加载%s账套失败，无法启用该账套", dataArea));
		}
	}

	@Override
	public Collection<DataArea> getDataAreasFromConfig() {
		// Rescans including disabled areas and leaves the cache untouched, so these DataArea
		// objects are different instances from the ones getDataAreas returns.
		return scanDataAreas(true).values();
	}

	@Override
	public void destroyDataAreas() {
		// 销毁所有账套
		Collection<DataArea> dataAreas = getDataAreas();

		final DataAreaSwitcher dataAreaSwitcher = ObjectContainer.getInstance(DataAreaSwitcher.class, "6F8618FF-8B86-D011-B52D-00C06FC868FF");
		for (final DataArea dataArea : dataAreas) {
			log.info(String.format("销毁账套【%s】", dataArea.getName()));

			// Each area is torn down in this order: destroy event, scheduled tasks removed, DAO
			// unregistered, session factory closed and then unregistered, and the switcher
			// released last.
			dataAreaSwitcher.startUsingDataArea(dataArea.getName());

			DAO dao = ObjectContainer.getInstance(DAO.class, dataArea.getName());
			if (dao != null) {
				//如果dao对象不存在，就导致了账套销毁事件无法派发
				DravedorSessionTemplate.run(new DravedorSessionCallBack<Void>() {
					@Override
					public Void execute() throws Throwable {
						DataAreaDestroy event = new DataAreaDestroy(dataArea.getName());
						ApplicationEventHelper.publishApplicationEvent(event);

						return null;
					}
				});
			} else {
				log.warn(String.format("账套【%s】DAO对象不存在，导致未派发账套销毁事件", dataArea.getName()));
			}

			// 删除该data area中所有的定时任务
			ObjectContainer.getInstance(TaskManager.class).removeTasks(dataArea.getName());

			log.info(String.format("销毁账套【%s】DAO对象", dataArea.getName()));
			ObjectContainer.removeInstance(DAO.class, dataArea.getName());

			log.info(String.format("销毁账套【%s】DravedorHibernateSessionFactory对象", dataArea.getName()));
			DravedorHibernateSessionFactory sessionFactory = ObjectContainer.getInstance(DravedorHibernateSessionFactory.class, dataArea.getName());
			if (sessionFactory != null) {
				// The factory is closed while it can still be reached by name; the unregistering
				// below runs whether or not one was registered.
				sessionFactory.close();
			}
			
			ObjectContainer.removeInstance(DravedorHibernateSessionFactory.class, dataArea.getName());
			
			dataAreaSwitcher.endUsingDataArea(dataArea.getName());
		}
	}

}
