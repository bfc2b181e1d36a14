/*
 * A URLClassLoader for each layer, whose search path starts empty and grows through addRepository.
 * The parents chain down through the layers, so lookups go to the lower layers first.
 */
package dravedor.erp.framework.core;

import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;

/**
 * 层类加载器：先由上级（下层的类加载器，根层为Web应用的类加载器）加载，
 * 框架类因此与注册时的类相同；找不到时再从本层的类目录和Jar包加载
 */
public class LayerClassLoader extends URLClassLoader {
	static {
		// Declares the loader parallel capable, which makes it lock per class name; this takes
		// effect only when called from this class's own static initializer.
		ClassLoader.registerAsParallelCapable();
	}

	/**
	 * 所属的层名
	 */
	protected final String layerName;

	public LayerClassLoader(String layerName, ClassLoader parent) {
		super(new URL[0], parent);
		this.layerName = layerName;
	}

	/**
	 * 添加类目录或Jar包
	 * @param repository 类目录或Jar包的URL
	 */
	public final void addRepository(String repository) {
		try {
			super.addURL(new URL(repository));
		} catch (MalformedURLException e) {
			// A malformed URL string surfaces as IllegalArgumentException, with the original
			// exception kept as its cause.
			throw new IllegalArgumentException("Invalid repository: " + repository, e);
		}
	}

	/**
	 * 按上级优先的顺序加载类，供方案的应用类加载器调用
	 */
	protected Class<?> doLoadClass(String name, boolean resolve) throws ClassNotFoundException {
		return loadClass(name, resolve);
	}

	public final String getLayerName() {
		return layerName;
	}

	@Override
	public String toString() {
		return "LayerClassLoader [layerName=" + layerName + "]" + "@" + Integer.toHexString(hashCode());
	}
}
