/*
 * Extends the network request record with an error message, so a failed call is stored with the
 * same call fields plus its message.
 */
package dravedor.erp.framework.logging.bean;

/**
 * 客户端远程调用出错日志（rpcCallError），每项一行。类名即语句与映射文件名（Log_ClientNetworkError-mapping.xml）
 */
public class Log_ClientNetworkError extends Log_ClientNetworkRequest {

	private String message;

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}
