/*
 * Keeps cache entries in memory as a concurrent map of spaces, where each space is a concurrent
 * map from key to a value plus an absolute expiry time. Every overload funnels into the
 * four-argument put, into get or into remove, and each of these first resolves its space through
 * space(), so a null or empty space key means the shared default space. Expired entries are
 * dropped lazily when they are read; nothing else removes them.
 */
package dravedor.erp.framework.cache;

import dravedor.erp.framework.exception.ERPException;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

/**
 * 进程内的全局缓存
 */
public class GlobalCacheManagerImpl implements GlobalCacheManager {
	/** 缺省过期时间：不过期 */
	private static final int DEFAULT_EXPIRE = -1;
	/** over-all缓存空间的键 */
	private static final Object OVER_ALL = new Object();

	/**
	 * Maps a space id to that space's entries; spaces are created on first use, by reads as well
	 * as writes, and are never removed.
	 */
	private final Map<Object, Map<Object, Entry>> spaces = new ConcurrentHashMap<>();

	@Override
	public void put(Object key, Object value) {
		put(null, key, value, DEFAULT_EXPIRE);
	}

	@Override
	public void put(Object key, Object value, int expire) {
		put(null, key, value, expire);
	}

	@Override
	public void put(Object spaceKey, Object key, Object value) {
		put(spaceKey, key, value, DEFAULT_EXPIRE);
	}

	@Override
	public void put(Object spaceKey, Object key, Object value, int expire) {
		// Converts seconds to an absolute time in milliseconds with long arithmetic. For example,
		// expire 30 at time T gives T+30000, and expire 0 gives T, so the entry is already expired
		// on the next read. Any negative value maps to Long.MAX_VALUE, which never expires.
		long expireAt = expire < 0 ? Long.MAX_VALUE : System.currentTimeMillis() + expire * 1000L;
		space(spaceKey).put(key, new Entry(value, expireAt));
	}

	@Override
	public void put(Object spaceKey, Object key, Future<?> future) {
		put(spaceKey, key, (Object) future, DEFAULT_EXPIRE);
	}

	@Override
	public void put(Object spaceKey, Object key, Future<?> future, int expire) {
		put(spaceKey, key, (Object) future, expire);
	}

	@Override
	public Object get(Object key) {
		return get(null, key);
	}

	@Override
	public Object get(Object spaceKey, Object key) {
		Map<Object, Entry> space = space(spaceKey);
		Entry entry = space.get(key);
		if (entry == null) {
			return null;
		}
		if (entry.expireAt <= System.currentTimeMillis()) {
			// The two-argument remove drops only this exact entry, so a fresh value that another
			// thread put under the same key in the meantime survives.
			space.remove(key, entry);
			return null;
		}
		if (entry.value instanceof Future) {
			try {
				// Blocks until the future completes. An interrupt restores the thread's interrupt
				// flag, and a failed computation is rethrown with its original cause.
				return ((Future<?>) entry.value).get();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				throw new ERPException("读取缓存被中断", e);
			} catch (ExecutionException e) {
				throw new ERPException("加载缓存时出现错误", e.getCause());
			}
		}
		return entry.value;
	}

	@Override
	public Object remove(Object key) {
		return remove(null, key);
	}

	@Override
	public Object remove(Object spaceKey, Object key) {
		Entry entry = space(spaceKey).remove(key);
		// Returns the stored value itself, so a cached Future comes back unresolved.
		return entry == null ? null : entry.value;
	}

	private Map<Object, Entry> space(Object spaceKey) {
		Object spaceId = spaceKey == null || "".equals(spaceKey) ? OVER_ALL : spaceKey;
		return spaces.computeIfAbsent(spaceId, s -> new ConcurrentHashMap<>());
	}

	private static class Entry {
		private final Object value;
		private final long expireAt;

		private Entry(Object value, long expireAt) {
			this.value = value;
			this.expireAt = expireAt;
		}
	}
}
