package dravedor.erp.framework.core.solution;

/**
 * 方案依赖的GOT实体
 */
public class SolutionGOTDependency {
}
