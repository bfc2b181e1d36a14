/*
 * Gives the extension root and the extension model directory of one solution.
 */
package dravedor.erp.framework.core.extension;

import java.io.File;

/**
 * 方案扩展的位置
 */
public interface SolutionExtensionLocator {
	File getSolutionExtensionsRoot();

	File getSolutionExtensionGOTDir(String solutionName);
}
