package dravedor.erp.framework.core.solution;

import org.dom4j.Element;

/**
 * 将插件对方案实体的增量合并到方案实体
 */
public interface SolutionEntityCombiner {
	/**
	 * 直接修改solutionEntity
	 */
	void combineEntity(Element solutionEntity, Element pluginEntity);
}
