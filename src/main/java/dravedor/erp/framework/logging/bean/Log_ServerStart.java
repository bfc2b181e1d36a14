/*
 * Holds one record describing a server start, such as its id, framework version, debug and
 * web-dynamic flags, start moment, network identity and operating system, and writes it through
 * the inherited insert or update.
 */
package dravedor.erp.framework.logging.bean;

import java.sql.Date;
import java.sql.Time;

public class Log_ServerStart extends AbstractLogRecord {
	
	private String serverStartId;
	private String frameworkVersion;
	/**
	 * Primitive flags default to false and are never null; the getIsDebug and getIsWebDynamic
	 * getters make MyBatis see the properties as isDebug and isWebDynamic.
	 */
	private boolean isDebug;
	private boolean isWebDynamic;
	private String startDateTime;
	/**
	 * The start is held three ways, as text in startDateTime, a java.sql.Date and a java.sql.Time;
	 * nothing here keeps them consistent.
	 */
	private Date startDate;
	private Time startTime;
	private String iPAddress;
	private String hostName;
	private String operationSystem;
	private String remark;

	public String getServerStartId() {
		return serverStartId;
	}

	public void setServerStartId(String serverStartId) {
		this.serverStartId = serverStartId;
	}

	public String getFrameworkVersion() {
		return frameworkVersion;
	}

	public void setFrameworkVersion(String frameworkVersion) {
		this.frameworkVersion = frameworkVersion;
	}

	public boolean getIsDebug() {
		return isDebug;
	}

	public void setIsDebug(boolean isDebug) {
		this.isDebug = isDebug;
	}

	public boolean getIsWebDynamic() {
		return isWebDynamic;
	}

	public void setIsWebDynamic(boolean isWebDynamic) {
		this.isWebDynamic = isWebDynamic;
	}

	public String getStartDateTime() {
		return startDateTime;
	}

	public void setStartDateTime(String startDateTime) {
		this.startDateTime = startDateTime;
	}

	public Date getStartDate() {
		return startDate;
	}

	public void setStartDate(Date startDate) {
		this.startDate = startDate;
	}

	public Time getStartTime() {
		return startTime;
	}

	public void setStartTime(Time startTime) {
		this.startTime = startTime;
	}

	/**
	 * getiPAddress maps to the property name iPAddress, since MyBatis leaves the first letter as
	 * is when the second is uppercase.
	 */
	public String getiPAddress() {
		return iPAddress;
	}

	public void setiPAddress(String iPAddress) {
		this.iPAddress = iPAddress;
	}

	public String getHostName() {
		return hostName;
	}

	public void setHostName(String hostName) {
		this.hostName = hostName;
	}

	public String getOperationSystem() {
		return operationSystem;
	}

	public void setOperationSystem(String operationSystem) {
		this.operationSystem = operationSystem;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}
}
