/*
 * Walks the plugin entity and the solution entity together, matching children by element name and
 * id. It recurses into matched children and adds unmatched nodes that the plugin created.
 */
package dravedor.erp.framework.core.solution;

import java.util.List;

import org.dom4j.Element;

/**
 * 插件的增量为插件层新建的节点（createdLayer="plg"）：按元素名和id找到方案实体中对应的上级节点，
 * 加入其中还没有的节点；合并后方案实体的modifiedLayer为plg
 */
public class SolutionEntityCombinerImpl implements SolutionEntityCombiner {
	@Override
	public void combineEntity(Element solutionEntity, Element pluginEntity) {
		combine(solutionEntity, pluginEntity);
		// modifiedLayer is set even when no node was added.
		solutionEntity.addAttribute("modifiedLayer", "plg");
	}

	@SuppressWarnings("unchecked")
	private static void combine(Element solutionNode, Element pluginNode) {
		for (Element pluginChild : (List<Element>) pluginNode.elements()) {
			Element solutionChild = findChild(solutionNode, pluginChild);
			if (solutionChild != null) {
				// A matched node is not replaced; only its descendants are compared further.
				combine(solutionChild, pluginChild);
			} else if ("plg".equals(pluginChild.attributeValue("createdLayer"))) {
				// An unmatched node created in any other layer is dropped along with its subtree.
				// createCopy leaves the plugin document untouched.
				solutionNode.add(pluginChild.createCopy());
			}
		}
	}

	@SuppressWarnings("unchecked")
	private static Element findChild(Element solutionNode, Element pluginChild) {
		String id = pluginChild.attributeValue("id");
		for (Element solutionChild : (List<Element>) solutionNode.elements(pluginChild.getName())) {
			// A plugin child without an id matches the first solution child with the same element
			// name.
			if (id == null || id.equals(solutionChild.attributeValue("id"))) {
				return solutionChild;
			}
		}
		return null;
	}
}
