/*
 * Holds one login row: client session id, user id, data area and start time, all as plain text
 * with no checks.
 */
package dravedor.erp.framework.logging.bean;

/**
 * 用户登录日志。类名即语句与映射文件名（Log_UserLogin-mapping.xml）
 */
public class Log_UserLogin extends AbstractLogRecord {

	private String clientSessionId;
	private String userId;
	private String dataArea;
	/**
	 * The start time is text, so sorting rows by it only gives time order if every writer uses one
	 * format.
	 */
	private String startDateTime;

	public String getClientSessionId() {
		return clientSessionId;
	}

	public void setClientSessionId(String clientSessionId) {
		this.clientSessionId = clientSessionId;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getDataArea() {
		return dataArea;
	}

	public void setDataArea(String dataArea) {
		this.dataArea = dataArea;
	}

	public String getStartDateTime() {
		return startDateTime;
	}

	public void setStartDateTime(String startDateTime) {
		this.startDateTime = startDateTime;
	}
}
