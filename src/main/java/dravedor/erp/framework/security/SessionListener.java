package dravedor.erp.framework.security;

/**
 * 定义用户相关操作的监听器
 *
 */
public interface SessionListener {

    /**
     * 登录操作后触发
     *
     * @param loginResult 如果是同一个登录动作创建的session，则有用户登录返回值，单点登录时可以做为依据
     */
    public void doAfterLogin(Object loginResult);

    /**
     * 退出操作前触发
     * @param userSession 当前退出的session，及时获取用户名信息
     */
    public void doBeforeLogout(UserSession userSession) ;

}
