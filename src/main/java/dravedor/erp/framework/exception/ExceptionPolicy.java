/*
 * Logs an exception and stores its most relevant cause in a thread-local slot so it can be read
 * later on the same thread.
 */
package dravedor.erp.framework.exception;

import dravedor.erp.framework.core.ThreadLocalManager;
import dravedor.erp.framework.logging.Logger;

/**
 * 异常处理策略：记录日志，并把异常留在当前线程上，由Web层把异常信息返回给客户端
 */
public final class ExceptionPolicy {
	private static Logger log = Logger.getLogger(ExceptionPolicy.class);

	private static final String EXCEPTION_KEY = "Dravedor_ERP_Exception";

	public static void handleException(Exception e, String policy) {
		Throwable cause = e;
		// Walks the cause chain to the first ERPException or LoginFailException, or to the deepest
		// cause if neither appears.
		while (!(cause instanceof ERPException || cause instanceof LoginFailException) && cause.getCause() != null) {
			cause = cause.getCause();
		}
		// Example: a wrapper around a WARN ERPException logs a one-line warning with the inner
		// message; an ERROR one, or any other cause, logs the message together with the full outer
		// exception.
		if (cause instanceof ERPException && ((ERPException) cause).getExceptionType() != ERPExceptionType.ERROR) {
			log.warn(policy + ":" + cause.getMessage());
		} else {
			log.error(policy + ":" + cause.getMessage(), e);
		}
		// This overwrites any exception stored earlier on this thread.
		ThreadLocalManager.setProperty(EXCEPTION_KEY, cause);
	}

	/**
	 * 当前线程最近一次处理的异常，没有时为null
	 */
	public static Throwable getHandledException() {
		return (Throwable) ThreadLocalManager.getProperty(EXCEPTION_KEY);
	}
}
