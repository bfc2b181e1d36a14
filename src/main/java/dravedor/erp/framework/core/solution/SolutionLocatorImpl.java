/*
 * Builds solution paths from the framework base directory on each call without checking that they
 * exist. For solution "Sales", the model directory is solutions/Sales/got.
 */
package dravedor.erp.framework.core.solution;

import dravedor.erp.framework.core.FrameworkEnvironment;

import java.io.File;

/**
 * 方案根目录为<home>/solutions，方案的GOT模型在<方案>/got
 */
public class SolutionLocatorImpl implements SolutionLocator {
	@Override
	public File getSolutionsRoot() {
		return new File(FrameworkEnvironment.getBaseDir(), "solutions");
	}

	@Override
	public File getSolutionGOTDir(String solutionName) {
		return new File(getSolutionsRoot(), solutionName + "/got");
	}
}
