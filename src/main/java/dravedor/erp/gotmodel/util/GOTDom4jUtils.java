/*
 * Maps an entity type to its folder name under got/ by lowercasing the enum name and adding "s".
 */
package dravedor.erp.gotmodel.util;

import dravedor.erp.gotmodel.core.EntityType;

/**
 * GOT实体XML的存放规则：每个实体一个文件，got/<类型目录>/<名称>.xml
 */
public final class GOTDom4jUtils {
	/**
	 * 实体类型在got目录下的子目录：enums、datatypes、tables、forms、reports、menuitems、menus、classes
	 */
	public static String getEntityTypeRelativePath(EntityType entityType) {
		// The general rule would give "classs" here.
		if (entityType == EntityType.Class) {
			return "classes";
		}
		return entityType.name().toLowerCase() + "s";
	}
}
