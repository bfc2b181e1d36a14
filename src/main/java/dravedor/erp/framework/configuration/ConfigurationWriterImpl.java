/*
 * Writes a Configuration back to an XML file in the layout ConfigurationFactoryImpl reads.
 * Properties become property elements with a name attribute and a text value, and each section
 * becomes an element named after it, filled recursively. The root level is built inline and nested
 * levels by convertConfigurationToDOM, both with the same layout. Element order follows the
 * iteration order of the maps from getProperties and getSections. Only the final save is wrapped
 * in ERPException.
 */
package dravedor.erp.framework.configuration;

import dravedor.erp.framework.exception.ERPException;
import dravedor.erp.framework.tools.io.FileIOXML;

import java.io.File;
import java.util.List;
import java.util.Map;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;

/**
 * 将configuration对象持久化为XML文件
 */
public class ConfigurationWriterImpl implements ConfigurationWriter {
	
	@Override
	public void writeConfiguration(Configuration configuration, File outputFile)
	{
		// A null docType means no DOCTYPE declaration is written.
		this.writeConfiguration(configuration, null, outputFile);
	}
	
	/**
	 * 将configuration序列化到文件
	 * 
	 * @param configuration
	 * @param docType XML文档类型，第一个值：rootname，第二个值：publicID，第三个值；systemID，文档类型节点定义在根节点之前，在生成文档时XML解析器需要
	 * @param outputFile
	 */
	@Override
	public void writeConfiguration(Configuration configuration, String[] docType, File outputFile)
	{
		Document doc = DocumentHelper.createDocument();
		// A non-null docType must hold at least three entries, which are read by index 0 to 2.
		if(docType != null){
			//先设置文档类型，设置根节点之前设置
			doc.addDocType(docType[0], docType[1], docType[2]);
		}
		Element root = DocumentHelper.createElement(configuration.getName());
		doc.setRootElement(root);
		Map<String, String> configurationProperties = configuration.getProperties();
		// Properties are appended before sections, so under each parent they come first in the
		// output.
		for (String property : configurationProperties.keySet())
		{
			Element element = root.addElement("property");
			element.addAttribute("name", property);
			element.setText(configurationProperties.get(property));
		}
		Map<String, List<ConfigurationSection>> configurationSections = configuration.getSections();
		// Each map value is a list, and every section in it becomes its own sibling element, so
		// sections sharing a name are all written.
		for (List<ConfigurationSection> sections : configurationSections.values())
		{
			for (ConfigurationSection section : sections)
			{
				Element element = root.addElement(section.getName());
				convertConfigurationToDOM(section, element);
			}
		}
		// Only saving is wrapped; a failure while building the DOM above propagates as it is.
		try{
			FileIOXML.saveDocument(outputFile.getAbsolutePath(), doc);
		}catch(Exception e){
			throw new ERPException("写入配置文件时出现错误！", e);
		}
	}
	
	/**
	 * 将一个configurationSection递归序列化到domElement上
	 * @param configurationSection
	 * @param domElement
	 */
	private void convertConfigurationToDOM(ConfigurationSection configurationSection, Element domElement)
	{
		Map<String, String> configurationProperties = configurationSection.getProperties();
		for (String property : configurationProperties.keySet())
		{
			Element element = domElement.addElement("property");
			element.addAttribute("name", property);
			element.setText(configurationProperties.get(property));
		}
		Map<String, List<ConfigurationSection>> configurationSections = configurationSection.getSections();
		// The recursion stops at sections whose map of subsections is empty.
		for (List<ConfigurationSection> sections : configurationSections.values())
		{
			for (ConfigurationSection section : sections)
			{
				Element element = domElement.addElement(section.getName());
				convertConfigurationToDOM(section, element);
			}
		}
	}
}
