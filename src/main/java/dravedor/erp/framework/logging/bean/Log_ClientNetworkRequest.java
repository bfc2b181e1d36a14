package dravedor.erp.framework.logging.bean;

import java.math.BigDecimal;

/**
 * 客户端远程调用日志（rpcCall），每项一行。类名即语句与映射文件名（Log_ClientNetworkRequest-mapping.xml）
 */
public class Log_ClientNetworkRequest extends AbstractLogRecord {

	private String clientSessionId;
	private String userId;
	private String formId;
	private String startDateTime;
	private String requestUUID;
	private String className;
	private String methodName;
	private BigDecimal duration;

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

	public String getRequestUUID() {
		return requestUUID;
	}

	public void setRequestUUID(String requestUUID) {
		this.requestUUID = requestUUID;
	}

	public String getClassName() {
		return className;
	}

	public void setClassName(String className) {
		this.className = className;
	}

	public String getMethodName() {
		return methodName;
	}

	public void setMethodName(String methodName) {
		this.methodName = methodName;
	}

	public BigDecimal getDuration() {
		return duration;
	}

	public void setDuration(BigDecimal duration) {
		this.duration = duration;
	}
}
