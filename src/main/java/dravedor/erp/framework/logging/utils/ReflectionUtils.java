package dravedor.erp.framework.logging.utils;

import java.lang.reflect.Method;

/**
 * Builds a text signature for a method from its name and its parameter type names.
 */
public final class ReflectionUtils {

	/**
	 * 方法签名，如 getDataAreas(java.lang.String,int)；method为null时返回null
	 */
	public static String getMethodSign(Method method) {
		if (method == null) {
			return null;
		}
		StringBuilder sign = new StringBuilder(method.getName()).append('(');
		// Only the name and parameter types go in, not the return or declaring type, so equal
		// methods in two classes give the same text; no parameters gives "name()", and a String
		// array parameter shows as "java.lang.String[]".
		Class<?>[] types = method.getParameterTypes();
		for (int i = 0; i < types.length; i++) {
			if (i > 0) {
				sign.append(',');
			}
			sign.append(types[i].getTypeName());
		}
		return sign.append(')').toString();
	}
}
