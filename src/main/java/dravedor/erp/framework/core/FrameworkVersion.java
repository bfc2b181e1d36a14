/*
 * Singleton that reports the framework version as a fixed string.
 */
package dravedor.erp.framework.core;

/**
 * 框架版本
 */
public final class FrameworkVersion {
	private static final FrameworkVersion instance = new FrameworkVersion();

	public static FrameworkVersion getInstance() { return instance; }

	public String getVersion() {
		return "1.0.0";
	}
}
