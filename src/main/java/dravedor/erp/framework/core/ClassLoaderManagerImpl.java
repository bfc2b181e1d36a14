/*
 * Creates layer class loaders lazily and caches them by layer name; application loaders are only
 * stored and looked up.
 */
package dravedor.erp.framework.core;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 按层链创建层类加载器：根层的上级为Web应用的类加载器，其余层的上级为其下层的类加载器
 */
class ClassLoaderManagerImpl implements ClassLoaderManager {
	private final ClassLoader webAppClassLoader = ClassLoaderManagerImpl.class.getClassLoader();
	private final Map<String, LayerClassLoader> layerClassLoaders = new ConcurrentHashMap<>();
	private final Map<String, LayerAppClassLoader> appClassLoaders = new ConcurrentHashMap<>();

	@Override
	public synchronized LayerClassLoader getLayerClassLoader(String layer) {
		LayerClassLoader classLoader = layerClassLoaders.get(layer);
		if (classLoader == null) {
			String lowerLayer = ObjectContainer.getInstance(LayerDefinationManager.class).getLayer(layer).getLowerLayer();
			ClassLoader parent = LayerDefination.NO_MORE_LAYER.equals(lowerLayer) ? webAppClassLoader : getLayerClassLoader(lowerLayer);
			classLoader = new LayerClassLoader(layer, parent);
			layerClassLoaders.put(layer, classLoader);
		}
		return classLoader;
	}

	@Override
	public void addAppClassLoader(String appName, LayerAppClassLoader appClassLoader) {
		appClassLoaders.put(appName, appClassLoader);
	}

	@Override
	public LayerAppClassLoader getAppClassLoader(String appName) {
		return appClassLoaders.get(appName);
	}
}
