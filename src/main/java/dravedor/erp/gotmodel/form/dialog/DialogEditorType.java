/*
 * Lists the editor kinds a dialog field can use, each tied to a string that toString returns and
 * getEnum matches back.
 */
package dravedor.erp.gotmodel.form.dialog;

import dravedor.erp.framework.exception.ERPException;
import dravedor.erp.framework.exception.ERPExceptionType;

/**
 * 对话框字段类型
 *
 */
public enum DialogEditorType {
	TypeString("String"), TypeLong("Long"), TypeDecimal("Decimal"), TypeDate("Date"), TypeTime("Time"),
	TypeBoolean("Boolean"), TypeEnum("Enum"), TypeComponent("Component"), TypeLabel("Label");
	
	private String value;
	
	DialogEditorType(String value) {
		this.value = value;
	}
	
	@Override
	public String toString() {
		return this.value;
	}
	
	/**
	 * Linear, case-sensitive scan. A null value or any unmatched string throws a WARN ERPException
	 * instead of returning null.
	 */
	public static DialogEditorType getEnum(String value) {
		for (DialogEditorType t: values()) {
			if (t.value.equals(value)) {
				return t;
			}
		}
		
		throw new ERPException(ERPExceptionType.WARN, String.format("无法找到与字符串'%s'对应的DialogEditorType枚举！", value));
	}
}
