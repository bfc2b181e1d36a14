/*
 * Outward session service. It offers password and token login, each in a plain form returning a
 * UserSession and a callback form returning Object, plus logout, kickoff by session id,
 * service-session creation, session listing and property access. SessionCheckTask calls
 * kickOffSession by class and method name through a Command with one String argument. Renaming
 * this interface or method, or changing that parameter, would therefore break the check task
 * without a compile error.
 */
package dravedor.erp.framework.services;

import dravedor.erp.framework.security.LoginCallback;
import dravedor.erp.framework.security.SessionType;
import dravedor.erp.framework.security.UserSession;

import java.util.List;
import java.util.Map;

/**
 * session对外接口
 *
 */
public interface UserSessionService {

    /**
     * 用户名密码登录
     */
    public UserSession login(String loginName, String password, Object principal, String dataArea);

    /**
     * 用户名密码登录
     */
    public Object login(String loginName, String password, Object principal, final LoginCallback<?> callback, final String dataArea);

    /**
     * Token登录
     */
    public UserSession loginByToken(String token, Object principal, String dataArea);

    /**
     * Token登录
     */
    public Object loginByToken(final String token, Object principal, final LoginCallback<?> callback, final String dataArea);

    /**
     * 注册用户session
     *
     */
    public void registerUserSession(String userId, String password);

    /**
     * 获取刚刚登录的session信息命令
     *
     */
    public Object clientCommandAfterLogin();

    /**
     * 根据当前用户的信息为服务创建一个session
     *
     */
    public UserSession createServiceSession(String serviceId);

    /**
     * 注销
     */
    public void logout();



    /**
     * 设置session的额外属性
     *
     */
    public void setSessionProperties(Map<String, Object> sessionProperties);


    /**
     * 踢出session
     *
     */
    public void kickOffSession(String userSessionId);


    /**
     * 获取会话列表
     *
     */
    public List<UserSession> findSessions(SessionType sessionType);


    /**
     * 获取会话的详细信息
     *
     */
    public List<Map<String, Object>> findAllDetail();

    /**
     * 获取用户的session属性（如用户名称，所在部门等用户常用信息）
     */
    public Object getSessionProperty(String key);



    public UserSession getCurrentUserSession();

}
