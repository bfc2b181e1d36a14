/*
 * Static registry of three kinds: one instance per type, instances per type and string key, and
 * implementation classes for newInstance. All three are ConcurrentHashMaps, so registering a null
 * instance throws NullPointerException, and registering the same type or key again replaces the
 * earlier entry.
 */
package dravedor.erp.framework.core;

import dravedor.erp.framework.data.DataAreaObjectContainer;
import dravedor.erp.framework.exception.ERPException;
import dravedor.erp.framework.exception.ERPExceptionType;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 对象容器：按类型（及键）注册和获取对象，按类型映射创建对象
 */
public final class ObjectContainer {
	private static final Map<Class<?>, Object> instances = new ConcurrentHashMap<>();
	private static final Map<Class<?>, Map<String, Object>> keyedInstances = new ConcurrentHashMap<>();
	private static final Map<Class<?>, Class<?>> types = new ConcurrentHashMap<>();

	/**
	 * 取得按类型注册的对象；未注册的多账套托管类型取当前账套的对象；其余未注册时返回null
	 */
	@SuppressWarnings("unchecked")
	public static <T> T getInstance(Class<T> type) {
		Object instance = instances.get(type);
		// Falls back to DataAreaObjectContainer only when nothing is registered here and the type
		// is a managed type, so a direct registration takes precedence.
		if (instance == null && DataAreaObjectContainer.getManagedTypes().containsKey(type)) {
			return DataAreaObjectContainer.getCurrentDataAreaInstance(type);
		}
		return (T) instance;
	}

	/**
	 * 取得按类型和键注册的对象，未注册时返回null
	 */
	@SuppressWarnings("unchecked")
	public static <T> T getInstance(Class<T> type, String key) {
		Map<String, Object> map = keyedInstances.get(type);
		// Keyed registrations are kept apart, so a type registered with a key is not found by
		// getInstance(type), and the reverse also holds.
		return map == null ? null : (T) map.get(key);
	}

	public static <T> void registerInstance(Class<T> type, T instance) {
		instances.put(type, instance);
	}

	public static <T> void registerInstance(Class<T> type, String key, T instance) {
		registerObject(type, key, instance);
	}

	public static void registerObject(Class<?> type, String key, Object instance) {
		// Creates the key map for a type on first use; the instance is not checked against the
		// type here.
		keyedInstances.computeIfAbsent(type, t -> new ConcurrentHashMap<>()).put(key, instance);
	}

	public static void removeInstance(Class<?> type, String key) {
		Map<String, Object> map = keyedInstances.get(type);
		if (map != null) {
			map.remove(key);
		}
	}

	/**
	 * 登记newInstance创建type时使用的实现类
	 */
	public static <T> void registerType(Class<T> type, Class<? extends T> implType) {
		types.put(type, implType);
	}

	/**
	 * 按登记的实现类创建新对象
	 */
	public static <T> T newInstance(Class<T> type) {
		Class<?> implType = types.get(type);
		if (implType == null) {
			throw new ERPException(ERPExceptionType.ERROR, "未登记实现类：" + type.getName());
		}
		return type.cast(newLayeredInstance(implType));
	}

	/**
	 * 创建层中类（由层类加载器加载）的新对象
	 */
	public static Object newLayeredInstance(Class<?> cls) {
		try {
			// Uses the no-argument constructor. Any reflection failure, such as a missing
			// constructor or an exception thrown inside it, is wrapped in ERPException.
			return cls.getDeclaredConstructor().newInstance();
		} catch (ReflectiveOperationException e) {
			throw new ERPException(ERPExceptionType.ERROR, "创建对象失败：" + cls.getName(), e);
		}
	}

	/**
	 * 清除全部注册
	 */
	public static void clear() {
		// Registrations held by DataAreaObjectContainer are not affected by this clear.
		instances.clear();
		keyedInstances.clear();
		types.clear();
	}
}
