/*
 * Holds one web request row with the client session id, user id, requested URL and start time, all
 * plain text.
 */
package dravedor.erp.framework.logging.bean;

/**
 * Web请求日志。类名即语句与映射文件名（Log_Web-mapping.xml）
 */
public class Log_Web extends AbstractLogRecord {

	private String clientSessionId;
	private String userId;
	/**
	 * The URL is stored as given; no length limit or normalising is applied here.
	 */
	private String url;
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

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getStartDateTime() {
		return startDateTime;
	}

	public void setStartDateTime(String startDateTime) {
		this.startDateTime = startDateTime;
	}
}
