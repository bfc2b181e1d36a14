package dravedor.erp.framework.logging.bean;

/**
 * 客户端操作日志（operate），每项一行。类名即语句与映射文件名（Log_ClientBehavior-mapping.xml）
 */
public class Log_ClientBehavior extends AbstractLogRecord {

	private String clientSessionId;
	private String userId;
	private String formId;
	private String startDateTime;
	private String operation;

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

	public String getOperation() {
		return operation;
	}

	public void setOperation(String operation) {
		this.operation = operation;
	}
}
