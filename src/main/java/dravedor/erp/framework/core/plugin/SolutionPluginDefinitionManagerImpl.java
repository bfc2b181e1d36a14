/*
 * Scans the plugins directory for subdirectories that contain a plugin.xml, reads each file's
 * solution attribute, and keeps the resulting definitions as an unmodifiable list.
 */
package dravedor.erp.framework.core.plugin;

import dravedor.erp.framework.core.FrameworkEnvironment;
import dravedor.erp.framework.exception.ERPException;
import dravedor.erp.framework.exception.ERPExceptionType;
import dravedor.erp.framework.util.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.apache.commons.lang.StringUtils;

/**
 * 插件根目录为<home>/plugins，插件定义文件为插件目录下的plugin.xml：&lt;SolutionPlugin solution="所属方案"/&gt;
 */
public class SolutionPluginDefinitionManagerImpl implements SolutionPluginDefinitionManager {
	/**
	 * The list is empty until resolution runs.
	 */
	private List<SolutionPluginDefinition> plugins = Collections.emptyList();

	@Override
	public synchronized SolutionPluginDefinition getSolutionPlugin(String pluginName) {
		// A linear search that returns the first plugin with a matching name.
		return plugins.stream().filter(plugin -> plugin.getPluginName().equals(pluginName)).findFirst().orElse(null);
	}

	@Override
	public synchronized void resolveSolutionPlugins() {
		List<SolutionPluginDefinition> resolved = new ArrayList<>();
		File[] pluginDirs = new File(FrameworkEnvironment.getBaseDir(), "plugins").listFiles(dir -> new File(dir, "plugin.xml").isFile());
		if (pluginDirs != null) {
			// Sorting fixes plugin order by directory path, and increments are later merged in
			// this order.
			Arrays.sort(pluginDirs);
			for (File pluginDir : pluginDirs) {
				String solutionName = FileUtils.readFileToDocument(new File(pluginDir, "plugin.xml")).getRootElement().attributeValue("solution");
				// A missing or blank solution attribute aborts resolution. The field is assigned
				// only at the end, so the previous list stays in place.
				if (StringUtils.isBlank(solutionName)) {
					throw new ERPException(ERPExceptionType.ERROR, String.format("插件%s没有指定所属的方案", pluginDir.getName()));
				}
				resolved.add(new SolutionPluginDefinition(pluginDir.getName(), solutionName, pluginDir));
			}
		}
		plugins = Collections.unmodifiableList(resolved);
	}

	@Override
	public synchronized List<SolutionPluginDefinition> getSolutionPlugins() {
		return plugins;
	}
}
