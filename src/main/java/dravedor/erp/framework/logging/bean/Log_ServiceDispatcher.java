/*
 * Holds one row per ServiceDispatcher call: the caller (user id and name, client session, data
 * area, server start id), the request id, the class and method called, the start time and the
 * duration. It extends AbstractLogRecord, not the client record base.
 */
package dravedor.erp.framework.logging.bean;

/**
 * ServiceDispatcher每次调用一行。类名即语句与映射文件名（Log_ServiceDispatcher-mapping.xml）
 */
public class Log_ServiceDispatcher extends AbstractLogRecord {

	private String serverStartId;
	private String dataArea;
	private String userId;
	private String userName;
	private String clientSessionId;
	private String requestUUID;
	/**
	 * The start time is stored as text; nothing here checks or parses its format.
	 */
	private String startDateTime;
	/**
	 * A primitive long, so an unset duration reads as 0, while unset text fields read as null.
	 */
	private long duration;
	private String className;
	/**
	 * Kept as plain text, so overloads are told apart only if the stored text includes parameter
	 * types.
	 */
	private String methodSign;

	public String getServerStartId() {
		return serverStartId;
	}

	public void setServerStartId(String serverStartId) {
		this.serverStartId = serverStartId;
	}

	public String getDataArea() {
		return dataArea;
	}

	public void setDataArea(String dataArea) {
		this.dataArea = dataArea;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getClientSessionId() {
		return clientSessionId;
	}

	public void setClientSessionId(String clientSessionId) {
		this.clientSessionId = clientSessionId;
	}

	public String getRequestUUID() {
		return requestUUID;
	}

	public void setRequestUUID(String requestUUID) {
		this.requestUUID = requestUUID;
	}

	public String getStartDateTime() {
		return startDateTime;
	}

	public void setStartDateTime(String startDateTime) {
		this.startDateTime = startDateTime;
	}

	public long getDuration() {
		return duration;
	}

	public void setDuration(long duration) {
		this.duration = duration;
	}

	public String getClassName() {
		return className;
	}

	public void setClassName(String className) {
		this.className = className;
	}

	public String getMethodSign() {
		return methodSign;
	}

	public void setMethodSign(String methodSign) {
		this.methodSign = methodSign;
	}
}
