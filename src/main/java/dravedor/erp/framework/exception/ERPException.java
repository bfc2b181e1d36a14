/*
 * Unchecked exception carrying a severity level and an optional error code that is set after
 * construction.
 */
package dravedor.erp.framework.exception;

/**
 * 系统业务异常（非受检）
 */
public class ERPException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	private final ERPExceptionType exceptionType;
	private String errorCode;

	/**
	 * Constructors without a type default to ERROR, which ExceptionPolicy logs as an error with a
	 * stack trace; WARN and DEBUG are logged as warnings.
	 */
	public ERPException(String message) {
		this(ERPExceptionType.ERROR, message);
	}

	public ERPException(String message, Throwable cause) {
		this(ERPExceptionType.ERROR, message, cause);
	}

	public ERPException(Throwable cause) {
		this(ERPExceptionType.ERROR, cause);
	}

	public ERPException(ERPExceptionType exceptionType, String message) {
		super(message);
		this.exceptionType = exceptionType;
	}

	public ERPException(ERPExceptionType exceptionType, String message, Throwable cause) {
		super(message, cause);
		this.exceptionType = exceptionType;
	}

	public ERPException(ERPExceptionType exceptionType, Throwable cause) {
		super(cause);
		this.exceptionType = exceptionType;
	}

	public ERPExceptionType getExceptionType() { return this.exceptionType; }

	/**
	 * Null until setErrorCode is called.
	 */
	public String getErrorCode() { return this.errorCode; }

	public void setErrorCode(String errorCode) { this.errorCode = errorCode; }
}
