/*
 * Holds the field information shared by standard query items: table id, field id, field name and
 * data type. init fills fieldId and fieldType by looking up fieldName in the table metadata that
 * GOTManager provides for tableId. copyFrom copies those four fields so subclasses can build
 * copies. An item whose table is not set skips the lookup entirely.
 */
package dravedor.erp.gotmodel.sqlquery;

import dravedor.erp.framework.core.ObjectContainer;
import dravedor.erp.framework.exception.ERPException;
import dravedor.erp.framework.exception.ERPExceptionType;
import dravedor.erp.gotmodel.datatype.DravedorDataType;
import dravedor.erp.gotmodel.gotnode.GOTManager;
import dravedor.erp.gotmodel.gotnode.GOT_Table;

import org.apache.commons.lang.StringUtils;

/**
 * 标准查询抽象项基类<br>
 */
public class QueryAbstractItem {
	/**
	 * Allowed values for type, which defaults to Field.
	 */
	public static final String ITEM_TYPE_FIELD = "Field";
	public static final String ITEM_TYPE_EXPRESSION = "Expression";

	/** 项类型,Field/Expression */
	private String type = ITEM_TYPE_FIELD;
	/** 表id */
	public String tableId;
	/** 字段id */
	public String fieldId;
	/** 字段名称 */
	protected String fieldName;
	/** 字段类型 */
	public DravedorDataType fieldType;

	/**
	 * 查询项获取指定字段(表,列)的信息,若不存在,抛错误
	 */
	public void init() {
		// With a blank tableId, fieldId and fieldType keep whatever values they already had.
		if (StringUtils.isBlank(tableId)) {
			// 新增的标准查询项,未指定表和字段,所以无法获取字段信息
			return;
		}
		GOTManager mgr = ObjectContainer.getInstance(GOTManager.class);
		GOT_Table tableInfo = mgr.getTable(tableId);
		// 非引用字段,fieldName正常
		boolean isComponent = false;
		String fn = fieldName;
		// For a dotted name such as "customer.name", only "customer" is looked up, and the item is
		// typed as a string.
		if (fieldName.contains(".")) {
			// 引用字段,fieldName是复杂字符串
			isComponent = true;
			String[] ss = fieldName.split("[.]");
			fn = ss[0];
		}
		GOT_Table.TableField tableFieldInfo = tableInfo.getTableFieldByName(fn);
		if (tableFieldInfo == null) {
			// The message shows the full dotted name, not only the part that was looked up.
			throw new ERPException(ERPExceptionType.WARN, "Field不存在:" + tableInfo.getName() + "." + fieldName);
		}
		fieldId = tableFieldInfo.getId();
		if (isComponent) {
			// 引用字段最终也是String,所以进行简化强制类型转换为String
			fieldType = DravedorDataType.TypeString;
		} else {
			// The field's data type is converted to an enum through its value with
			// DravedorDataType.getEnum.
			fieldType = DravedorDataType.getEnum(tableFieldInfo.getDravedorDataType().getValue());
		}
	}

	/**
	 * type is not copied, so a new copy keeps its default of Field.
	 */
	protected void copyFrom(QueryAbstractItem item) {
		if (item == null)
			return;
		this.tableId = item.tableId;
		this.fieldId = item.fieldId;
		this.fieldName = item.fieldName;
		this.fieldType = item.fieldType;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getFieldName() {
		return fieldName;
	}

	public void setFieldName(String fieldName) {
		this.fieldName = fieldName;
	}
}
