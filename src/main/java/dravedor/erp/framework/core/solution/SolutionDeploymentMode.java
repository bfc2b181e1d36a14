/*
 * The two ways a solution can be deployed, with Source used when solution.xml omits the mode.
 */
package dravedor.erp.framework.core.solution;

/**
 * 方案的部署方式：Package时实体文档读取一次后缓存，并合并插件的增量
 */
public enum SolutionDeploymentMode {
	Package, Source
}
