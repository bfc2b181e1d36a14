package dravedor.erp.framework.logging.bean;

/**
 * 客户端异常日志（errorInfo），每项一行。类名即语句与映射文件名（Log_ClientException-mapping.xml）
 */
public class Log_ClientException extends AbstractLogRecord {

	private String clientSessionId;
	private String userId;
	private String formId;
	private String startDateTime;
	private String message;
	private String stack;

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

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getStack() {
		return stack;
	}

	public void setStack(String stack) {
		this.stack = stack;
	}
}
