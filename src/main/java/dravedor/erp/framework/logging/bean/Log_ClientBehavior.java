/*
 * Client behavior log record that adds the performed operation to the shared client fields.
 */
package dravedor.erp.framework.logging.bean;

/**
 * 客户端操作日志（operate），每项一行。类名即语句与映射文件名（Log_ClientBehavior-mapping.xml）
 */
public class Log_ClientBehavior extends AbstractClientLogRecord {

	private String operation;

	public String getOperation() {
		return operation;
	}

	public void setOperation(String operation) {
		this.operation = operation;
	}
}
