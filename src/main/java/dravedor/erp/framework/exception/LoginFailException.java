/*
 * Unchecked exception for failed logins, which exception handling and DravedorSessionTemplate pass
 * through unwrapped.
 */
package dravedor.erp.framework.exception;

/**
 * 登录失败异常（非受检）
 */
public class LoginFailException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public LoginFailException(String message) {
		super(message);
	}

	public LoginFailException(String message, Throwable cause) {
		super(message, cause);
	}

	public LoginFailException(Throwable cause) {
		super(cause);
	}
}
