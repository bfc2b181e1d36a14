/*
 * Converts between client strings and typed values. cast handles blank input first, then parses
 * the trimmed text for each type, and emptyValue supplies the non-null defaults for blanks. The
 * castX helpers fix nullable to false and throwError to true. castComponent builds a component
 * instance through Spring bean wrapping, and castToString formats values back to text.
 */
package dravedor.erp.gotmodel.datatype;

import dravedor.erp.framework.core.LayerClassLocator;
import dravedor.erp.framework.core.LayerClassType;
import dravedor.erp.framework.core.ObjectContainer;
import dravedor.erp.framework.exception.ERPException;
import dravedor.erp.framework.exception.ERPExceptionType;
import dravedor.erp.gotmodel.util.SysDateHelper;
import dravedor.erp.gotmodel.util.SysTimeHelper;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.BeanWrapperImpl;

/**
 * 客户端字符串与GOT数据类型的值之间的转换
 */
public final class DataTypeHelper {

	/**
	 * @param nullable 空串是否转换为null，否则转换为该类型的空值（0、false、空日期等）
	 * @param throwError 无法转换时是否抛出异常，否则返回null
	 */
	public static Object cast(DravedorDataType type, String value, boolean nullable, boolean throwError) {
		// Blank includes whitespace only, so "  " with nullable false gives 0L for TypeLong.
		if (StringUtils.isBlank(value)) {
			return nullable ? null : emptyValue(type);
		}
		try {
			switch (type) {
			case TypeLong:
				return Long.valueOf(value.trim());
			case TypeDecimal:
				return new BigDecimal(value.trim());
			case TypeDate:
				return java.sql.Date.valueOf(value.trim());
			case TypeTime:
				return java.sql.Time.valueOf(value.trim());
			case TypeBoolean:
				// Only true in any case, or 1, gives true; yes, 0 or any other text gives false
				// without an error.
				return "true".equalsIgnoreCase(value.trim()) || "1".equals(value.trim());
			case TypeEnum:
				return Integer.valueOf(value.trim());
			default:
				// TypeString and TypeComponent return the text untrimmed.
				return value;
			}
		} catch (IllegalArgumentException e) {
			if (throwError) {
				throw new ERPException(ERPExceptionType.WARN, String.format("无法将'%s'转换为%s类型", value, type.getValue()), e);
			}
			return null;
		}
	}

	private static Object emptyValue(DravedorDataType type) {
		switch (type) {
		case TypeLong:
			return 0L;
		case TypeDecimal:
			return BigDecimal.ZERO;
		case TypeDate:
			return SysDateHelper.dateNull();
		case TypeTime:
			return SysTimeHelper.timeNull();
		case TypeBoolean:
			return false;
		case TypeEnum:
			return 0;
		default:
			return "";
		}
	}

	public static Long castLong(String value) {
		return (Long) cast(DravedorDataType.TypeLong, value, false, true);
	}

	public static BigDecimal castDecimal(String value) {
		return (BigDecimal) cast(DravedorDataType.TypeDecimal, value, false, true);
	}

	public static Boolean castBoolean(String value) {
		return (Boolean) cast(DravedorDataType.TypeBoolean, value, false, true);
	}

	public static java.sql.Date castDate(String value) {
		return (java.sql.Date) cast(DravedorDataType.TypeDate, value, false, true);
	}

	public static java.sql.Time castTime(String value) {
		return (java.sql.Time) cast(DravedorDataType.TypeTime, value, false, true);
	}

	public static Integer castEnum(String value) {
		return (Integer) cast(DravedorDataType.TypeEnum, value, false, true);
	}

	/**
	 * 组件值：组件数据类型的层类实例，各数组项按名称写入其属性
	 */
	public static Object castComponent(String entityName, Map<String, String> arrayItemValues) {
		Class<?> componentClass = ObjectContainer.getInstance(LayerClassLocator.class).getLayerClass(LayerClassType.DataType, entityName);
		BeanWrapperImpl component = new BeanWrapperImpl(ObjectContainer.newLayeredInstance(componentClass));
		// Spring converts each string to the property's type; a key that is not a writable
		// property makes setPropertyValue throw.
		arrayItemValues.forEach(component::setPropertyValue);
		return component.getWrappedInstance();
	}

	/**
	 * 日期为yyyy-MM-dd，时间为HH:mm:ss，其他类型用toString；null仍为null
	 */
	public static String castToString(DravedorDataType type, Object value) {
		if (value == null) {
			return null;
		}
		// The instanceof check lets a non-Date value, such as a string, fall through to toString.
		if (type == DravedorDataType.TypeDate && value instanceof java.util.Date) {
			// A new formatter is created per call, so no SimpleDateFormat instance is shared
			// between threads.
			return new SimpleDateFormat("yyyy-MM-dd").format(value);
		}
		if (type == DravedorDataType.TypeTime && value instanceof java.util.Date) {
			return new SimpleDateFormat("HH:mm:ss").format(value);
		}
		return value.toString();
	}
}
