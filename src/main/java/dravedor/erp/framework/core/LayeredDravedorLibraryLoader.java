/*
 * Walks the layer chain from the current top down through each layer's lower-layer name until it
 * reaches the end-of-chain marker. For each layer except "app", "plg" and "ext", it registers that
 * layer's binaries with the layer's own class loader from ClassLoaderManager. Jars found under the
 * layer's "lib" directory are registered first, then the layer's own code. In Package mode that
 * code is layer_<name>.jar; in Source mode it is the "classes" directory.
 */
package dravedor.erp.framework.core;

import dravedor.erp.framework.exception.ERPException;
import dravedor.erp.framework.exception.ERPExceptionType;
import dravedor.erp.framework.logging.Logger;

import java.io.File;
import java.io.FileNotFoundException;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * Gongqi的运行时类库加载器
 * </p>
 */
class LayeredDravedorLibraryLoader implements DravedorBinaryLoader {

	private static Logger log = Logger.getLogger(LayeredDravedorLibraryLoader.class);

	/**
	 * 从当前层开始逐层向下加载各层的Jar包，方案层、方案插件层和方案扩展层除外
	 */
	@Override
	public void loadBinarys() {
		String layerName;
		LayerDefinationManager layerDefinationManager = ObjectContainer.getInstance(LayerDefinationManager.class);

		log.info(String.format("开始分层加载各层的Jar包"));

		LayerDefination curLayerDefination = layerDefinationManager.getCurrentLayer();

		while (curLayerDefination != null) {
			// Excluded layers load nothing, but their lower-layer link is still followed so the
			// layers beneath them are reached.
			if (!"app".equals(curLayerDefination.getLayerName())
					&& !"plg".equals(curLayerDefination.getLayerName())
					&& !"ext".equals(curLayerDefination.getLayerName())) {
				this.addLayerDependencyJars(curLayerDefination.getLayerName());
				
				this.addLayerJar(curLayerDefination.getLayerName());
			}

			// The loop ends only at the marker below or when getLayer throws for a name missing
			// from the chain.
			layerName = curLayerDefination.getLowerLayer();
			if (layerName.equals("Dravedor_ERP_No_More_Layer")) {
				break;
			}
			curLayerDefination = layerDefinationManager.getLayer(layerName);
		}
	}

	/**
	 * 此方法为私有方法，加载指定层的全部依赖的运行时类库
	 * 
	 * @param layer - 层名称
	 */
	private void addLayerDependencyJars(String layer) {
		try {
			log.info(String.format("加载%s层的依赖的Jar包", layer));
			LayerDefinationManager layerDefinationManager = ObjectContainer.getInstance(LayerDefinationManager.class);
			LayerDefination layerDefination = layerDefinationManager.getLayer(layer);

			// Dependency jars are searched for under "lib" inside the layer's binary directory,
			// including its subdirectories.
			File layerJarsDir = new File(layerDefination.getLayerBinaryDir(), "lib");

			List<File> jars = new ArrayList<File>();
			this.addJars(layerJarsDir, jars);
			// The class loader is fetched only when at least one jar was found; the count is
			// logged even when it is zero.
			if (jars.size() > 0) {
				ClassLoaderManager classLoaderManager = ObjectContainer.getInstance(ClassLoaderManager.class);
				LayerClassLoader classLoader = classLoaderManager.getLayerClassLoader(layerDefination.getLayerName());
				for (File jar : jars) {
					// Each jar is registered as a file URL string.
					classLoader.addRepository(jar.toURI().toURL().toString());
				}
			}

			log.info(String.format("%s层共加载了%s个依赖的Jar包", layer, jars.size()));
		} catch (MalformedURLException e) {
			throw new ERPException(String.format("加载%s层依赖的JAR包失败！", layer), e);
		}
	}

	/**
	 * 此方法为私有方法，加载指定层的全部类库
	 * 
	 * @param layer - 层名称
	 */
	private void addLayerJar(String layer) {
		try {
			// For a layer named "ent" this gives "layer_ent.jar".
			String layerJar = String.format("layer_%s.jar", layer);
			log.info(String.format("加载%s层的Jar包%s", layer, layerJar));
			LayerDefinationManager layerDefinationManager = ObjectContainer.getInstance(LayerDefinationManager.class);
			LayerDefination layerDefination = layerDefinationManager.getLayer(layer);

			ClassLoaderManager classLoaderManager = ObjectContainer.getInstance(ClassLoaderManager.class);
			LayerClassLoader classLoader = classLoaderManager.getLayerClassLoader(layerDefination.getLayerName());

			if (layerDefination.getDeploymentMode() == LayerDeploymentMode.Package) {
				File layerJarFile = new File(layerDefination.getLayerBinaryDir(), layerJar);
				// A missing path or a directory in place of the jar raises FileNotFoundException,
				// which the catch below wraps.
				if (!layerJarFile.exists() || !layerJarFile.isFile()) {
					throw new FileNotFoundException(
							String.format("%s层二进制部署，未找到对应的jar", layerDefination.getLayerName()));
				}

				log.info(String.format("加载%s层的Jar包%s", layer, layerJarFile.getAbsolutePath()));
				classLoader.addRepository(layerJarFile.toURI().toURL().toString());
			} else if (layerDefination.getDeploymentMode() == LayerDeploymentMode.Source) {
				// Source-mode layers register their compiled "classes" directory instead of a jar.
				File layerClassesDir = new File(layerDefination.getLayerBinaryDir(), "classes");
				if (!layerClassesDir.exists() || !layerClassesDir.isDirectory()) {
					throw new ERPException(ERPExceptionType.ERROR,
							String.format("层%s为源码形式部署，不存在编译输出目录layerclasses", layerDefination.getLayerName()));
				}

				log.info(String.format("加载%s层的字节码%s", layerDefination.getLayerName(),
						layerClassesDir.getAbsolutePath()));
				classLoader.addRepository(layerClassesDir.toURI().toURL().toString());
			} else {
				// Any other deployment mode ends in FileNotFoundException.
				throw new FileNotFoundException(
						String.format("%s层源码部署，未找到对应的classes目录", layerDefination.getLayerName()));
			}
		} catch (Exception e) {
			// Catching Exception wraps everything, including the ERPException thrown for a missing
			// classes directory, in an ERPException that names the layer.
			throw new ERPException(String.format("加载%s层的JAR包失败！", layer), e);
		}
	}

	/**
	 * 此方法为私有方法，递归加载某个路径下面的所有Jar文件
	 * @param file - 路径
	 * @param jars - 存放找到的Jar文件的集合
	 */
	private void addJars(File file, List<File> jars) {
		// A null or hidden entry is ignored, and a hidden directory is skipped along with
		// everything below it.
		if (file != null && !file.isHidden()) {
			if (file.isFile()) {
				// The extension check ignores case, so "A.JAR" also counts.
				if (file.getName().toLowerCase().endsWith(".jar")) {
					jars.add(file);
				}
			} else if (file.isDirectory()) {
				// Depth-first recursion; File.listFiles does not guarantee an order, so the jars'
				// order in the list can vary between systems.
				for (File subfile : file.listFiles()) {
					addJars(subfile, jars);
				}
			}
		}
	}
}
