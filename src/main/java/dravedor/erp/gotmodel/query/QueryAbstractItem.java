/*
 * Serializable base for query items that name a table and a field. init resolves the field name
 * against the table model to fill in the field id and data type, and copyFrom copies all four
 * fields from another item.
 */
package dravedor.erp.gotmodel.query;

import dravedor.erp.framework.core.ObjectContainer;
import dravedor.erp.framework.exception.ERPException;
import dravedor.erp.framework.exception.ERPExceptionType;
import dravedor.erp.gotmodel.datatype.DravedorDataType;
import dravedor.erp.gotmodel.gotnode.GOTManager;
import dravedor.erp.gotmodel.gotnode.GOT_Table;

import java.io.Serializable;

import org.apache.commons.lang.StringUtils;

/**
 * 查询项基类：所查询的表与字段（同sqlquery.QueryAbstractItem，可序列化）
 */
public class QueryAbstractItem implements Serializable {
	private static final long serialVersionUID = 1L;

	/** 表id */
	public String tableId;
	/** 字段id */
	public String fieldId;
	/** 字段名称，引用字段为"字段.数组项" */
	public String fieldName;
	/** 字段类型 */
	public DravedorDataType fieldType;

	/**
	 * 按表与字段名取字段id与类型，字段不存在时抛出错误；未指定表时不处理
	 */
	public void init() {
		if (StringUtils.isBlank(tableId)) {
			return;
		}
		// With tableId set, the table must exist and fieldName must be non-null, since both are
		// dereferenced.
		GOT_Table tableInfo = ObjectContainer.getInstance(GOTManager.class).getTable(tableId);
		// A dotted name refers to an entry inside a field: for example, 'Customer.Name' is looked
		// up as field 'Customer' and typed TypeString.
		boolean isComponent = fieldName.contains(".");
		GOT_Table.TableField tableFieldInfo = tableInfo.getTableFieldByName(isComponent ? fieldName.split("[.]")[0] : fieldName);
		if (tableFieldInfo == null) {
			throw new ERPException(ERPExceptionType.WARN, "Field不存在:" + tableInfo.getName() + "." + fieldName);
		}
		fieldId = tableFieldInfo.getId();
		// 引用字段的数组项都是String
		fieldType = isComponent ? DravedorDataType.TypeString : tableFieldInfo.getDravedorDataType();
	}

	protected void copyFrom(QueryAbstractItem item) {
		// A null source leaves this item unchanged.
		if (item == null)
			return;
		this.tableId = item.tableId;
		this.fieldId = item.fieldId;
		this.fieldName = item.fieldName;
		this.fieldType = item.fieldType;
	}
}
