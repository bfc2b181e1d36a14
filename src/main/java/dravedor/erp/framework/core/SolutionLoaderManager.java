/*
 * Contract for loading every solution together with its layers, class loaders and models.
 */
package dravedor.erp.framework.core;

/**
 * 加载方案：方案层、类加载器与模型
 */
public interface SolutionLoaderManager {
	void loadSolutions();
}
