/*
 * Maps each GOT data type to its string value and Java class; getEnum reverses the string mapping.
 */
package dravedor.erp.gotmodel.datatype;

import dravedor.erp.framework.exception.ERPException;
import dravedor.erp.framework.exception.ERPExceptionType;

import java.math.BigDecimal;

/**
 * GOT数据类型，值与DialogEditorType的字符串一致
 */
public enum DravedorDataType {
	TypeString("String", String.class), TypeLong("Long", Long.class), TypeDecimal("Decimal", BigDecimal.class),
	TypeDate("Date", java.sql.Date.class), TypeTime("Time", java.sql.Time.class), TypeBoolean("Boolean", Boolean.class),
	TypeEnum("Enum", Integer.class), TypeComponent("Component", null);

	private String value;
	private Class<?> javaType;

	DravedorDataType(String value, Class<?> javaType) {
		this.value = value;
		this.javaType = javaType;
	}

	public String getValue() {
		return value;
	}

	/**
	 * 组件类型的Java类型是其层类，这里为null
	 */
	public Class<?> getJavaType() {
		return javaType;
	}

	/**
	 * Linear, case-sensitive match on value: Decimal gives TypeDecimal, but decimal or an unknown
	 * string throws an ERPException of type WARN. Null also throws, because equals with null is
	 * false.
	 */
	public static DravedorDataType getEnum(String value) {
		for (DravedorDataType t : values()) {
			if (t.value.equals(value)) {
				return t;
			}
		}
		throw new ERPException(ERPExceptionType.WARN, String.format("无法找到与字符串'%s'对应的DravedorDataType枚举！", value));
	}
}
