/*
 * Builds extension paths from the framework base directory on each call without checking that they
 * exist. For solution "Sales", the model directory is extensions/Sales/got.
 */
package dravedor.erp.framework.core.extension;

import dravedor.erp.framework.core.FrameworkEnvironment;

import java.io.File;

/**
 * 扩展根目录为<home>/extensions，方案的扩展在<方案>/（got/、classes/与Jar包）
 */
public class SolutionExtensionLocatorImpl implements SolutionExtensionLocator {
	@Override
	public File getSolutionExtensionsRoot() {
		return new File(FrameworkEnvironment.getBaseDir(), "extensions");
	}

	@Override
	public File getSolutionExtensionGOTDir(String solutionName) {
		return new File(getSolutionExtensionsRoot(), solutionName + "/got");
	}
}
