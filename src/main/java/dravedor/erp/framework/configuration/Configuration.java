/*
 * Holds one level of configuration: named string properties and child sections grouped by name,
 * both kept in insertion order by LinkedHashMap. ConfigurationSection reuses this class, so
 * sections can nest to any depth.
 */
package dravedor.erp.framework.configuration;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 配置对象：属性与按名称分组的子节，均保持读入的顺序
 */
public class Configuration {
	private final String name;
	private final ConfigurationMode mode;
	private final Map<String, String> properties = new LinkedHashMap<>();
	private final Map<String, List<ConfigurationSection>> sections = new LinkedHashMap<>();

	public Configuration(String name, ConfigurationMode mode) {
		this.name = name;
		this.mode = mode;
	}

	public String getName() { return this.name; }

	public ConfigurationMode getMode() { return this.mode; }

	/**
	 * Returns the live map, so changes made by callers alter this object.
	 */
	public Map<String, String> getProperties() { return this.properties; }

	public Map<String, List<ConfigurationSection>> getSections() { return this.sections; }

	public String getProperty(String name) {
		return this.properties.get(name);
	}

	/**
	 * 设置内存中的属性值；只读模式同样可改内存中的值，只读指不写回配置文件
	 */
	public void setProperty(String name, String value) {
		this.properties.put(name, value);
	}

	/**
	 * 取得第一个名为name的子节，没有时为null
	 */
	public ConfigurationSection getSection(String name) {
		List<ConfigurationSection> list = this.sections.get(name);
		// When several sections share a name, all of them stay in the list, but only the first is
		// returned here.
		return list == null || list.isEmpty() ? null : list.get(0);
	}

	void setPropertyInternal(String name, String value) {
		this.properties.put(name, value);
	}

	/**
	 * Appends to the list for the section's name and creates that list for the first section of
	 * the name, so sections with a repeated name keep their order.
	 */
	void addConfigurationSectionInternal(ConfigurationSection section) {
		this.sections.computeIfAbsent(section.getName(), n -> new ArrayList<>()).add(section);
	}
}
