/*
 * Carries one client error entry, its message and stack text, in addition to whatever the
 * AbstractClientLogRecord base holds.
 */
package dravedor.erp.framework.logging.bean;

/**
 * 客户端异常日志（errorInfo），每项一行。类名即语句与映射文件名（Log_ClientException-mapping.xml）
 */
public class Log_ClientException extends AbstractClientLogRecord {

	private String message;
	/**
	 * The stack is kept as one string; nothing here splits, trims or bounds it.
	 */
	private String stack;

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
