/*
 * Resolves the solution, plugin and extension definitions, creates any missing app, plg and ext
 * layers, and then loads each solution in turn. For each solution it creates a class loader,
 * aggregates the model into the model directory, merges plugin increments, copies extension
 * entities over them and reinitialises the entities. Afterwards it resets layer class lookups and
 * the session factory of every enabled data area so they pick up the new classes and mappings. The
 * method is synchronized, so two loads never interleave.
 */
package dravedor.erp.framework.core;

import dravedor.erp.framework.core.extension.SolutionExtensionDefinitionManager;
import dravedor.erp.framework.core.extension.SolutionExtensionLocator;
import dravedor.erp.framework.core.plugin.SolutionPluginDefinition;
import dravedor.erp.framework.core.plugin.SolutionPluginDefinitionManager;
import dravedor.erp.framework.core.solution.SolutionAggregator;
import dravedor.erp.framework.core.solution.SolutionDefinition;
import dravedor.erp.framework.core.solution.SolutionDefinitionManager;
import dravedor.erp.framework.data.DataArea;
import dravedor.erp.framework.data.DataAreaManager;
import dravedor.erp.framework.data.DravedorHibernateSessionFactory;
import dravedor.erp.framework.exception.ERPException;
import dravedor.erp.framework.logging.Logger;
import dravedor.erp.framework.util.FileUtils;
import dravedor.erp.gotmodel.core.EntityType;
import dravedor.erp.gotmodel.core.GOTModelManager;
import dravedor.erp.gotmodel.gotnode.GOTManager;
import dravedor.erp.gotmodel.util.GOTDom4jUtils;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * 加载方案：在当前层之上构建方案层（有插件、扩展时再构建插件层、扩展层），每个方案一个应用类加载器，
 * 方案模型（合并插件增量，再覆盖扩展）聚合到模型工作目录后重新初始化该方案的实体
 */
class SolutionLoaderManagerImpl implements SolutionLoaderManager {
	private static Logger log = Logger.getLogger(SolutionLoaderManagerImpl.class);

	@Override
	public synchronized void loadSolutions() {
		SolutionDefinitionManager solutionManager = ObjectContainer.getInstance(SolutionDefinitionManager.class);
		SolutionPluginDefinitionManager pluginManager = ObjectContainer.getInstance(SolutionPluginDefinitionManager.class);
		SolutionExtensionDefinitionManager extensionManager = ObjectContainer.getInstance(SolutionExtensionDefinitionManager.class);
		// Resolution must run before the lists below are read, because the definition managers are
		// empty until then.
		solutionManager.resolveSolutions();
		pluginManager.resolveSolutionPlugins();
		extensionManager.resolveSolutionExtensions();
		List<SolutionDefinition> solutions = solutionManager.getSolutions();
		log.info(String.format("开始加载方案，共有%s个方案", solutions.size()));
		// With no solutions nothing is loaded, and no layer, class locator or session factory is
		// reset.
		if (solutions.isEmpty()) {
			return;
		}

		LayerDefinationManager layerManager = ObjectContainer.getInstance(LayerDefinationManager.class);
		// Each layer is created only when it is missing, so a reload does not define it twice. The
		// plg and ext layers are created only when some plugin or some solution extension exists.
		if (!layerManager.layerExists("app")) {
			layerManager.initSolutionLayerDefination();
		}
		if (!pluginManager.getSolutionPlugins().isEmpty() && !layerManager.layerExists("plg")) {
			layerManager.initSolutionPluginLayerDefination();
		}
		if (solutions.stream().anyMatch(solution -> extensionManager.solutionExtensionExists(solution.getSolutionName()))
				&& !layerManager.layerExists("ext")) {
			layerManager.initExntensionLayerDefination();
		}

		for (SolutionDefinition solution : solutions) {
			loadSolution(solution, GOTModelManager.getModelDir(), pluginManager, extensionManager);
		}
		ObjectContainer.getInstance(LayerClassLocator.class).resetAll();
		// 账套的会话工厂加入方案表的映射
		for (DataArea dataArea : ObjectContainer.getInstance(DataAreaManager.class).getDataAreas()) {
			ObjectContainer.getInstance(DravedorHibernateSessionFactory.class, dataArea.getName()).resetSessionFactory();
		}
	}

	private void loadSolution(SolutionDefinition solution, File modelDir, SolutionPluginDefinitionManager pluginManager,
			SolutionExtensionDefinitionManager extensionManager) {
		String solutionName = solution.getSolutionName();
		log.info(String.format("加载方案%s", solutionName));
		ClassLoaderManager classLoaderManager = ObjectContainer.getInstance(ClassLoaderManager.class);
		// Each solution gets its own loader whose parent is the app layer loader, so solution
		// classes can see app-layer classes.
		LayerAppClassLoader classLoader = new LayerAppClassLoader(classLoaderManager.getLayerClassLoader("app"), solutionName);
		addBinarys(classLoader, new File(solution.getSolutionBinaryDir()));
		classLoaderManager.addAppClassLoader(solutionName, classLoader);
		// The solution's model is aggregated into the model directory first, and plugin and
		// extension files written below then overwrite those copies.
		ObjectContainer.getInstance(SolutionAggregator.class).aggregateSolution(solution, modelDir.getPath());

		// 插件的类由方案的类加载器加载，插件的增量合并到方案实体
		List<SolutionPluginDefinition> plugins = pluginManager.getSolutionPlugins()
				.stream().filter(plugin -> solutionName.equals(plugin.getSolutionName())).collect(Collectors.toList());
		// Plugin binaries are added to the solution's loader, and that same loader is also
		// registered under the plugin's name.
		for (SolutionPluginDefinition plugin : plugins) {
			addBinarys(classLoader, plugin.getPluginDir());
			classLoaderManager.addAppClassLoader(plugin.getPluginName(), classLoader);
		}
		try {
			// 插件只合并这四种类型的实体
			for (EntityType entityType : plugins.isEmpty() ? new EntityType[0]
					: new EntityType[] { EntityType.Table, EntityType.Form, EntityType.MenuItem, EntityType.Menu }) {
				Map<String, String> documents = solution.getEntityDocumentMap(entityType);
				// The merge works on a copy so the original documents are still available for the
				// comparison below.
				Map<String, String> combined = new HashMap<>(documents);
				plugins.forEach(plugin -> solution.mergeSolutionPluginIncrement(combined, plugin));
				for (Map.Entry<String, String> entry : combined.entrySet()) {
					// Only changed or new entries are written. For example, with documents {A: a}
					// and combined {A: a2, B: b}, both A and B are written because documents.get
					// returns null for B. An unchanged A would be skipped.
					if (!entry.getValue().equals(documents.get(entry.getKey()))) {
						FileUtils.writeStringToFile(new File(modelDir, String.format("got/%s/%s.xml",
								GOTDom4jUtils.getEntityTypeRelativePath(entityType), entry.getKey())), entry.getValue(), StandardCharsets.UTF_8);
					}
				}
			}

			// 方案扩展的实体覆盖方案实体
			if (extensionManager.solutionExtensionExists(solutionName)) {
				File extensionGOTDir = ObjectContainer.getInstance(SolutionExtensionLocator.class).getSolutionExtensionGOTDir(solutionName);
				// The extension's parent directory holds its classes and Jars, which are added to
				// the same loader.
				addBinarys(classLoader, extensionGOTDir.getParentFile());
				// Copying into got after the plugin step lets extension entities replace the
				// solution and plugin versions of the same file.
				FileUtils.copyDirectory(extensionGOTDir, new File(modelDir, "got"));
			}
		} catch (IOException e) {
			throw new ERPException(String.format("聚合方案%s模型时出现错误！", solutionName), e);
		}
		// Initialisation runs only after every model file for the solution is in place.
		ObjectContainer.getInstance(GOTManager.class).initSolution(solutionName);
	}

	/**
	 * 加入目录下的classes/和全部Jar包
	 */
	private static void addBinarys(LayerAppClassLoader classLoader, File binaryDir) {
		// Adds classes/ when it is a directory, then each Jar the listing returns. Any I/O error
		// aborts loading, and the error message names the directory.
		try {
			File classesDir = new File(binaryDir, "classes");
			if (classesDir.isDirectory()) {
				classLoader.addRepository(classesDir.toURI().toURL().toString());
			}
			for (File jar : FileUtils.listFiles(binaryDir, new String[] { "jar" }, true)) {
				classLoader.addRepository(jar.toURI().toURL().toString());
			}
		} catch (IOException e) {
			throw new ERPException(String.format("加载%s的类库失败！", binaryDir.getAbsolutePath()), e);
		}
	}
}
