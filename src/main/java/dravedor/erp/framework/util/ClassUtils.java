/*
 * Chooses the class loader for layer classes: the current layer's loader is found by layer name on
 * every call, so a change of current layer takes effect at once.
 */
package dravedor.erp.framework.util;

import dravedor.erp.framework.core.ClassLoaderManager;
import dravedor.erp.framework.core.LayerAppClassLoader;
import dravedor.erp.framework.core.LayerClassLoader;
import dravedor.erp.framework.core.LayerDefinationManager;
import dravedor.erp.framework.core.ObjectContainer;

/**
 * 层类的加载
 */
public final class ClassUtils {

	/**
	 * 当前层（最上层）的类加载器
	 */
	public static LayerClassLoader getCurrentLayerClassLoader() {
		String layerName = ObjectContainer.getInstance(LayerDefinationManager.class).getCurrentLayer().getLayerName();
		return ObjectContainer.getInstance(ClassLoaderManager.class).getLayerClassLoader(layerName);
	}

	/**
	 * 方案（或插件）的类（&lt;方案&gt;.layers.…）由其应用类加载器加载，其余由当前层的类加载器加载
	 */
	public static Class<?> loadClass(String className) throws ClassNotFoundException {
		int index = className.indexOf(".layers.");
		LayerAppClassLoader appClassLoader = index == -1 ? null
				: ObjectContainer.getInstance(ClassLoaderManager.class).getAppClassLoader(className.substring(0, index));
		return appClassLoader != null ? appClassLoader.loadClass(className) : getCurrentLayerClassLoader().loadClass(className);
	}
}
