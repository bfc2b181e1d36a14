/*
 * Resolves runtime directories either from a fixed base directory or, when none is given, from the
 * dravedor.home system property on every call.
 */
package dravedor.erp.framework.core;

import java.io.File;

/**
 * DravedorERP服务器端环境：基础目录取系统属性dravedor.home，资源目录与临时目录在其下
 */
public class DravedorServerEnvironmentImpl implements DravedorEnvironment {
	public static final String HOME_PROPERTY = "dravedor.home";

	private final File dravedorDir;

	public DravedorServerEnvironmentImpl() {
		this(null);
	}

	/**
	 * @param dravedorDir 基础目录，为null时每次读取系统属性dravedor.home
	 */
	public DravedorServerEnvironmentImpl(File dravedorDir) {
		this.dravedorDir = dravedorDir;
	}

	@Override
	public File getBaseDir() {
		if (this.dravedorDir != null) {
			return this.dravedorDir;
		}
		// Without the property the base is the relative path home, so the resource directory
		// becomes home/resource under the working directory.
		return new File(System.getProperty(HOME_PROPERTY, "home"));
	}

	@Override
	public File getResourceDir() {
		return new File(getBaseDir(), "resource");
	}

	@Override
	public File getTmpDir() {
		return new File(getBaseDir(), "tmp");
	}
}
