/*
 * Builds a Configuration from a file, either in a default mode or in the given ConfigurationMode.
 */
package dravedor.erp.framework.configuration;

import java.io.File;

/**
 * 从配置文件生成configuration对象
 */
public interface ConfigurationFactory {
	Configuration buildConfiguration(File configurationFile);

	Configuration buildConfiguration(File configurationFile, ConfigurationMode configurationMode);
}
