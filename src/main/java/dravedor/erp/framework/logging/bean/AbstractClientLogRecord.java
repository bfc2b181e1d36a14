/*
 * Plain bean adding the client session, user, form and start time fields shared by client log
 * records.
 */
package dravedor.erp.framework.logging.bean;

/**
 * 客户端日志的公共字段
 */
public abstract class AbstractClientLogRecord extends AbstractLogRecord {

	private String clientSessionId;
	private String userId;
	private String formId;
	/**
	 * The start time is kept as a string, matching Log, which formats times to milliseconds before
	 * storing them.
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

	public String getFormId() {
		return formId;
	}

	public void setFormId(String formId) {
		this.formId = formId;
	}

	public String getStartDateTime() {
		return startDateTime;
	}

	public void setStartDateTime(String startDateTime) {
		this.startDateTime = startDateTime;
	}
}
