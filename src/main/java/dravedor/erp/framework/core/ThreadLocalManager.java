/*
 * Gives each thread its own map of named values, with typed accessors for the trace id and
 * Dravedor session id keys.
 */
package dravedor.erp.framework.core;

import java.util.HashMap;
import java.util.Map;

/**
 * 线程变量管理
 */
public final class ThreadLocalManager {
	/**
	 * The map is created on first access in each thread, so get never finds a missing map.
	 */
	private static final ThreadLocal<Map<String, Object>> properties = ThreadLocal.withInitial(HashMap::new);

	public static void setProperty(String key, Object value) {
		properties.get().put(key, value);
	}

	public static Object getProperty(String key) {
		return properties.get().get(key);
	}

	public static void removeProperty(String key) {
		properties.get().remove(key);
	}

	public static void setTraceId(String traceId) {
		setProperty(ThreadConstants.TRACE_ID, traceId);
	}

	public static String getTraceId() {
		return (String) getProperty(ThreadConstants.TRACE_ID);
	}

	public static void setDravedorSessionId(String dravedorSessionId) {
		setProperty(ThreadConstants.DRAVEDOR_SESSION_ID, dravedorSessionId);
	}

	public static String getDravedorSessionId() {
		return (String) getProperty(ThreadConstants.DRAVEDOR_SESSION_ID);
	}

	/**
	 * 清除当前线程的全部变量
	 */
	public static void clear() {
		// Removes the whole map rather than emptying it, so the next access in this thread starts
		// with a new empty map.
		properties.remove();
	}
}
