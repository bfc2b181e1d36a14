/*
 * Parses an XML file into a Configuration tree. The root element's name becomes the
 * Configuration's name. Child elements named "property" become name/text properties, and every
 * other element becomes a ConfigurationSection built recursively in the same way. The chosen mode
 * is passed to every section. Any failure while loading or building is wrapped in an ERPException.
 */
package dravedor.erp.framework.configuration;

import dravedor.erp.framework.exception.ERPException;
import dravedor.erp.framework.tools.io.FileIOXML;

import java.io.File;

import org.dom4j.Document;
import org.dom4j.Element;

/**
 * 从XML文件生成configuration对象
 */
public class ConfigurationFactoryImpl implements ConfigurationFactory {
	
	/**
	 * 根据配置文件创建只读的configuration对象
	 * @param configurationFile 配置文件
	 * @return Configuration对象
	 */
	@Override
	public Configuration buildConfiguration(File configurationFile)
	{
		// Read-only is the default mode when the caller does not choose one.
		return buildConfiguration(configurationFile, ConfigurationMode.ReadOnly);
	}

	@Override
	public Configuration buildConfiguration(File configurationFile, ConfigurationMode configurationMode)
	{
		try
		{
			Document doc = FileIOXML.loadDocument(configurationFile.getAbsolutePath());
			Element root = doc.getRootElement();
			String rootName = root.getName();
			Configuration configuration = new Configuration(rootName, configurationMode);
			// Only the root's direct child elements are walked; attributes and text on the root
			// itself are not read.
			for (Object child : root.elements())
			{
				Element element = (Element) child;
				if (this.isPropertyElement(element))
				{
					// The property key is the "name" attribute and the value is the element's
					// text, so <property name="port">8080</property> stores port=8080.
					configuration.setPropertyInternal(element.attributeValue("name"), element.getText());
				} else
				{
					ConfigurationSection configurationSection = this.buildConfigurationSection(element, configurationMode);
					configuration.addConfigurationSectionInternal(configurationSection);
				}
			}
			return configuration;
		} catch (Exception e)
		{
			// Both checked and runtime exceptions from any step above end up here, including
			// errors from the recursive section build.
			throw new ERPException("解析配置文件时出现错误", e);
		}
	}
	
	/**
	 * Recursion follows XML nesting: <db><pool><property name="max">5</property></pool></db> gives
	 * section db holding section pool with property max=5.
	 */
	private ConfigurationSection buildConfigurationSection(Element element, ConfigurationMode configurationMode)
	{
		ConfigurationSection configurationSection = new ConfigurationSection(element.getName(), configurationMode);
		for (Object child : element.elements())
		{
			Element childElement = (Element) child;
			if (this.isPropertyElement(childElement))
			{
				configurationSection.setPropertyInternal(childElement.attributeValue("name"), childElement.getText());
			} else
			{
				ConfigurationSection childSection = this.buildConfigurationSection(childElement, configurationMode);
				configurationSection.addConfigurationSectionInternal(childSection);
			}
		}
		return configurationSection;
	}
	
	/**
	 * The match is exact and case-sensitive on the element name, so "Property" is built as a
	 * section, not a property.
	 */
	private boolean isPropertyElement(Element element)
	{
		return "property".equals(element.getName());
	}
}
