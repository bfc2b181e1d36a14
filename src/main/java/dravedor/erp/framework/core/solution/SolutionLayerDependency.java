package dravedor.erp.framework.core.solution;

/**
 * 方案依赖的层
 */
public class SolutionLayerDependency {
}
