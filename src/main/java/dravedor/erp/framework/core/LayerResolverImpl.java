/*
 * Builds the layer chain from a layers directory. Each subdirectory that has a layer.xml becomes a
 * LayerDefination; the definitions are indexed by their lower layer and then linked from the root
 * upward. The make methods write minimal layer directories that put app on ent, plg on app and ext
 * on plg.
 */
package dravedor.erp.framework.core;

import dravedor.erp.framework.exception.ERPException;
import dravedor.erp.framework.exception.ERPExceptionType;
import dravedor.erp.framework.util.FileUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.dom4j.Element;

/**
 * 层目录名即层名，层定义文件为层目录下的layer.xml：&lt;Layer lowerLayer="下层" deploymentMode="Package|Source"/&gt;，
 * 根层没有lowerLayer，deploymentMode缺省为Source
 */
class LayerResolverImpl implements LayerResolver {

	@Override
	public List<LayerDefination> resolveLayers(String layersDir) throws IOException {
		// Keeps only entries that contain a layer.xml file; listFiles returns null when the path
		// is not a directory or cannot be read.
		File[] layerDirs = new File(layersDir).listFiles(dir -> new File(dir, "layer.xml").isFile());
		if (layerDirs == null) {
			throw new FileNotFoundException("层根目录不存在：" + layersDir);
		}
		// 按下层名称索引，每层之上只能有一层
		Map<String, LayerDefination> layersByLower = new HashMap<>();
		for (File layerDir : layerDirs) {
			LayerDefination layer = resolveLayer(layerDir.getPath());
			// A second layer naming the same lower layer is rejected, and two root layers collide
			// the same way on NO_MORE_LAYER.
			if (layersByLower.put(layer.getLowerLayer(), layer) != null) {
				throw new ERPException(ERPExceptionType.ERROR, String.format("有多个层基于%s构建", layer.getLowerLayer()));
			}
		}
		// 从根层向上，每层加在链首
		List<LayerDefination> layers = new ArrayList<>();
		LayerDefination layer = layersByLower.remove(LayerDefination.NO_MORE_LAYER);
		while (layer != null) {
			// Inserting at the front leaves the list ordered top first. For example, root sys, ent
			// on sys and app on ent give [app, ent, sys], with sys's upper layer set to ent, ent's
			// to app and app's to NO_MORE_LAYER.
			layers.add(0, layer);
			LayerDefination upperLayer = layersByLower.remove(layer.getLayerName());
			layer.setUpperLayer(upperLayer == null ? LayerDefination.NO_MORE_LAYER : upperLayer.getLayerName());
			layer = upperLayer;
		}
		// Anything left in the map never connected to the root, for example a lowerLayer that
		// names a missing layer, or a cycle. A missing root leaves the list empty.
		if (layers.isEmpty() || !layersByLower.isEmpty()) {
			throw new ERPException(ERPExceptionType.ERROR, String.format("层目录%s中没有根层或有不在层链中的层：%s", layersDir, layersByLower.values()));
		}
		return layers;
	}

	@Override
	public LayerDefination resolveLayer(String layerDir) throws IOException {
		File dir = new File(layerDir);
		File layerFile = new File(dir, "layer.xml");
		if (!layerFile.isFile()) {
			throw new FileNotFoundException("层定义文件不存在：" + layerFile.getAbsolutePath());
		}
		Element root = FileUtils.readFileToDocument(layerFile).getRootElement();
		// The directory name becomes the layer name. An unknown deploymentMode fails in valueOf
		// with IllegalArgumentException, and the match is case-sensitive.
		return new LayerDefination(dir.getName(), StringUtils.defaultIfEmpty(root.attributeValue("lowerLayer"), LayerDefination.NO_MORE_LAYER), dir,
				LayerDeploymentMode.valueOf(StringUtils.defaultIfEmpty(root.attributeValue("deploymentMode"), "Source")));
	}

	@Override
	public Path makeSolutionLayerDir() {
		return makeLayerDir("app", "ent");
	}

	@Override
	public Path makeSolutionPluginLayerDir() {
		return makeLayerDir("plg", "app");
	}

	@Override
	public Path makeExntensionLayerDir() {
		return makeLayerDir("ext", "plg");
	}

	/**
	 * 在工作目录的layers下生成层目录：空的got/与resource/和layer.xml
	 */
	private static Path makeLayerDir(String layer, String lowerLayer) {
		// Written below FileUtils.getTempDirectory() rather than the layers root. The generated
		// layer.xml has no deploymentMode, so these layers resolve as Source.
		File layerDir = new File(FileUtils.getTempDirectory(), "layers/" + layer);
		try {
			FileUtils.forceMkdir(new File(layerDir, "got"));
			FileUtils.forceMkdir(new File(layerDir, "resource"));
			FileUtils.writeStringToFile(new File(layerDir, "layer.xml"), String.format("<Layer lowerLayer=\"%s\"/>", lowerLayer),
					StandardCharsets.UTF_8);
		} catch (IOException e) {
			throw new ERPException(String.format("生成%s层目录失败：%s", layer, layerDir.getAbsolutePath()), e);
		}
		return layerDir.toPath();
	}
}
