package dravedor.erp.framework.logging.bean;

/**
 * 表单日志。类名即语句与映射文件名（Log_DravedorForm-mapping.xml）
 */
public class Log_DravedorForm extends AbstractLogRecord {

	private String clientSessionId;
	private String userId;
	private String formId;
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
