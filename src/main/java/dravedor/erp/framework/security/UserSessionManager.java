/*
 * Contract for looking up, registering, updating and removing UserSession objects by id, and for
 * listing every session of one SessionType keyed by session id.
 */
package dravedor.erp.framework.security;

import java.util.Map;

/**
 * UserSession管理器
 *
 */
public interface UserSessionManager {

    public UserSession getSession(String sessionId) ;

    public UserSession getCurrentSession() ;

    public void registerNewSession(UserSession session) ;

    public boolean removeSession(UserSession userSession) ;

    public Map<String, UserSession> getSessions(SessionType type) ;

    /**
     * 将内存中改过的session写回会话存储，session不存在时抛出ERPException
     */
    public void updateSession(UserSession session) ;


}
