/*
 * Keeps the GOT model in two concurrent maps, entities by id and, per entity type, by name, filled
 * from XML files under a remembered got directory. loadModel must run first, since it sets the
 * directory that initForm and initSolution reuse. Mutating methods are synchronized while lookups
 * read the maps directly; the two reload methods parse new files before removing old entries.
 */
package dravedor.erp.gotmodel.gotnode;

import dravedor.erp.framework.event.ApplicationEventHelper;
import dravedor.erp.framework.exception.ERPException;
import dravedor.erp.framework.exception.ERPExceptionType;
import dravedor.erp.framework.logging.Logger;
import dravedor.erp.gotmodel.core.EntityType;
import dravedor.erp.gotmodel.event.InitializeFormEvent;
import dravedor.erp.gotmodel.event.InitializeGlobalEvent;
import dravedor.erp.gotmodel.event.InitializeSolutionEvent;
import dravedor.erp.gotmodel.util.GOTDom4jUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

import org.apache.commons.io.FilenameUtils;

public class GOTManagerImpl implements GOTManager {
	private static Logger log = Logger.getLogger(GOTManagerImpl.class);
	private Map<String, GOT_Entity> entities = new ConcurrentHashMap<>();
	private Map<EntityType, Map<String, GOT_Entity>> entitiesByName = new ConcurrentHashMap<>();
	private Dom4jGOTParser parser = new Dom4jGOTParser();
	private File gotDir;

	@Override
	public synchronized void loadModel(File gotDir) {
		if (!gotDir.isDirectory()) {
			throw new ERPException(ERPExceptionType.ERROR, "GOT模型目录不存在：" + gotDir.getAbsolutePath());
		}
		// Because the maps are cleared first, a failed load leaves only the entities put before
		// the failure.
		clear();
		this.gotDir = gotDir;
		log.info("加载GOT模型：" + gotDir.getAbsolutePath());
		// Types follow EntityType.stream order and files sorted order, which decides which of two
		// equal ids is reported as the duplicate.
		EntityType.stream().forEach(entityType -> entityFiles(entityType, null).forEach(file -> put(parser.parse(entityType, file))));
		log.info(String.format("GOT模型加载完成，共%d个实体", entities.size()));
		// 各层表单逐个初始化，方案（app层）表单随全局初始化事件处理
		getEntitys(EntityType.Form).stream().filter(form -> !"app".equals(form.getCreatedLayer()))
				.forEach(form -> ApplicationEventHelper.publishApplicationEvent(new InitializeFormEvent(form.getId())));
		ApplicationEventHelper.publishApplicationEvent(new InitializeGlobalEvent(gotDir));
	}

	@Override
	public synchronized void initForm(String formId) {
		GOT_Form form = getForm(formId);
		if (form == null) {
			throw new ERPException(ERPExceptionType.WARN, String.format("Form【%s】不存在", formId));
		}
		// The file is located by the form's current name: the type directory under gotDir plus
		// name.xml.
		File formFile = new File(new File(gotDir, GOTDom4jUtils.getEntityTypeRelativePath(EntityType.Form)), form.getName() + ".xml");
		// Parsed before removal, so a broken file throws and the old form stays loaded.
		GOT_Entity newForm = parser.parse(EntityType.Form, formFile);
		remove(form);
		put(newForm);
		ApplicationEventHelper.publishApplicationEvent(new InitializeFormEvent(formId));
	}

	@Override
	public synchronized void initSolution(String solutionName) {
		List<GOT_Entity> solutionEntities = new ArrayList<>();
		EntityType.stream().forEach(entityType -> entityFiles(entityType, solutionName).forEach(file -> solutionEntities.add(parser.parse(entityType, file))));
		// An entity belongs to the solution when its id's text before the last dot equals
		// solutionName; matches are collected first so removal runs over a fixed list.
		entities.values().stream().filter(entity -> solutionName.equals(getNamespace(entity.getId()))).collect(Collectors.toList()).forEach(this::remove);
		solutionEntities.forEach(this::put);
		ApplicationEventHelper.publishApplicationEvent(new InitializeSolutionEvent(solutionName));
	}

	@Override
	public synchronized void clear() {
		entities.clear();
		entitiesByName.clear();
	}

	/**
	 * 类型目录下的xml文件，按文件名排序；solutionName不为null时只取该方案的文件
	 */
	private List<File> entityFiles(EntityType entityType, String solutionName) {
		// listFiles returns null when the type directory is missing or unreadable, handled below
		// as an empty list.
		File[] files = new File(gotDir, GOTDom4jUtils.getEntityTypeRelativePath(entityType)).listFiles((dir, fileName) -> fileName.endsWith(".xml"));
		if (files == null) {
			return new ArrayList<>();
		}
		// Files sort by path, so parse order is alphabetical by file name within a directory.
		Arrays.sort(files);
		// With a solution name, e.g. "sales.Order.xml" has base name "sales.Order" and namespace
		// "sales".
		return Arrays.stream(files).filter(file -> solutionName == null || solutionName.equals(getNamespace(FilenameUtils.getBaseName(file.getName()))))
				.collect(Collectors.toList());
	}

	/**
	 * Text before the last dot: "a.b.c" gives "a.b"; text without a dot gives null, which never
	 * equals a solution name.
	 */
	private static String getNamespace(String text) {
		return text.lastIndexOf(".") == -1 ? null : text.substring(0, text.lastIndexOf("."));
	}

	private void put(GOT_Entity entity) {
		// A second entity with the same id throws and the first one stays.
		if (entities.putIfAbsent(entity.getId(), entity) != null) {
			throw new ERPException(ERPExceptionType.ERROR, String.format("GOT实体id【%s】重复：%s", entity.getId(), entity.getName()));
		}
		// The name index overwrites, so of two entities with one type and name only the later is
		// found by name.
		entitiesByName.computeIfAbsent(entity.getEntityType(), entityType -> new ConcurrentHashMap<>()).put(entity.getName(), entity);
	}

	private void remove(GOT_Entity entity) {
		entities.remove(entity.getId());
		entitiesByName.get(entity.getEntityType()).remove(entity.getName());
	}

	@Override
	public GOT_Entity getEntity(String entityId) {
		return entityId == null ? null : entities.get(entityId);
	}

	@Override
	public <T extends GOT_Entity> T getEntity(Class<T> entityClass, String entityId) {
		GOT_Entity entity = getEntity(entityId);
		// isInstance is false for null, so a missing id and a wrong type both give null.
		return entityClass.isInstance(entity) ? entityClass.cast(entity) : null;
	}

	@Override
	public GOT_Entity getEntityByName(EntityType entityType, String entityName) {
		if (entityType == null || entityName == null) {
			return null;
		}
		Map<String, GOT_Entity> typeEntities = entitiesByName.get(entityType);
		return typeEntities == null ? null : typeEntities.get(entityName);
	}

	@Override
	public <T extends GOT_Entity> T getEntityByName(Class<T> entityClass, String entityName) {
		// Tries each entity type in EntityType.stream order and returns the first match that is an
		// instance of entityClass.
		return EntityType.stream().map(entityType -> getEntityByName(entityType, entityName)).filter(entityClass::isInstance)
				.map(entityClass::cast).findFirst().orElse(null);
	}

	@Override
	public List<GOT_Entity> getEntitys(EntityType entityType) {
		// Scans every loaded entity on each call and returns a new list.
		return entities.values().stream().filter(entity -> entity.getEntityType() == entityType).collect(Collectors.toList());
	}

	@Override
	public GOT_Form getForm(String formId) {
		return getEntity(GOT_Form.class, formId);
	}

	@Override
	public GOT_Report getReport(String reportId) {
		return getEntity(GOT_Report.class, reportId);
	}

	@Override
	public GOT_Table getTable(String tableId) {
		return getEntity(GOT_Table.class, tableId);
	}

	@Override
	public GOT_DataType getDataType(String dataTypeId) {
		return getEntity(GOT_DataType.class, dataTypeId);
	}

	@Override
	public GOT_MenuItem getMenuItem(String menuItemId) {
		return getEntity(GOT_MenuItem.class, menuItemId);
	}
}
