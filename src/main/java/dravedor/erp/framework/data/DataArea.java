/*
 * Holds one data area's name, management status, running status and three service URLs, backed by
 * a Configuration built from the file given to the constructor. The management status is read from
 * the "general-configuration" section at construction, and the running status always starts as
 * Uninitialized. Setters are package-private, so only code in this package changes state. Changing
 * the management status writes the new value both into the in-memory configuration and into the
 * data area's XML file on disk.
 */
package dravedor.erp.framework.data;

import dravedor.erp.framework.configuration.Configuration;
import dravedor.erp.framework.configuration.ConfigurationFactory;
import dravedor.erp.framework.configuration.ConfigurationSection;
import dravedor.erp.framework.core.DravedorEnvironment;
import dravedor.erp.framework.core.ObjectContainer;
import dravedor.erp.framework.exception.ERPException;
import dravedor.erp.framework.exception.ERPExceptionType;
import dravedor.erp.framework.tools.io.FileIOXML;

import java.io.File;

import org.dom4j.Document;
import org.dom4j.Element;

/**
 * 数据区域，每个数据区域对应系统中的一个账套
 * 账套用于对相关业务进行数据隔离（账套）
 */

public class DataArea {
	
	/**
	 * 账套英文名称
	 */
	private String name;
	
	/**
	 * 账套管理状态
	 */
	private DataAreaMgtStatus mgtStatus;
	
	/**
	 * 账套运行状态
	 */
	private DataAreaRunningStatus runningStatus;
	
	/**
	 * 服务地址
	 */
	private String serviceURL;
	
	/**
	 * 消息服务地址
	 */
	private String messageURL;
	
	/**
	 * 资源服务地址
	 */
	private String resourceURL;
	
	private Configuration configuration;
	
	public DataArea(String name, File configFile) {
		this.name = name;
		this.configuration = ObjectContainer.getInstance(ConfigurationFactory.class).buildConfiguration(configFile);
		// Enum valueOf needs the property text to match a DataAreaMgtStatus constant name exactly,
		// so an unknown or missing value makes construction fail.
		this.mgtStatus =  DataAreaMgtStatus.valueOf(this.configuration.getSection("general-configuration").
				getProperty("dravedor.framework.data.data_area_status"));
		this.runningStatus = DataAreaRunningStatus.Uninitialized;
	}
	
	/** 返回数据区域配置
	 * @return
	 */
	public Configuration getConfiguration() {
		return this.configuration;
	}
	
	/**
	 * 返回账套名称
	 * @return
	 */
	public String getLabel() {
		// The label is read from the configuration on every call rather than cached, so it
		// reflects later in-memory property changes.
		return this.configuration.getSection("general-configuration")
				.getProperty("dravedor.framework.data.data_area_label");
	}
	
	/**
	 * 账套英文名称
	 * @return
	 */
	public String getName() {
		return name;
	}
	
	/**
	 * 账套管理状态
	 * @return
	 */
	public DataAreaMgtStatus getMgtStatus() {
		return mgtStatus;
	}
	
	/**
	 * 设置新的账套状态
	 * @param status
	 */
	void setMgtStatus(DataAreaMgtStatus status) {
		DataAreaMgtStatus oldStatus = this.mgtStatus;
		this.mgtStatus = status;
		
		//若状态发生了改变，则需要同步修改对应的配置信息
		if(oldStatus != status) {
			updateStatusConfig(status);
		}
	}
	
	/**
	 * 账套运行状态
	 * @return
	 */
	public DataAreaRunningStatus getRunningStatus() {
		return runningStatus;
	}
	
	/**
	 * 设置账套的运行状态
	 * @param status
	 */
	void setRunningStatus(DataAreaRunningStatus status) {
		// Uninitialized is only ever assigned by the constructor; rejecting it here means the
		// running status can never return to it.
		if(status ==DataAreaRunningStatus.Uninitialized)
			throw new ERPException(ERPExceptionType.WARN,
					"Uninitialized是账套启动阶段的初始状态，不能手动将账套的运行状态设置为Uninitialized！");
		
		this.runningStatus = status;
	}
	
	/**
	 * 返回服务地址
	 * @return
	 */
	public String getServiceURL() {
		return serviceURL;
	}
	
	/**
	 * 设置服务地址
	 * @param serviceURL
	 */
	void setServiceURL(String serviceURL) {
		this.serviceURL = serviceURL;
	}
	
	/**
	 * 返回消息服务地址
	 * @return
	 */
	public String getMessageURL() {
		return messageURL;
	}
	
	/**
	 * 设置消息服务地址
	 * @param messageURL
	 */
	void setMessageURL(String messageURL) {
		this.messageURL = messageURL;
	}
	
	/**
	 * 返回资源服务地址
	 * @return
	 */
	public String getResourceURL() {
		return resourceURL;
	}
	
	/**
	 * 设置资源服务地址
	 * @param resourceURL
	 */
	void setResourceURL(String resourceURL) {
		this.resourceURL = resourceURL;
	}
	
	private void updateStatusConfig(DataAreaMgtStatus status){
		//更新内存中的配置信息
		Configuration config = this.configuration;
		ConfigurationSection section = config.getSection("general-configuration");
		section.setProperty("dravedor.framework.data.data_area_status", status.toString());
		
		// The file is located from the base directory and the name, not from the file passed to
		// the constructor; for name "demo" this gives <baseDir>/config/dataArea/dataArea.demo.xml.
		String configFile = ObjectContainer.getInstance(DravedorEnvironment.class).getBaseDir() + "/"
				+ "config/dataArea"
				+ "/" + "dataArea."
				+ name + ".xml";
		Document doc = FileIOXML.loadDocument(configFile);
		// The XPath is relative to the root element and picks the property element whose name
		// attribute is the status key; the code expects that element to exist.
		Element e = (Element) doc.getRootElement().selectSingleNode(
				"general-configuration/property["
						+ "@name='dravedor.framework.data.data_area_status'"+ "]");

		//只有当数据区域的状态有变化时，才更新配置文件
		if (!e.getText().equals(status.toString())) {
			e.setText(status.toString());
			FileIOXML.saveDocument(configFile, doc);
		}
	}
}
