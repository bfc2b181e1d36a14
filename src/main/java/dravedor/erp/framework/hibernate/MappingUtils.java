/*
 * Generates Hibernate hbm.xml mappings from the model's table definitions and resolves table names
 * to mapped entity classes. writeMappingXMLs iterates every Table entity from GOTManager and skips
 * tables whose layer class is missing or is not a DravedorRecord. For each remaining table it
 * builds a mapping document with a fixed string id, an int version and one column per field, then
 * saves it to disk. Table and column names come from DatabaseHelper in both the file names and the
 * mapping contents.
 */
package dravedor.erp.framework.hibernate;

import dravedor.erp.framework.core.LayerClassLocator;
import dravedor.erp.framework.core.LayerClassType;
import dravedor.erp.framework.core.ObjectContainer;
import dravedor.erp.framework.exception.ERPException;
import dravedor.erp.framework.exception.ERPExceptionType;
import dravedor.erp.framework.logging.Logger;
import dravedor.erp.framework.tools.io.FileIOXML;
import dravedor.erp.gotmodel.core.EntityType;
import dravedor.erp.gotmodel.datatype.DravedorDataType;
import dravedor.erp.gotmodel.gotnode.GOTManager;
import dravedor.erp.gotmodel.gotnode.GOT_DataTypeComponent;
import dravedor.erp.gotmodel.gotnode.GOT_Entity;
import dravedor.erp.gotmodel.gotnode.GOT_Table;
import dravedor.erp.gotmodel.table.DatabaseHelper;
import dravedor.erp.gotmodel.table.DravedorRecord;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;

/**
 * GOT表与Hibernate映射：实体为表的层类（DravedorRecord子类，JavaBean属性即字段），
 * 数据库表名与字段名按DatabaseHelper，另有主键RecId与版本recVersion
 */
public final class MappingUtils {
	private static Logger log = Logger.getLogger(MappingUtils.class);

	/**
	 * 表（数据源分组的别名即表名）对应的Hibernate实体名
	 */
	public static String getMappingEntityName(String groupAlias) {
		// Uses the same class lookup as mapping generation, so a table that fails here also has no
		// mapping file.
		Class<?> tableClass = getTableClass(groupAlias);
		if (tableClass == null) {
			throw new ERPException(ERPExceptionType.WARN, String.format("表【%s】没有对应的Hibernate映射", groupAlias));
		}
		return tableClass.getName();
	}

	/**
	 * 为模型中每个有层类的表写出映射文件（dir/数据库表名.hbm.xml），返回文件路径
	 */
	public static List<String> writeMappingXMLs(File dir) {
		List<String> paths = new ArrayList<String>();
		GOTManager gotManager = ObjectContainer.getInstance(GOTManager.class);
		// Without a GOTManager, no files are written and the returned list is empty.
		if (gotManager == null) {
			return paths;
		}
		for (GOT_Entity entity : gotManager.getEntitys(EntityType.Table)) {
			GOT_Table table = (GOT_Table) entity;
			Class<?> tableClass = getTableClass(table.getName());
			if (tableClass == null) {
				log.debug(String.format("表【%s】没有层类，不生成映射", table.getName()));
				continue;
			}
			// The file name is the database table name, so writing again replaces the earlier file
			// for that table.
			String path = new File(dir, DatabaseHelper.getTableName(table.getName()) + ".hbm.xml").getAbsolutePath();
			FileIOXML.saveDocument(path, createMapping(table, tableClass));
			paths.add(path);
		}
		return paths;
	}

	private static Document createMapping(GOT_Table table, Class<?> tableClass) {
		Document document = DocumentHelper.createDocument();
		document.addDocType("hibernate-mapping", "-//Hibernate/Hibernate Mapping DTD 3.0//EN",
				"http://www.hibernate.org/dtd/hibernate-mapping-3.0.dtd");
		Element cls = document.addElement("hibernate-mapping").addElement("class").addAttribute("name", tableClass.getName())
				.addAttribute("table", DatabaseHelper.getTableName(table.getName()));
		// RecId is a 32-character string with an assigned generator, so the record must set its id
		// before insert.
		cls.addElement("id").addAttribute("name", "RecId").addAttribute("column", "RecId").addAttribute("type", "string")
				.addAttribute("length", "32").addElement("generator").addAttribute("class", "assigned");
		// The version element makes Hibernate increment recVersion on each update and check it for
		// optimistic locking.
		cls.addElement("version").addAttribute("name", "recVersion").addAttribute("column", "recVersion").addAttribute("type", "int");
		for (GOT_Table.TableField field : table.getTableFields()) {
			DravedorDataType dataType = field.getDravedorDataType();
			// A plain field maps to a single column with the Java type of its data type.
			if (dataType != DravedorDataType.TypeComponent) {
				addProperty(cls, field.getName(), field.getName(), dataType.getJavaType());
				continue;
			}
			// 组件字段：数据类型的层类，各数组项（String）为一列
			GOT_DataTypeComponent component = (GOT_DataTypeComponent) field.getExtendsEntity();
			Element element = cls.addElement("component").addAttribute("name", field.getName()).addAttribute("class",
					ObjectContainer.getInstance(LayerClassLocator.class).getLayerClass(LayerClassType.DataType, component.getName()).getName());
			for (GOT_DataTypeComponent.DataTypeArrayItem item : component.getArrayItems()) {
				// Example: a component field Addr with item City maps property City to the column
				// that DatabaseHelper gives for Addr.City.
				addProperty(element, item.getName(), field.getName() + "." + item.getName(), String.class);
			}
		}
		return document;
	}

	private static void addProperty(Element parent, String name, String fieldName, Class<?> javaType) {
		// The column comes from DatabaseHelper.getFieldName applied to the field name or to the
		// dotted component path.
		parent.addElement("property").addAttribute("name", name).addAttribute("column", DatabaseHelper.getFieldName(fieldName))
				.addAttribute("type", javaType.getName());
	}

	/**
	 * 表的层类，没有或不是DravedorRecord子类时为null
	 */
	private static Class<?> getTableClass(String tableName) {
		LayerClassLocator locator = ObjectContainer.getInstance(LayerClassLocator.class);
		try {
			Class<?> tableClass = locator == null ? null : locator.getLayerClass(LayerClassType.Table, tableName);
			// Layer classes that are not DravedorRecord subclasses are treated as unmapped.
			return tableClass != null && DravedorRecord.class.isAssignableFrom(tableClass) ? tableClass : null;
		} catch (ERPException e) {
			// A lookup failure counts as no class, so one bad table is skipped instead of stopping
			// the whole generation.
			return null;
		}
	}
}
