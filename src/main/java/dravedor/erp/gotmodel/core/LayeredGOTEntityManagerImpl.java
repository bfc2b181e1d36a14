/*
 * Implements the entity naming rules by parsing layer class names and by querying the GOTManager
 * and LayerClassLocator held in ObjectContainer.
 */
package dravedor.erp.gotmodel.core;

import dravedor.erp.framework.core.LayerClassLocator;
import dravedor.erp.framework.core.LayerClassType;
import dravedor.erp.framework.core.ObjectContainer;
import dravedor.erp.gotmodel.form.DravedorForm;
import dravedor.erp.gotmodel.gotnode.GOTManager;

import org.apache.commons.lang.StringUtils;

public class LayeredGOTEntityManagerImpl implements LayeredGOTEntityManager {

	@Override
	public EntityType getEntityType(String entityId) {
		return GOTHelper.getEntityType(entityId);
	}

	@Override
	public String getEntityName(Class<?> layerClass) {
		String className = layerClass.getName();
		String basePackage = className.substring(0, className.indexOf(".layers."));
		// <层>.<类型目录>.<类名>，表单与报表为<层>.forms.<名称>.Form_<名称>
		String[] layerPath = className.substring(className.indexOf(".layers.") + ".layers.".length()).split("[.]");
		String simpleName;
		if ("forms".equals(layerPath[1]) || "reports".equals(layerPath[1])) {
			simpleName = layerPath[2];
		} else {
			// Other types use the last segment, so DataType_Amount becomes Amount.
			simpleName = StringUtils.removeStart(layerPath[layerPath.length - 1], "DataType_");
		}
		// 代理类等内部类名取$之前的部分
		simpleName = StringUtils.substringBefore(simpleName, "$");
		// Only the dravedor.erp base package yields a bare name with no prefix.
		return "dravedor.erp".equals(basePackage) ? simpleName : basePackage + "." + simpleName;
	}

	@Override
	public String getEntitySimpleName(String entityName) {
		return entityName.substring(entityName.lastIndexOf(".") + 1);
	}

	@Override
	public String getEntitySimpleName(EntityType entityType, String entityId) {
		return getEntitySimpleName(ObjectContainer.getInstance(GOTManager.class).getEntity(entityId).getName());
	}

	@Override
	public boolean isSolutionEntityId(String entityId) {
		return entityId.indexOf(".") != -1;
	}

	@Override
	public boolean isSolutionEntityName(String entityName) {
		return entityName.indexOf(".") != -1;
	}

	@Override
	public String getEntityHostingSolution(String entityId) {
		// sales.Cust gives sales; an id without a dot makes substring throw, so this is only for
		// solution ids.
		return entityId.substring(0, entityId.lastIndexOf("."));
	}

	@Override
	public DravedorForm getFormById(String formId) {
		// Checking the model first makes an unknown form id return null instead of reaching the
		// class locator.
		if (ObjectContainer.getInstance(GOTManager.class).getForm(formId) == null) {
			return null;
		}
		return (DravedorForm) ObjectContainer.newLayeredInstance(ObjectContainer.getInstance(LayerClassLocator.class).getLayerClassById(formId));
	}

	@Override
	public DravedorForm getFormByName(String formName) {
		return (DravedorForm) ObjectContainer
				.newLayeredInstance(ObjectContainer.getInstance(LayerClassLocator.class).getLayerClass(LayerClassType.Form, formName));
	}
}
