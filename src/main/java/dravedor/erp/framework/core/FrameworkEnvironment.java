/*
 * Gives static access to the runtime directories and to two boolean switches read from system
 * properties. The directories come from the registered DravedorEnvironment, or from a default
 * DravedorServerEnvironmentImpl when none is registered, for example before registration or after
 * ObjectContainer.clear.
 */
package dravedor.erp.framework.core;

import java.io.File;

/**
 * 运行环境的静态入口，目录取自注册的DravedorEnvironment
 */
public final class FrameworkEnvironment {
	/** 系统属性：调试模式 */
	public static final String DEBUG_PROPERTY = "dravedor.debug";
	/** 系统属性：维护模式 */
	public static final String MAINTENANCE_PROPERTY = "dravedor.maintenance";

	public static File getBaseDir() {
		return getEnvironment().getBaseDir();
	}

	public static File getResourceDir() {
		return getEnvironment().getResourceDir();
	}

	public static boolean isDebug() {
		// Boolean.getBoolean is true only when the property equals true, ignoring case; an unset
		// property means false.
		return Boolean.getBoolean(DEBUG_PROPERTY);
	}

	public static boolean isMaintenance() {
		return Boolean.getBoolean(MAINTENANCE_PROPERTY);
	}

	private static DravedorEnvironment getEnvironment() {
		DravedorEnvironment environment = ObjectContainer.getInstance(DravedorEnvironment.class);
		return environment == null ? new DravedorServerEnvironmentImpl() : environment;
	}
}
