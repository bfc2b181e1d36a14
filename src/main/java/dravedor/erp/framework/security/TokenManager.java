package dravedor.erp.framework.security;

/**
 * 为用户操作创建一次性可用的token
 *
 */
public interface TokenManager {

}
