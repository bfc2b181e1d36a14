/*
 * Keeps one instance of each managed type per data area, and a separate key-value store per data
 * area. Both are resolved through the data area bound to the calling thread by DataAreaHelper. The
 * instance lookup returns null when there is no such data area, while put, get and remove throw a
 * WARN ERPException instead. Each store is created the first time its data area uses it.
 */
package dravedor.erp.framework.data;

import dravedor.erp.framework.core.ObjectContainer;
import dravedor.erp.framework.exception.ERPException;
import dravedor.erp.framework.exception.ERPExceptionType;
import dravedor.erp.framework.security.RedisUserSessionManagerImpl;
import dravedor.erp.framework.security.UserSessionManager;
import dravedor.erp.framework.task.TaskManager;
import dravedor.erp.framework.task.TaskManagerImpl;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 多账套对象容器：托管类型在每个账套各有一个实例（按账套名称登记在ObjectContainer中），
 * 另有按当前账套分开的键值存储
 */
public final class DataAreaObjectContainer {
	/** 托管类型：基类型 -> 实现类 */
	private static final Map<Class<?>, Class<?>> managedTypes = Map.<Class<?>, Class<?>> of(
			UserSessionManager.class, RedisUserSessionManagerImpl.class,
			TaskManager.class, TaskManagerImpl.class);

	/**
	 * Maps each data area name to that area's key-value map; the inner maps are synchronized
	 * HashMaps, so they accept null keys and values.
	 */
	private static final Map<String, Map<String, Object>> dataAreaObjects = new ConcurrentHashMap<>();

	/**
	 * 取得当前账套的对象，没有使用中的账套或未登记时返回null
	 */
	public static <T> T getCurrentDataAreaInstance(Class<T> c) {
		String dataArea = DataAreaHelper.getCurrentDataArea();
		// Instances are registered in ObjectContainer under the data area name, so the same class
		// yields a different object for each area.
		return dataArea == null ? null : ObjectContainer.getInstance(c, dataArea);
	}

	public static Map<Class<?>, Class<?>> getManagedTypes() {
		return managedTypes;
	}

	public static void put(String key, Object value) {
		getCurrentDataAreaObjects().put(key, value);
	}

	public static void remove(String key) {
		getCurrentDataAreaObjects().remove(key);
	}

	public static Object get(String key) {
		return getCurrentDataAreaObjects().get(key);
	}

	private static Map<String, Object> getCurrentDataAreaObjects() {
		String dataArea = DataAreaHelper.getCurrentDataArea();
		if (dataArea == null) {
			throw new ERPException(ERPExceptionType.WARN, "当前线程没有正在使用的账套！");
		}
		// computeIfAbsent on the ConcurrentHashMap creates each area's map at most once, even when
		// threads race on first use.
		return dataAreaObjects.computeIfAbsent(dataArea, k -> Collections.synchronizedMap(new HashMap<String, Object>()));
	}
}
