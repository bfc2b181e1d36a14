/*
 * Reads layer definitions from disk into LayerDefination objects and creates directories for the
 * solution, plugin and extension layers.
 */
package dravedor.erp.framework.core;

import java.io.IOException;
import java.nio.file.Path;
import java.util.List;

/**
 * 读取层目录中的层定义文件layer.xml
 */
public interface LayerResolver {
	/**
	 * 解析层根目录下的各层，返回从最上层到根层的层链
	 */
	List<LayerDefination> resolveLayers(String layersDir) throws IOException;

	LayerDefination resolveLayer(String layerDir) throws IOException;

	/** 生成方案层app的层目录 */
	Path makeSolutionLayerDir();

	/** 生成方案插件层plg的层目录 */
	Path makeSolutionPluginLayerDir();

	/** 生成方案扩展层ext的层目录 */
	Path makeExntensionLayerDir();
}
