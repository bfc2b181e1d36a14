package dravedor.erp.framework.core.solution;

import java.util.List;

/**
 * 方案定义
 */
public interface SolutionDefinitionManager {
	/**
	 * 重新读取方案根目录下各方案的定义
	 */
	void resolveSolutions();

	/**
	 * 解析前为空
	 */
	List<SolutionDefinition> getSolutions();
}
