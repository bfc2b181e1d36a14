/*
 * Describes one plugin by its name, the solution it belongs to and its directory, and lists the
 * plugin's model files for a given entity type.
 */
package dravedor.erp.framework.core.plugin;

import dravedor.erp.gotmodel.core.EntityType;
import dravedor.erp.gotmodel.util.GOTDom4jUtils;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.apache.commons.io.FilenameUtils;

/**
 * 方案插件：插件目录名即插件名，插件目录下为got/（对方案实体的增量，文件名<方案>.<实体>.xml）、classes/与Jar包
 */
public class SolutionPluginDefinition {
	private final String pluginName;
	private final String solutionName;
	private final File pluginDir;

	/**
	 * The constructor is package-private, so only code in this package creates definitions.
	 */
	SolutionPluginDefinition(String pluginName, String solutionName, File pluginDir) {
		this.pluginName = pluginName;
		this.solutionName = solutionName;
		this.pluginDir = pluginDir;
	}

	public String getPluginName() {
		return pluginName;
	}

	/**
	 * 插件所属的方案
	 */
	public String getSolutionName() {
		return solutionName;
	}

	public File getPluginDir() {
		return pluginDir;
	}

	/**
	 * 插件中所属方案的实体文件，键为文件的基本名称（实体id）；类型目录不存在时为空
	 */
	public Map<String, File> getSolutionEntityFiles(EntityType entityType) {
		// Only .xml files whose names start with the solution name followed by a dot are taken, so
		// files for other solutions in the same plugin are skipped.
		File[] files = new File(pluginDir, "got/" + GOTDom4jUtils.getEntityTypeRelativePath(entityType))
				.listFiles((dir, name) -> name.endsWith(".xml") && name.startsWith(solutionName + "."));
		if (files == null) {
			return Collections.emptyMap();
		}
		// The base name drops only the extension: "Sales.Customer.xml" gives the key
		// "Sales.Customer".
		return Arrays.stream(files).collect(Collectors.toMap(file -> FilenameUtils.getBaseName(file.getName()), Function.identity()));
	}
}
