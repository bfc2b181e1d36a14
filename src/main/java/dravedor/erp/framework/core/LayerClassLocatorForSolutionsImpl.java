/*
 * Resolves the Java class behind a GOT entity (class, data type, table, form or report) by
 * searching an ordered stack of layers, including entities that belong to solutions and plugins.
 * Each request is first reduced to a class-name pattern in which the layer segment is "%s".
 * tryLoadLayerClass then fills that slot with each layer name, starting at the current layer and
 * moving down, and returns the first class that loads. Results are cached in classMappings under
 * the pattern, and every public method holds the instance lock. App-layer tables that have fields
 * created in the "plg" layer are swapped for a cglib subclass that carries those fields as bean
 * properties.
 */
package dravedor.erp.framework.core;

import dravedor.erp.framework.core.extension.SolutionExtensionDefinitionManager;
import dravedor.erp.framework.core.plugin.SolutionPluginDefinition;
import dravedor.erp.framework.core.plugin.SolutionPluginDefinitionManager;
import dravedor.erp.framework.exception.ERPException;
import dravedor.erp.framework.exception.ERPExceptionType;
import dravedor.erp.framework.util.ClassUtils;
import dravedor.erp.gotmodel.core.EntityType;
import dravedor.erp.gotmodel.core.GOTHelper;
import dravedor.erp.gotmodel.core.LayeredGOTEntityManager;
import dravedor.erp.gotmodel.datatype.DravedorDataType;
import dravedor.erp.gotmodel.gotnode.GOTManager;
import dravedor.erp.gotmodel.gotnode.GOT_Entity;
import dravedor.erp.gotmodel.gotnode.GOT_Table;
import dravedor.erp.gotmodel.table.DravedorRecord;

import java.util.HashMap;
import java.util.Map;

import net.sf.cglib.beans.BeanGenerator;
import net.sf.cglib.core.NamingPolicy;
import net.sf.cglib.core.Predicate;

import org.apache.commons.lang.StringUtils;

/**
 * Layer locator that understands solution packages and plugin-to-solution redirection; its cache
 * is emptied only by resetAll.
 */
class LayerClassLocatorForSolutionsImpl implements LayerClassLocator {

	public LayerClassLocatorForSolutionsImpl() {
	}

	/**
	 * Keyed by the pattern with "%s" in the layer slot, not by a concrete class name, so requests
	 * made from different layers for the same entity share one entry; the value is the class found
	 * at the highest layer that has it.
	 */
	private Map<String, Class<?>> classMappings = new HashMap<String, Class<?>>();

	/**
	 * @param classType
	 * @param entityName
	 *            form、report、table等在服务器端的实体类名
	 */
	@Override
	public synchronized Class<?> getLayerClass(LayerClassType classType, String entityName) {
		// The constant names of classType must match EntityType constants, otherwise valueOf
		// throws IllegalArgumentException.
		EntityType entityType = EntityType.valueOf(classType.toString());
		// Looked up with the unstripped name; its created/modified layers and id decide the
		// solution package below.
		GOT_Entity entityNode = ObjectContainer.getInstance(GOTManager.class).getEntityByName(entityType, entityName);

		// 各自去掉GOT类型的前缀
		String name = entityName;
		// Data type and menu item names may carry their GOT prefix, e.g. "DataType_Amount" is
		// looked up as "Amount"; other types are used as given.
		if (entityType == EntityType.DataType && entityName.startsWith("DataType_")) {
			name = entityName.substring("DataType_".length());
		} else if (entityType == EntityType.MenuItem && entityName.startsWith("MenuItem_")) {
			name = entityName.substring("MenuItem_".length());
		}
		GOT_Entity entity = ObjectContainer.getInstance(GOTManager.class).getEntityByName(entityType, name);
		// This second lookup only confirms the entity exists; a missing entity ends the call with
		// a WARN exception before any class loading.
		if (entity == null) {
			throw new ERPException(ERPExceptionType.WARN,
					String.format("GOT【%s】实体节点【%s】Class类不存在", entityType.toString(), entityName));
		}

		// 解决方案实体的情况
		String solutionBasePackage = null;

		String entitySimpleName = ObjectContainer.getInstance(LayeredGOTEntityManager.class)
				.getEntitySimpleName(entityName);
		boolean isSolutionEntity = ObjectContainer.getInstance(LayeredGOTEntityManager.class)
				.isSolutionEntityName(entityName);
		if (isSolutionEntity) {
			// An entity created in the "plg" layer and modified in the "ext" layer is a solution's
			// extension of a plugin entity: the id without its last segment names the plugin, and
			// that plugin's solution name becomes the package base.
			if ("plg".equals(entityNode.getCreatedLayer()) && "ext".equals(entityNode.getModifiedLayer())) {
				// 插件实体的扩展，solutionBasePackage取解决方案的包名
				String solutionPluginName = entityNode.getId().substring(0, entityNode.getId().lastIndexOf("."));
				SolutionPluginDefinition solutionPluginDefinition = ObjectContainer
						.getInstance(SolutionPluginDefinitionManager.class).getSolutionPlugin(solutionPluginName);
				solutionBasePackage = solutionPluginDefinition.getSolutionName();
			} else {
				// For any other solution entity the package base is the id up to its last dot,
				// e.g. id "sol.Cust" gives "sol".
				solutionBasePackage = entityNode.getId().substring(0, entityNode.getId().lastIndexOf("."));
			}

		}

		// Round-trips the EntityType back to a LayerClassType, so the two enums must share
		// constant names.
		String classFullNamePattern = getLayerClassFullNamePattern(LayerClassType.valueOf(entityType.toString()),
				entitySimpleName, isSolutionEntity, solutionBasePackage);

		// A failed load throws before put, so misses are never cached and are searched again on
		// the next call.
		if (!classMappings.containsKey(classFullNamePattern)) {

			// 从当前层开始，依次向低层查找
			Class<?> layerClass = tryLoadLayerClass(classFullNamePattern);
			classMappings.put(classFullNamePattern, layerClass);
		}

		return classMappings.get(classFullNamePattern);

	}

	/**
	 * 代理原生表类型，以支持在插件中新增字段
	 * 
	 * @param tableClass
	 * @return
	 */
	private static Class<?> generatorProxyTableClass(Class<?> tableClass) {
		// Builds a subclass of tableClass in the same class loader, so tryLoadLayerClass can later
		// find it by name through tableClass.getClassLoader() instead of defining it again.
		BeanGenerator generator = new BeanGenerator();
		generator.setClassLoader(tableClass.getClassLoader());
		generator.setSuperclass(tableClass);
		// The name ignores the key and source, so one table yields one fixed proxy name; it has to
		// match the name tryLoadLayerClass probes, the table class name plus
		// "$SolutionPluginTableProxy".
		generator.setNamingPolicy(new NamingPolicy() {
			@Override
			public String getClassName(String prefix, String source, Object key, Predicate names) {
				// 代理类名称，在原生类名称后添加 $SolutionPluginTableProxy
				return prefix + "$SolutionPluginTableProxy";
			}
		});

		GOT_Table tableEntity = ObjectContainer.getInstance(GOTManager.class)
				.getTable(GOTHelper.getEntityId(tableClass));
		// Only fields created in the "plg" layer become extra properties; fields already on the
		// table class are inherited.
		tableEntity.getTableFields().stream().filter(tableField -> "plg".equals(tableField.getCreatedLayer()))
				.forEach(tableField -> {
					DravedorDataType dataType = tableField.getDravedorDataType();
					// JavaBean属性类型即字段的数据类型，JavaBean属性名即字段名
					Class<?> javaFieldType;
					// A component-typed field takes the layered class of the entity it extends,
					// resolved through the container's LayerClassLocator, which may itself load or
					// build further classes.
					if (dataType == DravedorDataType.TypeComponent) {
						javaFieldType = ObjectContainer.getInstance(LayerClassLocator.class)
								.getLayerClassById(tableField.getExtendsEntity().getId());
					} else {
						javaFieldType = dataType.getJavaType();
					}
					// Both branches can yield null; such a field stops proxy generation with an
					// exception.
					if (javaFieldType == null) {
						throw new ERPException(String.format("暂不支持的数据类型：%s", dataType));
					}

					String javaFieldName = tableField.getName();
					// 命名空间中的句点替换为下划线，并以 $ 连接简单名称
					if (javaFieldName.contains(".")) {
						String namespace = javaFieldName.substring(0, javaFieldName.lastIndexOf("."));
						String simpleName = javaFieldName.substring(javaFieldName.lastIndexOf(".") + 1);
						javaFieldName = namespace.replace(".", "_") + "$" + simpleName;
					}

					generator.addProperty(javaFieldName, javaFieldType);

				});

		return (Class<?>) generator.createClass();
	}

	@Override
	public synchronized Class<?> getLayerClass(String classFullName) {
		// Same cache-then-search flow as the entity overloads, but starting from a concrete class
		// name.
		String classFullNamePattern = getLayerClassFullNamePattern(classFullName);

		if (!classMappings.containsKey(classFullNamePattern)) {

			// 从当前层开始，依次向低层查找
			Class<?> layerClass = tryLoadLayerClass(classFullNamePattern);
			classMappings.put(classFullNamePattern, layerClass);
		}

		return classMappings.get(classFullNamePattern);
	}

	private static String getLayerClassFullNamePattern(String classFullName) {

		// Example: "dravedor.erp.layers.app.tables.Cust" gives layerName "app", prefix "dravedor.erp"
		// and suffix "tables.Cust". The name must contain ".layers." followed by a further dot.
		int layerNameStartIndex = classFullName.indexOf(".layers.") + ".layers.".length();
		int layerNameEndIndex = layerNameStartIndex + classFullName.substring(layerNameStartIndex).indexOf(".");

		String prefix = classFullName.substring(0, classFullName.indexOf(".layers."));
		String layerName = classFullName.substring(layerNameStartIndex, layerNameEndIndex);
		String suffix = classFullName.substring(layerNameEndIndex + 1);

		// In the "plg" layer the text before ".layers." is taken as the plugin name, and the class
		// may be redirected to the package of the plugin's solution.
		if ("plg".equals(layerName)) {
			String pluginName = prefix;
			SolutionPluginDefinition solutionPluginDefinition = ObjectContainer
					.getInstance(SolutionPluginDefinitionManager.class).getSolutionPlugin(pluginName);

			// Redirection needs a known plugin whose solution has an extension definition;
			// otherwise the default pattern below is used.
			if (solutionPluginDefinition != null && ObjectContainer.getInstance(SolutionExtensionDefinitionManager.class)
					.solutionExtensionExists(solutionPluginDefinition.getSolutionName())) {

				// The segment right after the layer name, e.g. "tables"; the name needs another
				// dot after it, or indexOf returns -1 and substring throws.
				String packageType = classFullName.substring(layerNameEndIndex + 1,
						classFullName.indexOf(".", layerNameEndIndex + 1));

				if ("datatypes".equals(packageType) || "tables".equals(packageType) || "forms".equals(packageType)
						|| "classes".equals(packageType)) {
					EntityType entityType = null;
					String entityName = null;

					if ("datatypes".equals(packageType)) {
						entityType = EntityType.DataType;
						// The entity name is the last segment without "DataType_", e.g.
						// "...datatypes.DataType_Amount" gives pluginName + ".Amount".
						entityName = pluginName + "."
								+ classFullName.substring(classFullName.lastIndexOf(".") + "DataType_".length() + 1);
					} else if ("tables".equals(packageType)) {
						entityType = EntityType.Table;
						// Base table classes carry a "Base_" prefix that is dropped, e.g.
						// "...tables.base.Base_Cust" gives pluginName + ".Cust".
						if (classFullName.substring(layerNameEndIndex).startsWith(".tables.base.")) {
							entityName = pluginName + "."
									+ classFullName.substring(classFullName.lastIndexOf(".") + "Base_".length() + 1);
						} else {
							entityName = pluginName + "."
									+ classFullName.substring(classFullName.lastIndexOf(".") + 1);
						}
					} else if ("forms".equals(packageType)) {
						entityType = EntityType.Form;
						// suffix begins with "forms." (6 characters), so this takes the folder
						// segment, e.g. "forms.Order.Form_Order" gives "Order".
						entityName = pluginName + "." + suffix.substring(6, suffix.indexOf(".", 6));
					} else if ("classes".equals(packageType)) {
						entityType = EntityType.Class;
						// Base classes carry the prefix "Base" without an underscore, e.g.
						// "BaseCalc" gives "Calc".
						if (classFullName.substring(layerNameEndIndex).startsWith(".classes.base.")) {
							entityName = pluginName + "."
									+ classFullName.substring(classFullName.lastIndexOf(".") + "Base".length() + 1);
						} else {
							entityName = pluginName + "."
									+ classFullName.substring(classFullName.lastIndexOf(".") + 1);
						}
					}

					if (entityType != null && StringUtils.isNotBlank(entityName)) {
						GOT_Entity entity = ObjectContainer.getInstance(GOTManager.class).getEntityByName(entityType,
								entityName);
						// Only a plugin entity that a solution extends is redirected, e.g.
						// "plug.layers.plg.tables.Cust" becomes "<solution
						// name>.layers.%s.tables.Cust".
						if (entity != null && "plg".equals(entity.getCreatedLayer())
								&& "ext".equals(entity.getModifiedLayer())) {
							String classFullNamePattern = solutionPluginDefinition.getSolutionName() + ".layers.%s"
									+ classFullName.substring(layerNameEndIndex);
							return classFullNamePattern;
						}
					}
				}
			}
		}

		// Default case: only the layer segment is replaced. For example,
		// "dravedor.erp.layers.app.tables.Cust" becomes "dravedor.erp.layers.%s.tables.Cust".
		String classFullNamePattern = classFullName.substring(0, layerNameStartIndex) + "%s"
				+ classFullName.substring(layerNameEndIndex);

		return classFullNamePattern;
	}

	/**
	 * 依次向低层查找类
	 * 
	 * @param classFullNamePattern
	 * @return
	 */
	private static Class<?> tryLoadLayerClass(String classFullNamePattern) {

		// The search starts at the current layer; each layer name is lowercased before it fills
		// the pattern.
		LayerDefination currentLayer = ObjectContainer.getInstance(LayerDefinationManager.class).getCurrentLayer();

		// 从当前层开始，依次向低层查找
		while (currentLayer != null) {
			String classFullName = String.format(classFullNamePattern, currentLayer.getLayerName().toLowerCase());
			try {
				// A ClassNotFoundException here moves the search one layer down.
				Class<?> clazz = ClassUtils.loadClass(classFullName);
				// Record classes are checked for plugin fields; a class that is already a proxy is
				// returned as it is.
				if (DravedorRecord.class.isAssignableFrom(clazz)
						&& !clazz.getSimpleName().endsWith("$SolutionPluginTableProxy")) {
					GOT_Table tableEntity = ObjectContainer.getInstance(GOTManager.class)
							.getTable(GOTHelper.getEntityId(clazz));
					// An app-created table with plg-created fields is replaced by its proxy. An
					// already defined proxy is loaded by name first and is generated only if that
					// load fails.
					if ("app".equals(tableEntity.getCreatedLayer())
							&& tableEntity.getTableFields().stream()
									.anyMatch(tableField -> "plg".equals(tableField.getCreatedLayer()))) {
						try {
							String proxyClassName = clazz.getName() + "$SolutionPluginTableProxy";
							clazz = clazz.getClassLoader().loadClass(proxyClassName);
						} catch (ClassNotFoundException e) {
							clazz = generatorProxyTableClass(clazz);
						}
					}
				}
				return clazz;
			} catch (ClassNotFoundException e) {
				// The sentinel lower-layer name ends the search, as does a getLayer result of
				// null; both fall through to the exception.
				String lowerLayerName = currentLayer.getLowerLayer();
				if (lowerLayerName.equals("Dravedor_ERP_No_More_Layer")) {
					break;
				} else {
					currentLayer = ObjectContainer.getInstance(LayerDefinationManager.class).getLayer(lowerLayerName);
				}
			}
		}

		throw new ERPException(ERPExceptionType.WARN,
				String.format("在所有层中均未加载到指定的类：%s", classFullNamePattern), new ClassNotFoundException(classFullNamePattern));
	}

	@Override
	public synchronized void resetAll() {
		// Replaces the map instead of clearing it, so later calls search the layers again; classes
		// returned earlier stay valid.
		classMappings = new HashMap<String, Class<?>>();
	}

	/**
	 * 按照优先级第一次出现的类，即该对象最新派生出的类
	 */
	@Override
	public synchronized Class<?> getLayerClassById(String entityId) {
		// Same flow as getLayerClass by name, but keyed by entity id, with no prefix stripping and
		// no existence check.
		EntityType entityType = ObjectContainer.getInstance(LayeredGOTEntityManager.class).getEntityType(entityId);
		GOT_Entity entityNode = ObjectContainer.getInstance(GOTManager.class).getEntity(entityId);

		// Defaults to the node's own name; solution entities take the simple name from
		// LayeredGOTEntityManager instead.
		String entitySimpleName = ObjectContainer.getInstance(GOTManager.class).getEntity(entityId).getName();
		boolean isSolutionEntity = ObjectContainer.getInstance(LayeredGOTEntityManager.class)
				.isSolutionEntityId(entityId);

		// 解决方案实体的情况
		String solutionBasePackage = null;

		if (isSolutionEntity) {

			if ("plg".equals(entityNode.getCreatedLayer()) && "ext".equals(entityNode.getModifiedLayer())) {
				// 插件实体的扩展，solutionBasePackage取解决方案的包名
				String solutionPluginName = entityId.substring(0, entityId.lastIndexOf("."));
				SolutionPluginDefinition solutionPluginDefinition = ObjectContainer
						.getInstance(SolutionPluginDefinitionManager.class).getSolutionPlugin(solutionPluginName);
				solutionBasePackage = solutionPluginDefinition.getSolutionName();
			} else {
				solutionBasePackage = entityId.substring(0, entityId.lastIndexOf("."));
			}

			entitySimpleName = ObjectContainer.getInstance(LayeredGOTEntityManager.class).getEntitySimpleName(entityType,
					entityId);
		}

		String classFullNamePattern = getLayerClassFullNamePattern(LayerClassType.valueOf(entityType.toString()),
				entitySimpleName, isSolutionEntity, solutionBasePackage);

		if (!classMappings.containsKey(classFullNamePattern)) {

			// 从当前层开始，依次向低层查找
			Class<?> layerClass = tryLoadLayerClass(classFullNamePattern);
			classMappings.put(classFullNamePattern, layerClass);
		}

		return classMappings.get(classFullNamePattern);

	}

	/**
	 * Builds the class name for the current layer and then reduces it with the single-argument
	 * overload, so plugin redirection also applies here. The current layer name only fills the
	 * slot that becomes "%s", e.g. Form "Order" gives
	 * "dravedor.erp.layers.%s.forms.Order.Form_Order".
	 */
	private static String getLayerClassFullNamePattern(LayerClassType classType, String entitySimpleName,
			boolean isSolutionEntity, String packageBase) {
		String classFullName = null;
		String currentLayer = ObjectContainer.getInstance(LayerDefinationManager.class).getCurrentLayer().getLayerName();

		if (isSolutionEntity) {
			switch (classType) {
			case Class:
				classFullName = String.format("%s.layers.%s.classes.%s", packageBase, currentLayer, entitySimpleName);
				break;
			case DataType:
				classFullName = String.format("%s.layers.%s.datatypes.DataType_%s", packageBase, currentLayer,
						entitySimpleName);
				break;
			case Table:
				classFullName = String.format("%s.layers.%s.tables.%s", packageBase, currentLayer, entitySimpleName);
				break;
			case Form:
				classFullName = String.format("%s.layers.%s.forms.%s.Form_%s", packageBase, currentLayer,
						entitySimpleName, entitySimpleName);
				break;
			case Report:
				classFullName = String.format("%s.layers.%s.reports.%s.Report_%s", packageBase, currentLayer,
						entitySimpleName, entitySimpleName);
				break;
			// Types other than the five listed are rejected with a WARN exception.
			default:
				throw new ERPException(ERPExceptionType.WARN, String.format("目前暂不支持%s类型的层类调用！", classType));
			}
		} else {
			switch (classType) {
			case Class:
				classFullName = String.format("dravedor.erp.layers.%s.classes.%s", currentLayer, entitySimpleName);
				break;
			case DataType:
				classFullName = String.format("dravedor.erp.layers.%s.datatypes.DataType_%s", currentLayer,
						entitySimpleName);
				break;
			case Table:
				classFullName = String.format("dravedor.erp.layers.%s.tables.%s", currentLayer, entitySimpleName);
				break;
			case Form:
				classFullName = String.format("dravedor.erp.layers.%s.forms.%s.Form_%s", currentLayer, entitySimpleName,
						entitySimpleName);
				break;
			case Report:
				classFullName = String.format("dravedor.erp.layers.%s.reports.%s.Report_%s", currentLayer,
						entitySimpleName, entitySimpleName);
				break;
			default:
				throw new ERPException(ERPExceptionType.WARN, String.format("目前暂不支持%s类型的层类调用！", classType));
			}
		}

		return getLayerClassFullNamePattern(classFullName);
	}
}
