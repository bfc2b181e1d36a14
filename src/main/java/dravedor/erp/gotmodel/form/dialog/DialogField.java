package dravedor.erp.gotmodel.form.dialog;

import dravedor.erp.gotmodel.datatype.DataTypeHelper;
import dravedor.erp.gotmodel.datatype.DravedorDataType;

import java.io.Serializable;
import java.sql.Date;
import java.sql.Time;

/**
 * 对话框字段定义
 *
 */
public class DialogField extends DialogItem implements Serializable {
	private static final long serialVersionUID = 1L;
	
	@Deprecated public String id;
	@Deprecated public String type;
	@Deprecated public DialogEditorType editorType;
	@Deprecated public String entityId;
	@Deprecated public String label;
	@Deprecated public String helpText;
	@Deprecated public Object defaultValue;
	@Deprecated public int displayLength;
	@Deprecated public int displayHeight;
	@Deprecated public int width;
	@Deprecated public int height;
	@Deprecated public boolean allowEdit = true;
	@Deprecated public boolean notNull = false;
	
	/**
	 * 设置帮助信息
	 * @param helpText	- 帮助信息
	 * @return 当前对话框字段对象
	 */
	public DialogField setHelpText(String helpText) {
		this.helpText = helpText;
		return this;
	}
	
	/**
	 * 设置默认值
	 * @param defaultValue	- 默认值
	 * @return 当前对话框字段对象
	 */
	public DialogField setDefaultValue(Object defaultValue) {
		//Date、Time及java.util.Date类型的默认值转换成String保存
		this.defaultValue = this.convertDateTime2String(id, defaultValue);
		return this;
	}
	
	/**
	 * 设置展示长度
	 * @param displayLength	- 展示长度
	 * @return 当前对话框字段对象
	 */
	public DialogField setDisplayLength(int displayLength) {
		this.displayLength = displayLength;
		return this;
	}
	
	/**
	 * 设置展示高度
	 * @param displayHeight	- 展示高度
	 * @return 当前对话框字段对象
	 */
	public DialogField setDisplayHeight(int displayHeight) {
		this.displayHeight = displayHeight;
		return this;
	}
	
	/**
	 * 设置字段宽度
	 * @param width	- 字段宽度
	 * @return 当前对字段项对象
	 */
	public DialogField setWidth(int width) {
		this.width = width;
		return this;
	}
	
	/**
	 * 设置字段高度
	 * @param height	- 字段高度
	 * @return 当前对字段项对象
	 */
	public DialogField setHeight(int height) {
		this.height = height;
		return this;
	}
	
	/**
	 * 设置是否允许用户修改
	 * @param allowEdit	- 是否允许用户修改（展示型字段）
	 * @return 当前对话框字段对象
	 */
	public DialogField setAllowEdit(boolean allowEdit) {
		this.allowEdit = allowEdit;
		return this;
	}
	
	/**
	 * 设置是否非空
	 * @param notNull	- 对话框字段是否非空
	 * @return 当前对话框字段对象
	 */
	public DialogField setNotNull(boolean notNull) {
		this.notNull = notNull;
		return this;
	}
	
	/**
	 * 把时间型数据转换成String
	 * @param fieldName	- 域名
	 * @param value		- 值
	 * @return String
	 */
	private Object convertDateTime2String(String fieldName, Object value) {
		Object result;
		
		// java.sql.Date and Time extend java.util.Date, so they must be tested before the generic
		// branch below.
		if (value instanceof Date) {
			result = DataTypeHelper.castToString(DravedorDataType.TypeDate, value);
		} else if (value instanceof Time) {
			result = DataTypeHelper.castToString(DravedorDataType.TypeTime, value);
		} else if (value instanceof java.util.Date) {
			// A plain java.util.Date is formatted as a time only if the name contains "Time"
			// (case-sensitive), e.g. "startTime"; "startDate" or "starttime" format as a date. A
			// null name throws here.
			if (fieldName.indexOf("Time") == -1) {
				result = DataTypeHelper.castToString(DravedorDataType.TypeDate, value);
			} else {
				result = DataTypeHelper.castToString(DravedorDataType.TypeTime, value);
			}
		} else {
			// Anything else, including null, is stored unchanged.
			result = value;
		}
		
		return result;
	}
}
