/*
 * Resolves layered classes by searching from the current layer downward. Each layer's own
 * LayerClassLoader does the loading, and results are cached by a pattern whose layer segment is
 * "%s". Callers supply either a class type with its server-side class name or a full class name.
 * There is no solution or plugin handling and no table proxying.
 */
package dravedor.erp.framework.core;

import dravedor.erp.framework.exception.ERPException;
import dravedor.erp.framework.exception.ERPExceptionType;

import java.util.HashMap;
import java.util.Map;

class LayerClassLocatorImpl implements LayerClassLocator {

	public LayerClassLocatorImpl() {
	}

	/**
	 * Pattern-keyed cache; failed lookups throw before put, so they are not stored.
	 */
	private Map<String, Class<?>> classMappings = new HashMap<String, Class<?>>();

	/**
	 * @param classType
	 * @param className
	 *            form、report、table等在服务器端的实体类名
	 */
	@Override
	public synchronized Class<?> getLayerClass(LayerClassType classType, String className) {

		String classFullNamePattern = getLayerClassFullNamePattern(classType, className);

		if (!classMappings.containsKey(classFullNamePattern)) {

			// 从当前层开始，依次向低层查找
			Class<?> layerClass = tryLoadLayerClass(classFullNamePattern);
			classMappings.put(classFullNamePattern, layerClass);
		}

		return classMappings.get(classFullNamePattern);

	}

	@Override
	public synchronized Class<?> getLayerClass(String classFullName) {
		String classFullNamePattern = getLayerClassFullNamePattern(classFullName);

		if (!classMappings.containsKey(classFullNamePattern)) {

			// 从当前层开始，依次向低层查找
			Class<?> layerClass = tryLoadLayerClass(classFullNamePattern);
			classMappings.put(classFullNamePattern, layerClass);
		}

		return classMappings.get(classFullNamePattern);
	}

	private static String getLayerClassFullNamePattern(String classFullName) {

		int startIndex = classFullName.indexOf(".layers.") + ".layers.".length();
		int endIndex = startIndex + classFullName.substring(startIndex).indexOf(".");

		String prefix = classFullName.substring(0, startIndex);
		// The suffix keeps its leading dot. "dravedor.erp.layers.app.tables.Cust" becomes
		// "dravedor.erp.layers.%s.tables.Cust".
		String suffix = classFullName.substring(endIndex);

		return prefix + "%s" + suffix;
	}

	/**
	 * entityServerName already carries its type prefix: "Form_" is 5 characters and "Report_" 7,
	 * so "Form_Order" yields "dravedor.erp.layers.%s.forms.Order.Form_Order".
	 */
	private static String getLayerClassFullNamePattern(LayerClassType classType, String entityServerName) {
		String classFullNamePattern = null;

		switch (classType) {
		case Class:
			classFullNamePattern = "dravedor.erp.layers.%s.classes." + entityServerName;
			break;
		case DataType:
			classFullNamePattern = "dravedor.erp.layers.%s.datatypes." + entityServerName;
			break;
		case Table:
			classFullNamePattern = "dravedor.erp.layers.%s.tables." + entityServerName;
			break;
		case Form:
			classFullNamePattern = "dravedor.erp.layers.%s.forms." + entityServerName.substring(5) + "."
					+ entityServerName;
			break;
		case Report:
			classFullNamePattern = "dravedor.erp.layers.%s.reports." + entityServerName.substring(7) + "."
					+ entityServerName;
			break;
		default:
			throw new ERPException(ERPExceptionType.WARN, String.format("目前暂不支持%s类型的层类调用！", classType));
		}

		return classFullNamePattern;
	}

	/**
	 * 依次向低层查找类
	 * 
	 * @param classFullNamePattern
	 * @return
	 */
	private static Class<?> tryLoadLayerClass(String classFullNamePattern) {

		// Layer names are lowercased for the package, but the class loader is fetched with the
		// name as defined.
		LayerDefination currentLayer = ObjectContainer.getInstance(LayerDefinationManager.class).getCurrentLayer();

		// 从当前层开始，依次向低层查找
		while (currentLayer != null) {
			String classFullName = String.format(classFullNamePattern, currentLayer.getLayerName().toLowerCase());
			try {
				LayerClassLoader classLoader = ObjectContainer.getInstance(ClassLoaderManager.class)
						.getLayerClassLoader(currentLayer.getLayerName());
				// Loading goes through the layer's own class loader, so a class is found only
				// where that loader can see it; a ClassNotFoundException moves to the next lower
				// layer.
				return classLoader.loadClass(classFullName);
			} catch (ClassNotFoundException e) {
				String lowerLayerName = currentLayer.getLowerLayer();
				// The sentinel name or a null layer ends the search, and the exception below
				// follows.
				if (lowerLayerName.equals("Dravedor_ERP_No_More_Layer")) {
					break;
				} else {
					currentLayer = ObjectContainer.getInstance(LayerDefinationManager.class).getLayer(lowerLayerName);
				}
			}
		}

		throw new ERPException(ERPExceptionType.WARN,
				String.format("在所有层中均未加载到指定的类：%s", classFullNamePattern));
	}

	@Override
	public synchronized void resetAll() {
		// Assigns a fresh map under the lock; the next lookups load classes again.
		classMappings = new HashMap<String, Class<?>>();
	}

	@Override
	public synchronized Class<?> getLayerClassById(String entityId) {
		return null;
	}

}
