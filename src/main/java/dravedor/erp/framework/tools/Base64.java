/*
 * Wraps the JDK's standard Base64 with padding; decode throws IllegalArgumentException on
 * malformed text.
 */
package dravedor.erp.framework.tools;

/**
 * Base64编码（传输编码）
 */
public final class Base64 {
	public static String encode(byte[] bytes) {
		return java.util.Base64.getEncoder().encodeToString(bytes);
	}

	public static byte[] decode(String text) {
		return java.util.Base64.getDecoder().decode(text);
	}
}
