package dravedor.erp.framework.core;

/**
 * 框架版本，取自构建时写入的包信息
 */
public final class FrameworkVersion {
	private static final FrameworkVersion instance = new FrameworkVersion();

	public static FrameworkVersion getInstance() { return instance; }

	public String getVersion() {
		String version = FrameworkVersion.class.getPackage().getImplementationVersion();
		return version == null ? "1.0.0" : version;
	}
}
