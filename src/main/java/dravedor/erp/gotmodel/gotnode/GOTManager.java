/*
 * Defines the loaded GOT model: whole-model loading, reloading one form or one solution, and
 * lookups by id, by type and name, or by Java class. The reload methods publish initialization
 * events once the entities are replaced.
 */
package dravedor.erp.gotmodel.gotnode;

import dravedor.erp.gotmodel.core.EntityType;

import java.io.File;
import java.util.List;

/**
 * 已加载的GOT模型：按id、按类型与名称查找实体
 */
public interface GOTManager {
	/**
	 * 读取got目录下各类型目录的全部实体，替换已加载的模型；发出各层表单的InitializeFormEvent和InitializeGlobalEvent
	 */
	void loadModel(File gotDir);

	/**
	 * 从got目录重新读取一个表单，发出InitializeFormEvent
	 */
	void initForm(String formId);

	/**
	 * 重新读取方案的实体（文件名<方案>.<名称>.xml），发出InitializeSolutionEvent
	 */
	void initSolution(String solutionName);

	void clear();

	GOT_Entity getEntity(String entityId);

	/**
	 * 实体不存在或不是该类型时返回null
	 */
	<T extends GOT_Entity> T getEntity(Class<T> entityClass, String entityId);

	/**
	 * Names are looked up within one entity type.
	 */
	GOT_Entity getEntityByName(EntityType entityType, String entityName);

	<T extends GOT_Entity> T getEntityByName(Class<T> entityClass, String entityName);

	List<GOT_Entity> getEntitys(EntityType entityType);

	GOT_Form getForm(String formId);

	GOT_Report getReport(String reportId);

	GOT_Table getTable(String tableId);

	GOT_DataType getDataType(String dataTypeId);

	GOT_MenuItem getMenuItem(String menuItemId);
}
