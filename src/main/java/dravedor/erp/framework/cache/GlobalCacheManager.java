/*
 * Defines a cache split into named spaces, where the forms without a space key use one shared
 * default space and expire is given in seconds. A cached Future is stored as it is and is resolved
 * to its result when read.
 */
package dravedor.erp.framework.cache;

import java.util.concurrent.Future;

/**
 * 全局缓存：按缓存空间存放，过期时间以秒计（小于0不过期）
 */
public interface GlobalCacheManager {
	void put(Object key, Object value);

	void put(Object key, Object value, int expire);

	void put(Object spaceKey, Object key, Object value);

	void put(Object spaceKey, Object key, Object value, int expire);

	void put(Object spaceKey, Object key, Future<?> future);

	void put(Object spaceKey, Object key, Future<?> future, int expire);

	/** 取over-all空间中的缓存；Future取其结果 */
	Object get(Object key);

	/** 取指定空间中的缓存；Future取其结果 */
	Object get(Object spaceKey, Object key);

	Object remove(Object key);

	Object remove(Object spaceKey, Object key);
}
