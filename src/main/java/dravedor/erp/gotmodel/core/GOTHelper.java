/*
 * Converts between entity ids, entity types and layer classes by querying the GOTManager and
 * LayeredGOTEntityManager held in ObjectContainer.
 */
package dravedor.erp.gotmodel.core;

import dravedor.erp.framework.core.ObjectContainer;
import dravedor.erp.gotmodel.gotnode.GOTManager;
import dravedor.erp.gotmodel.gotnode.GOT_Entity;
import dravedor.erp.gotmodel.util.GOTDom4jUtils;

/**
 * 实体id与类型、层类之间的换算
 */
public final class GOTHelper {

	/**
	 * 未加载的实体返回null
	 */
	public static EntityType getEntityType(String entityId) {
		GOT_Entity entity = ObjectContainer.getInstance(GOTManager.class).getEntity(entityId);
		return entity == null ? null : entity.getEntityType();
	}

	/**
	 * 层类（表、数据类型、表单、报表、Class）对应实体的id，实体不存在返回null
	 */
	public static String getEntityId(Class<?> layerClass) {
		String className = layerClass.getName();
		// 层类包名中层名之后的一段即实体类型目录，如tables、forms
		String typePath = className.substring(className.indexOf(".layers.") + ".layers.".length()).split("[.]")[1];
		EntityType entityType = EntityType.stream().filter(type -> GOTDom4jUtils.getEntityTypeRelativePath(type).equals(typePath))
				.findFirst().orElse(null);
		String entityName = ObjectContainer.getInstance(LayeredGOTEntityManager.class).getEntityName(layerClass);
		// A type path that matches no entity type leaves entityType null, and that null is passed
		// on to the lookup.
		GOT_Entity entity = ObjectContainer.getInstance(GOTManager.class).getEntityByName(entityType, entityName);
		return entity == null ? null : entity.getId();
	}
}
