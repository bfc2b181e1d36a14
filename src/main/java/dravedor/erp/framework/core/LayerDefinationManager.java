/*
 * Manages the layer chain from the current top layer down to the root. It resolves the chain from
 * disk and stacks the app, plg and ext layers on top.
 */
package dravedor.erp.framework.core;

import java.nio.file.Path;

/**
 * 层定义链：第一个为当前层（最上层），最后一个为根层
 */
public interface LayerDefinationManager {
	boolean layerExists(String layerName);

	/**
	 * 层不存在时抛出ERPException
	 */
	LayerDefination getLayer(String layerName);

	LayerDefination getCurrentLayer();

	LayerDefination getRootLayer();

	/**
	 * 根层为0，越往上越高
	 */
	int getLayerLevel(String layerName);

	void resolveLayers();

	/**
	 * 增加直接基于当前最上层的新层
	 */
	LayerDefination resolveLayer(Path layerDir);

	/** 在企业层ent之上构建方案层app */
	void initSolutionLayerDefination();

	/** 在方案层之上构建方案插件层plg */
	void initSolutionPluginLayerDefination();

	/** 在方案插件层之上构建方案扩展层ext（当前层为app时先构建plg） */
	void initExntensionLayerDefination();
}
