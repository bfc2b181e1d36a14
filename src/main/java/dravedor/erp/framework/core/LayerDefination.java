/*
 * Describes one layer. Only the upper layer can change: it starts as NO_MORE_LAYER and is filled
 * in once the whole chain is known.
 */
package dravedor.erp.framework.core;

import java.io.File;

/**
 * 层定义：层名称、上层与下层（链的两端为{@link #NO_MORE_LAYER}），模型目录（got/与resource/）和二进制目录
 */
public class LayerDefination {
	/**
	 * Sentinel layer name that ends the chain in either direction; it is package-private, so it is
	 * visible only within this package.
	 */
	static final String NO_MORE_LAYER = "Dravedor_ERP_No_More_Layer";
	private final String layerName;
	private final String lowerLayer;
	private String upperLayer = NO_MORE_LAYER;
	private final String layerDir;
	private final LayerDeploymentMode deploymentMode;

	LayerDefination(String layerName, String lowerLayer, File layerDir, LayerDeploymentMode deploymentMode) {
		this.layerName = layerName;
		this.lowerLayer = lowerLayer;
		// Stored as an absolute path, so later uses do not depend on the working directory.
		this.layerDir = layerDir.getAbsolutePath();
		this.deploymentMode = deploymentMode;
	}

	public String getLayerName() {
		return layerName;
	}

	public String getUpperLayer() {
		return upperLayer;
	}

	public void setUpperLayer(String upperLayer) {
		this.upperLayer = upperLayer;
	}

	public String getLowerLayer() {
		return lowerLayer;
	}

	/**
	 * 层目录，其下为got/与resource/
	 */
	public String getLayerModelDir() {
		return layerDir;
	}

	/**
	 * 层目录，其下为lib/、layer_<层>.jar或classes/
	 */
	public String getLayerBinaryDir() {
		// Returns the same stored path as getLayerModelDir; only the subdirectories looked up
		// inside it differ.
		return layerDir;
	}

	public LayerDeploymentMode getDeploymentMode() {
		return deploymentMode;
	}

	@Override
	public String toString() {
		return "LayerDefination [" + layerName + "]";
	}
}
