/*
 * Holds one client remote-call entry: request id, target class and method, and duration. The error
 * record subclasses it, so a change here changes both.
 */
package dravedor.erp.framework.logging.bean;

import java.math.BigDecimal;

/**
 * 客户端远程调用日志（rpcCall），每项一行。类名即语句与映射文件名（Log_ClientNetworkRequest-mapping.xml）
 */
public class Log_ClientNetworkRequest extends AbstractClientLogRecord {

	private String requestUUID;
	private String className;
	private String methodName;
	/**
	 * BigDecimal keeps a fractional duration sent by the client, such as 12.5, without rounding
	 * it.
	 */
	private BigDecimal duration;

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
