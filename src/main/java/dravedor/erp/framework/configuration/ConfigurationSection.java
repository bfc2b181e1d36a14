/*
 * A named section is itself a Configuration, so it carries its own properties and subsections.
 */
package dravedor.erp.framework.configuration;

/**
 * 配置中的一节，可以再包含属性和子节
 */
public class ConfigurationSection extends Configuration {
	public ConfigurationSection(String name, ConfigurationMode mode) {
		super(name, mode);
	}
}
