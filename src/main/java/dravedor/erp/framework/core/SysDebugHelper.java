/*
 * Logs the type, class, method and session flag of each client call, and the result it returns,
 * but only when the framework runs in debug mode.
 */
package dravedor.erp.framework.core;

import dravedor.erp.framework.logging.Logger;

/**
 * 调试模式下记录客户端调用的进出
 */
public final class SysDebugHelper {
	private static Logger log = Logger.getLogger(SysDebugHelper.class);
	private static final SysDebugHelper instance = new SysDebugHelper();

	public static SysDebugHelper getInstance() { return instance; }

	public void clientCallIn(Command command, boolean autoCreateDravedorSession) {
		if (FrameworkEnvironment.isDebug()) {
			log.info(String.format("调用进入:%s,%s,%s,%s", command.classType, command.className, command.methodName, autoCreateDravedorSession));
		}
	}

	public void clientCallOut(Object result) {
		if (FrameworkEnvironment.isDebug()) {
			// The result's string form is built only inside the debug check.
			log.info("调用返回:" + result);
		}
	}
}
