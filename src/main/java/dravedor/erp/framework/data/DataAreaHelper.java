package dravedor.erp.framework.data;

import dravedor.erp.framework.core.ObjectContainer;

/**
 * 帮助账套中业务对象获取与当前账套相关的对象
 *
 */
public class DataAreaHelper {
	/**
	 * 获取与当前账套关联的对象
	 * @param c 接口
	 * @return
	 */
	public static <T> T getInstance(Class<T> c){
		return DataAreaObjectContainer.getCurrentDataAreaInstance(c);
	}

	/**
	 * 向与当前线程关联数据区域中放入对象(当前线程线程安全)
	 * @param key
	 * @param value
	 */
	public static synchronized void put(String key,Object value){
		// Static synchronized locks the DataAreaHelper class. These three methods serialize with
		// each other, but not with direct calls to DataAreaObjectContainer.
		DataAreaObjectContainer.put(key, value);
	}
	
	/**
	 * 将当前线程关联的数据区域中key为key的对象移除(当前线程安全)
	 * @param key
	 */
	public static synchronized void remove(String key){
		DataAreaObjectContainer.remove(key);
	}
	
	/**
	 * 获取key为key的对象（当前线程安全）
	 * @param key
	 * @return
	 */
	public static synchronized Object get(String key){
		return DataAreaObjectContainer.get(key);
	}
	
	/**
	 * 获取当前账套
	 * @return
	 */
	public static String getCurrentDataArea(){
		DataAreaManager dataAreaManager = ObjectContainer.getInstance(DataAreaManager.class);
		// Returns null rather than failing when no DataAreaManager is registered.
		if(dataAreaManager==null){
			return null;
		}
		return dataAreaManager.getCurrentDataArea();
	}
}
