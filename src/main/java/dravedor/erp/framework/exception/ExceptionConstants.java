/*
 * Shared string constants: a policy name passed to exception handling, and an error code for a
 * missing user session.
 */
package dravedor.erp.framework.exception;

public final class ExceptionConstants {
	/** ServiceDispatcher使用的异常处理策略 */
	public static final String SERVICE_EXCEPTION_POLICY = "ServiceExceptionPolicy";

	/** 用户Session不存在的错误码 */
	public static final String USER_SESSION_NOT_EXISTS_ERROR_CODE = "UserSessionNotExists";
}
