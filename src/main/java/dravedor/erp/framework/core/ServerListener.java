package dravedor.erp.framework.core;

/**
 * 服务器启动、停止的侦听接口
 */
public interface ServerListener {
	/** 服务器启动完成后 */
	void serverStarted();

	/** 服务器开始停止时，各组件尚可用 */
	void serverStopping();
}
