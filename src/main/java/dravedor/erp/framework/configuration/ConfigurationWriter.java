/*
 * Writes a Configuration to a file, with an optional document type passed as a string array.
 */
package dravedor.erp.framework.configuration;

import java.io.File;

/**
 * 将configuration对象写为配置文件
 */
public interface ConfigurationWriter {
	void writeConfiguration(Configuration configuration, File outputFile);

	void writeConfiguration(Configuration configuration, String[] docType, File outputFile);
}
