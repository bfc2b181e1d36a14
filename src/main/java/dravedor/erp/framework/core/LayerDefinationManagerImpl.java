/*
 * Keeps the chain of layer definitions in memory, with the topmost layer at index 0 and the root
 * layer last, filling it lazily from the layer root through LayerResolver the first time any query
 * method runs. Lookups by name, the current and root layer, and a layer's level all read this one
 * shared list. resolveLayers also has the solution, plugin and extension managers resolve their
 * definitions when the "app", "plg" or "ext" layer is present. The other methods push a new layer
 * onto the front of the list and point the previous top's upper layer at it; the dynamic builders
 * must run in the order "ent" to "app" to "plg" to "ext".
 */
package dravedor.erp.framework.core;

import dravedor.erp.framework.core.extension.SolutionExtensionDefinitionManager;
import dravedor.erp.framework.core.plugin.SolutionPluginDefinitionManager;
import dravedor.erp.framework.core.solution.SolutionDefinitionManager;
import dravedor.erp.framework.exception.ERPException;
import dravedor.erp.framework.exception.ERPExceptionType;
import dravedor.erp.framework.logging.Logger;

import java.io.IOException;
import java.nio.file.Path;
import java.util.Iterator;
import java.util.List;

class LayerDefinationManagerImpl implements LayerDefinationManager {
	private static Logger log = Logger.getLogger(LayerDefinationManagerImpl.class);

	/**
	 * 当前GongqiERP环境中包含的所有层<br>
	 * 第一个元素为当前层（最上层），最后一个元素为根层（最基础的层）
	 */
	protected List<LayerDefination> layers;

	/**
	 * 判断GongqiERP环境中是否存在指定层
	 * 
	 * @param layerName 层名称
	 * @return 若指定层不存在，则返回false;反之，返回true
	 */
	@Override
	public synchronized boolean layerExists(String layerName) {
		// The list stays null until the first query, so resolution happens on demand.
		// resolveLayers assigns the list before it calls layerExists itself, so this check does
		// not recurse.
		if (layers == null) {
			resolveLayers();
		}
		for (LayerDefination layer : layers) {
			if (layer.getLayerName().equals(layerName)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 返回GongqiERP环境中，指定层的定义信息
	 * 
	 * @param layerName 层名称
	 * @return 指定层的定义信息
	 */
	@Override
	public synchronized LayerDefination getLayer(String layerName) {
		if (layers == null) {
			resolveLayers();
		}
		for (LayerDefination layer : layers) {
			if (layer.getLayerName().equals(layerName)) {
				return layer;
			}
		}
		// An unknown name throws a WARN-level ERPException instead of returning null, so callers
		// can use the result without a null check.
		throw new ERPException(ERPExceptionType.WARN, String.format("在系统中找不到名称为%s的层！", layerName));
	}

	/**
	 * 返回当前层的定义信息<br>
	 * 注意：此处的层是指此次系统程序装载的各层中最顶层的层，并非当前时刻系统运行在哪一层
	 * 
	 * @return 层定义链中的第一层（最顶层）
	 */
	@Override
	public synchronized LayerDefination getCurrentLayer() {
		if (layers == null) {
			resolveLayers();
		}
		// Index 0 is the top of the chain; an empty chain would make List.get throw
		// IndexOutOfBoundsException.
		return layers.get(0);
	}

	/**
	 * 获得系统层定义链中的最后一层（最基础的层）
	 * 
	 * @return 最基础的层的定义信息
	 */
	@Override
	public synchronized LayerDefination getRootLayer() {
		if (layers == null) {
			resolveLayers();
		}
		return layers.get(layers.size() - 1);
	}

	/**
	 * 取得某一层处于定义链中的层次顺序<br>
	 * 最基础的层为0，越往上层次越高
	 * 
	 * @param layerName 层名称
	 * @return 一个自然数
	 */
	@Override
	public int getLayerLevel(String layerName) {
		LayerDefination layerDefination = getLayer(layerName);
		// Levels count up from the root. With 4 layers and the target at index 1, the level is 4 -
		// 1 - 1 = 2; the top layer gets 3 and the root gets 0. getLayer has already resolved the
		// list and thrown for unknown names, so indexOf does not return -1 here.
		return layers.size() - layers.indexOf(layerDefination) - 1;
	}

	/**
	 * 解析当前系统的层定义信息，并将定义信息缓存在内存中
	 */
	@Override
	public synchronized void resolveLayers() {
		try {
			LayerResolver layerResolver = ObjectContainer.getInstance(LayerResolver.class);
			// Any cached list is replaced wholesale by a fresh parse of the layer root's absolute
			// path.
			this.layers = layerResolver
					.resolveLayers(ObjectContainer.getInstance(LayerLocator.class).getLayersRoot().getAbsolutePath());

			// The dependent managers run only after the list is set, and only for layers that
			// exist, always in the order app, plg, ext.
			if (this.layerExists("app")) {
				ObjectContainer.getInstance(SolutionDefinitionManager.class).resolveSolutions();
			}

			if (this.layerExists("plg")) {
				ObjectContainer.getInstance(SolutionPluginDefinitionManager.class).resolveSolutionPlugins();
			}

			if (this.layerExists("ext")) {
				ObjectContainer.getInstance(SolutionExtensionDefinitionManager.class).resolveSolutionExtensions();
			}
		} catch (IOException e) {
			// Checked IOException is rethrown as the unchecked ERPException, so callers see a
			// single exception type.
			throw new ERPException("解析层时出现错误！", e);
		}
	}

	/**
	 * 增加新的层，新的层必须直接基于当前最上层
	 * 
	 * @param layerDir - 层路径，绝对路径
	 * @return 新增层的层定义
	 */
	@Override
	public LayerDefination resolveLayer(Path layerDir) {
		try {
			LayerResolver layerResolver = ObjectContainer.getInstance(LayerResolver.class);
			LayerDefination layerDefination = layerResolver.resolveLayer(layerDir.toString());

			// A duplicate name is rejected before anything in the chain is changed.
			if (this.layerExists(layerDefination.getLayerName())) {
				throw new ERPException(ERPExceptionType.ERROR,
						String.format("层定义管理器已经存在%s层，无法重复增加", layerDefination.getLayerName()));
			}

			LayerDefination topLayer = this.getCurrentLayer();

			// The new layer's lower layer must name the current top exactly; a layer built on any
			// deeper layer is refused.
			if (!layerDefination.getLowerLayer().equals(topLayer.getLayerName())) {
				throw new ERPException(ERPExceptionType.ERROR, String.format("%s层加入定义管理器失败，%s不是直接基于%s层构建的模型",
						layerDefination.getLayerName(), layerDefination.getLayerName(), topLayer.getLayerName()));
			}

			// Inserting at index 0 makes the new layer the current layer. The old top's
			// upper-layer link is then set, so the chain can be walked either way.
			this.layers.add(0, layerDefination);
			topLayer.setUpperLayer(layerDefination.getLayerName());

			return layerDefination;
		} catch (IOException e) {
			throw new ERPException("解析层时出现错误！", e);
		}
	}

	/**
	 * 动态构建方案层<br>
	 * 动态构建方案层的前提是：当前层必须为企业层<br>
	 * 动态构建方案层时，生成方案层在磁盘中对应的层目录并解析其定义<br>
	 * 方案层加入层定义链的最上层，并更新当前层的上层定义信息<br>
	 */
	@Override
	public synchronized void initSolutionLayerDefination() {
		if (this.layerExists("app")) {
			throw new ERPException(ERPExceptionType.WARN, "当前层链中已经存在方案层，不允许重复初始化层定义");
		}

		LayerDefination currentLayer = this.getCurrentLayer();
		// The solution layer can only be stacked directly on "ent".
		if (!"ent".equals(currentLayer.getLayerName())) {
			throw new ERPException(String.format("无法构建方案层%s，当前运行时环境层链的当前层非%s层",
					"app", "ent"));
		}

		log.info(String.format("动态构建方案层%s", "app"));

		Path solutionLayerDir = ObjectContainer.getInstance(LayerResolver.class).makeSolutionLayerDir();

		try {
			LayerResolver layerResolver = ObjectContainer.getInstance(LayerResolver.class);
			LayerDefination layerDefination = layerResolver.resolveLayer(solutionLayerDir.toString());

			// The new top is given the end-of-chain marker as its upper layer; the library loader
			// looks for the same marker on lower links to stop its walk.
			layerDefination.setUpperLayer("Dravedor_ERP_No_More_Layer");
			this.layers.add(0, layerDefination);

			currentLayer.setUpperLayer("app");
		} catch (IOException e) {
			throw new ERPException(String.format("动态构建方案层%s错误", "app"), e);
		}
	}

	/**
	 * 动态构建方案插件层<br>
	 * 动态构建方案插件层的前提是：当前层必须为方案层<br>
	 * 动态构建方案插件层后，会更新方案插件层及其相关层间的关联<br>
	 * 动态构建方案插件层时，生成方案插件层在磁盘中对应的层目录并解析其定义<br>
	 */
	@Override
	public void initSolutionPluginLayerDefination() {
		if (this.layerExists("plg")) {
			throw new ERPException(ERPExceptionType.WARN, "当前层链中已经存在方案插件层，不允许重复初始化层定义");
		}

		LayerDefination currentLayer = this.getCurrentLayer();
		// The plugin layer can only be stacked directly on "app".
		if (!"app".equals(currentLayer.getLayerName())) {
			throw new ERPException(String.format("无法构建方案插件层%s，当前运行时环境层链的当前层非%s层",
					"plg", "app"));
		}

		log.info(String.format("动态构建方案插件层%s", "plg"));

		Path solutionPluginLayerDir = ObjectContainer.getInstance(LayerResolver.class).makeSolutionPluginLayerDir();

		try {
			LayerResolver layerResolver = ObjectContainer.getInstance(LayerResolver.class);
			LayerDefination layerDefination = layerResolver.resolveLayer(solutionPluginLayerDir.toString());

			layerDefination.setUpperLayer("Dravedor_ERP_No_More_Layer");
			this.layers.add(0, layerDefination);

			currentLayer.setUpperLayer("plg");
		} catch (IOException e) {
			throw new ERPException(String.format("动态构建方案插件层%s错误", "plg"), e);
		}
	}

	/**
	 * 动态构建扩展层<br>
	 * 若当前层为方案层，则先构建方案插件层，再构建扩展层<br>
	 * 动态构建扩展层时，生成扩展层在磁盘中对应的层目录并解析其定义<br>
	 */
	@Override
	public void initExntensionLayerDefination() {
		if (this.layerExists("ext")) {
			throw new ERPException(ERPExceptionType.WARN, "当前层链中已经存在方案扩展层，不允许重复初始化层定义");
		}

		LayerDefination currentLayer = this.getCurrentLayer();
		// The extension layer accepts either "app" or "plg" as the current top.
		if (!"plg".equals(currentLayer.getLayerName())
				&& !"app".equals(currentLayer.getLayerName())) {
			throw new ERPException(String.format("无法构建方案扩展层%s，当前运行时环境层链的当前层非%s或%s层",
					"ext", "app",
					"plg"));
		}

		if ("app".equals(currentLayer.getLayerName())) {
			// When the top is "app", the plugin layer is built first. After that, "plg" is the
			// top, so the extension always sits on "plg".
			this.initSolutionPluginLayerDefination();
		}

		log.info(String.format("动态构建方案扩展层%s", "ext"));

		Path solutionExtensionLayerDir = ObjectContainer.getInstance(LayerResolver.class).makeExntensionLayerDir();

		try {
			LayerResolver layerResolver = ObjectContainer.getInstance(LayerResolver.class);
			LayerDefination layerDefination = layerResolver.resolveLayer(solutionExtensionLayerDir.toString());

			layerDefination.setUpperLayer("Dravedor_ERP_No_More_Layer");
			this.layers.add(0, layerDefination);

			// "plg" is looked up by name because currentLayer may still hold "app" when the plugin
			// layer was just built above.
			LayerDefination solutionLayerDefination = this.getLayer("plg");
			solutionLayerDefination.setUpperLayer("ext");
		} catch (IOException e) {
			throw new ERPException(String.format("动态构建方案扩展层%s错误", "ext"), e);
		}
	}
}
