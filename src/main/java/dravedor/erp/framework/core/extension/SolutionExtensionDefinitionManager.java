/*
 * Answers whether a solution has an extension, once the extensions have been resolved.
 */
package dravedor.erp.framework.core.extension;

/**
 * 方案扩展：每个方案至多一个
 */
public interface SolutionExtensionDefinitionManager {
	boolean solutionExtensionExists(String solutionName);

	void resolveSolutionExtensions();
}
