/*
 * Finds layer classes by entity type and name, by full class name or by entity id.
 */
package dravedor.erp.framework.core;

/**
 * 按GOT实体查找层中的类，从当前层向下查找
 */
public interface LayerClassLocator {
	/**
	 * @param entityName form、report、table等在服务器端的实体类名
	 */
	Class<?> getLayerClass(LayerClassType classType, String entityName);

	Class<?> getLayerClass(String classFullName);

	Class<?> getLayerClassById(String entityId);

	/** 清除已查找到的类 */
	void resetAll();
}
