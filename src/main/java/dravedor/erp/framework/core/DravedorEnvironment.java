/*
 * Exposes the base, resource and temporary directories of the runtime.
 */
package dravedor.erp.framework.core;

import java.io.File;

/**
 * DravedorERP运行环境的目录
 */
public interface DravedorEnvironment {
	File getBaseDir();

	File getResourceDir();

	File getTmpDir();
}
