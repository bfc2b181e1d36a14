/*
 * Records the names of the directories under the extension root, and treats each one as the
 * extension of the solution with the same name.
 */
package dravedor.erp.framework.core.extension;

import dravedor.erp.framework.core.ObjectContainer;

import java.io.File;
import java.util.Collections;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * 扩展根目录下以方案名命名的目录即该方案的扩展
 */
public class SolutionExtensionDefinitionManagerImpl implements SolutionExtensionDefinitionManager {
	/**
	 * The set is empty until resolution runs, so every lookup answers false before then.
	 */
	private Set<String> extensions = Collections.emptySet();

	@Override
	public synchronized boolean solutionExtensionExists(String solutionName) {
		return extensions.contains(solutionName);
	}

	@Override
	public synchronized void resolveSolutionExtensions() {
		File[] extensionDirs = ObjectContainer.getInstance(SolutionExtensionLocator.class).getSolutionExtensionsRoot().listFiles(File::isDirectory);
		// listFiles returns null when the root is missing or is not a directory, which yields an
		// empty set. Each call replaces the whole set.
		extensions = extensionDirs == null ? Collections.emptySet() : Stream.of(extensionDirs).map(File::getName).collect(Collectors.toSet());
	}
}
