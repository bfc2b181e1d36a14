/*
 * Hands out one class loader per layer and keeps a registry of application class loaders keyed by
 * application name.
 */
package dravedor.erp.framework.core;

/**
 * 每层一个类加载器；方案（及其插件）各一个应用类加载器
 */
public interface ClassLoaderManager {
	LayerClassLoader getLayerClassLoader(String layer);

	/**
	 * 登记应用类加载器，包名前缀为appName（<appName>.layers.…）的类由它加载
	 */
	void addAppClassLoader(String appName, LayerAppClassLoader appClassLoader);

	/**
	 * 未登记时返回null
	 */
	LayerAppClassLoader getAppClassLoader(String appName);
}
