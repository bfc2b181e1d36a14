/*
 * Resolves plugin definitions and looks them up by plugin name or returns them as a list.
 */
package dravedor.erp.framework.core.plugin;

import java.util.List;

/**
 * 方案插件的定义
 */
public interface SolutionPluginDefinitionManager {
	/**
	 * 插件不存在时返回null
	 */
	SolutionPluginDefinition getSolutionPlugin(String pluginName);

	void resolveSolutionPlugins();

	List<SolutionPluginDefinition> getSolutionPlugins();
}
