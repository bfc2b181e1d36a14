/*
 * Copies solution GOT and resource models into a target directory, either for all solutions or for
 * one.
 */
package dravedor.erp.framework.core.solution;

/**
 * 将方案的GOT/Resource模型聚合到目标目录
 */
public interface SolutionAggregator {
	void aggregateSolutions(String targetDir);

	void aggregateSolution(SolutionDefinition solutionDefinition, String targetDir);
}
