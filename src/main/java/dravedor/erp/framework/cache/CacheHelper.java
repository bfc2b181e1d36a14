package dravedor.erp.framework.cache;

import dravedor.erp.framework.core.ObjectContainer;

import java.util.concurrent.Future;

/**
 * Stateless static facade. Every call asks ObjectContainer for the GlobalCacheManager, so it
 * always uses whatever instance the container holds at that moment.
 */
public final class CacheHelper {

	/** 
	 * 使用over-all的缓存空间和缺省过期时间放入缓存，缺省散列方式为key的hash，缺省不变更
	 * @param key
	 * @param value
	 */
	public static void putGlobalCache(Object key, Object value){
		getGlobalCacheManager().put(key, value);
	}
	
	/** 
	 * 使用over-all的缓存空间，指定过期时间(s<0:不过期)放入缓存，缺省散列方式为key的hash，缺省不变更
	 * @param key
	 * @param value
	 * @param expire
	 */
	public static void putGlobalCache(Object key, Object value, int expire){
		getGlobalCacheManager().put(key, value, expire);
	}
	
	/** 
	 * 使用over-all的缓存空间和缺省过期时间放入缓存，可指定散列方式，但可以使用over-all的散列方式，即缓存内部使用的key，缺省不变更<br>
	 * <B>注意：如果在两次存取时，使用的spaceKey不同，则无法取出对应cache</b>
	 * @param spaceKey 当为空或NULL时，使用over-all的空间
	 * @param key
	 * @param value
	 */
	public static void putGlobalCache(Object spaceKey, Object key, Object value){
		getGlobalCacheManager().put(spaceKey, key, value);
	}
	
	/** 
	 * 使用over-all的缓存空间和指定过期时间，可指定散列方式，但可以使用over-all的散列方式，即缓存内部使用的key，缺省不变更<br>
	 * <B>注意：如果在两次存取时，使用的spaceKey不同，则无法取出对应cache</b>
	 * @param spaceKey 当为空或NULL时，使用over-all的空间
	 * @param key
	 * @param value
	 * @param expire s<0:不过期
	 */
	public static void putGlobalCache(Object spaceKey, Object key, Object value, int expire){
		getGlobalCacheManager().put(spaceKey, key, value, expire);
	}
	
	/**
	 * 使用over-all的缓存空间和缺省过期时间，可指定散列方式，但可以使用over-all的散列方式，即缓存内部使用的key，缺省不变更。<br>
	 * 一般存放Future类，用于懒加载模式类的加载。
	 * @param spaceKey 当为空或NULL时，使用over-all的空间
	 * @param key
	 * @param future
	 */
	public static void putGlobalCache(Object spaceKey, Object key, Future<?> future){
		// Overload choice happens at compile time. A Future passed as a Future lands here, but the
		// same Future held in an Object variable goes to the three-argument Object overload.
		getGlobalCacheManager().put(spaceKey, key, future);
	}
	
	/**
	 * 使用over-all的缓存空间和指定过期时间，可指定散列方式，但可以使用over-all的散列方式，即缓存内部使用的key，缺省不变更。<br>
	 * 一般存放Future类，用于懒加载模式类的加载。
	 * @param spaceKey 当为空或NULL时，使用over-all的空间
	 * @param key
	 * @param future
	 * @param expire s<0:不过期
	 */
	public static void putGlobalCache(Object spaceKey, Object key, Future<?> future, int expire){
		getGlobalCacheManager().put(spaceKey, key, future, expire);
	}
	
	/**
	 * 从over-all的缓存空间中取出缓存<br>
	 * <B>注意：如果在两次存取时，使用的spaceKey不同，则无法取出对应cache</b>
	 * @param key
	 * @return 缓存对象
	 */
	public static Object getGlobalCache(Object key){
		// Reads only the over-all space. An entry stored with a spaceKey is found only through the
		// two-argument get with that same spaceKey.
		return getGlobalCacheManager().get(key);
	}
	
	/**
	 * 从特定缓存空间中取出缓存<br>
	 * <B>注意：如果在两次存取时，使用的spaceKey不同，则无法取出对应cache</b>
	 * @param spaceKey
	 * @param key
	 * @return 缓存对象
	 */
	public static Object getGlobalCache(Object spaceKey, Object key){
		return getGlobalCacheManager().get(spaceKey, key);
	}
	
	/**
	 * 移除over-all缓存空间中的缓存
	 * <B>注意：如果在两次存取时，使用的spaceKey不同，则无法取出对应cache</b>
	 * @param key
	 * @return 返回被移除的缓存对象
	 */
	public static Object removeGlobalCache(Object key){
		return getGlobalCacheManager().remove(key);
	}
	
	/**
	 * 移除特定缓存空间中的缓存，key对应的空间必须一致才能找到对应的缓存，否则无法找到
	 * @param spaceKey 当为空或NULL时，使用over-all的空间
	 * @param key
	 * @return 返回被移除的缓存对象
	 */
	public static Object removeGlobalCache(Object spaceKey, Object key){
		return getGlobalCacheManager().remove(spaceKey, key);
	}
	
	/**
	 * The manager is looked up on every call rather than kept in a field.
	 */
	private static GlobalCacheManager getGlobalCacheManager()
	{
		return ObjectContainer.getInstance(GlobalCacheManager.class);
	}
}
