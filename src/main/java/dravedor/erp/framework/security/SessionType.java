/*
 * User sessions are the kind the Redis manager caches per thread and the check task expires.
 */
package dravedor.erp.framework.security;

/**
 * session类型
 *
 */
public enum SessionType {
    User, // 用户能够访问的session
    Service, // service接口创建session，如单点登录，定时任务执行时所创建的session
    Token // 一次性有效的token，用来完成当次功能操作，但不创建用户的登录session，以达到更加安全的目的
}
