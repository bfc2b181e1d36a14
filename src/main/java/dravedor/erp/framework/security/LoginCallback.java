/*
 * Lets a caller turn a freshly created session into the login result.
 */
package dravedor.erp.framework.security;

/**
 * 登录成功后的回调，其返回值作为登录的结果
 */
public interface LoginCallback<T> {
	T afterLogin(UserSession userSession);
}
