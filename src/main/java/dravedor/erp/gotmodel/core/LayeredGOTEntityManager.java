/*
 * Contract for mapping layer classes and entity ids to entity names, solution names and form
 * instances.
 */
package dravedor.erp.gotmodel.core;

import dravedor.erp.gotmodel.form.DravedorForm;

/**
 * 分层实体的名称与id：各层实体的名称不含句点；方案实体的id和名称为<方案>.<简单名称>
 */
public interface LayeredGOTEntityManager {
	EntityType getEntityType(String entityId);

	/**
	 * 层类对应的实体名称，如dravedor.erp.layers.sys.tables.Cust为Cust，sales.layers.app.forms.Cust.Form_Cust为sales.Cust
	 */
	String getEntityName(Class<?> layerClass);

	/**
	 * Returns the text after the last dot, so sales.Cust gives Cust and Cust stays Cust.
	 */
	String getEntitySimpleName(String entityName);

	String getEntitySimpleName(EntityType entityType, String entityId);

	/**
	 * Both checks are a test for a dot in the id or name.
	 */
	boolean isSolutionEntityId(String entityId);

	boolean isSolutionEntityName(String entityName);

	/**
	 * 方案实体所属的方案名称
	 */
	String getEntityHostingSolution(String entityId);

	/**
	 * Form画面层类的新实例，Form实体不存在时为null
	 */
	DravedorForm getFormById(String formId);

	/**
	 * 按Form实体名称取画面层类的新实例
	 */
	DravedorForm getFormByName(String formName);
}
