/*
 * Gives the solutions root and the GOT model directory of one solution.
 */
package dravedor.erp.framework.core.solution;

import java.io.File;

/**
 * 方案的位置
 */
public interface SolutionLocator {
	File getSolutionsRoot();

	File getSolutionGOTDir(String solutionName);
}
