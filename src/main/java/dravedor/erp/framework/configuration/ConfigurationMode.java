/*
 * Marks whether a configuration may be written back to its file.
 */
package dravedor.erp.framework.configuration;

/**
 * 配置对象的模式
 */
public enum ConfigurationMode {
	ReadOnly, ReadWrite
}
