/*
 * Stores user sessions in Redis under the key prefix plus the session id. Sessions of type User
 * are also cached in the per-thread property store under the same key, so repeated lookups in one
 * thread skip Redis. getCurrentSession takes the id from the HTTP session or, when there is none,
 * from the USER_SESSION_ID thread property, then delegates to getSession. registerNewSession and
 * updateSession both check existence through getSession: registration rejects an id that already
 * exists and update rejects one that is missing.
 */
package dravedor.erp.framework.security;

import dravedor.erp.framework.core.HttpContext;
import dravedor.erp.framework.core.ObjectContainer;
import dravedor.erp.framework.core.ServletContextManager;
import dravedor.erp.framework.core.ThreadConstants;
import dravedor.erp.framework.core.ThreadLocalManager;
import dravedor.erp.framework.exception.ERPException;
import dravedor.erp.framework.exception.ERPExceptionType;
import dravedor.erp.framework.logging.Logger;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpSession;

import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.data.redis.core.ValueOperations;
import org.springframework.web.context.WebApplicationContext;
import org.springframework.web.context.support.WebApplicationContextUtils;

/**
 * 通过Redis缓存用户Session的SessionManager实现
 *
 */
public class RedisUserSessionManagerImpl implements UserSessionManager {

    /**
     * Every Redis key is this prefix followed by the session id, and getSessions scans with this
     * prefix plus "*".
     */
    private final static String KEY_PREFIX = "dravedor:usersessions:";

    protected static Logger log = Logger.getLogger(RedisUserSessionManagerImpl.class);

    /**
     * Looked up by type from the Spring web context in the constructor. getBean by type needs
     * exactly one RedisTemplate bean there, and its values are cast to UserSession without a
     * check.
     */
    private final RedisTemplate<String, UserSession> redisTemplate;

    @SuppressWarnings({ "unchecked" })
    public RedisUserSessionManagerImpl(){

        // 为获取RedisTemplate
        ServletContextManager servletContextManager = ObjectContainer.getInstance(ServletContextManager.class);
        WebApplicationContext applicationContext =
                WebApplicationContextUtils.getWebApplicationContext(servletContextManager.getServletContext());

        redisTemplate =
                (RedisTemplate<String, UserSession>) applicationContext.getBean(RedisTemplate.class);

    }


    @Override
    public UserSession getCurrentSession() {

        String sessionId = null;
        // An existing HTTP session always wins; the thread property is read only when the request
        // has no HttpSession.
        HttpSession httpSession = HttpContext.current().getSession();
        if(httpSession != null) {
            sessionId = httpSession.getId();
        } else {
            // 没有HttpSession对象时，sessionId必须以"service_"开头（后台服务Session）
            sessionId = (String) ThreadLocalManager.getProperty(ThreadConstants.USER_SESSION_ID);
            // Background threads carry the id in a thread property. For example "service_abc"
            // passes, while "abc" throws a WARN ERPException; a null id falls through to the
            // not-logged-in branch below.
            if(sessionId != null && ! sessionId.startsWith("service_")) {
                throw new ERPException(ERPExceptionType.WARN, String.format(
                        "当前sessionId为%s，不是标准的后台服务Session，但却没有对应的HttpSession对象！", sessionId));
            }
        }

        // A missing id means nobody is logged in, so this returns null instead of throwing.
        if(sessionId == null) {
            log.debug("无法获取当前Session，sessionId为空，表明用户尚未登录！");
            return null;
        }

        return getSession(sessionId);

    }

    @Override
    public UserSession getSession(String sessionId) {

        String key = getUserSessionKey(sessionId);
        // The thread cache is checked first. Service and Token sessions are never put there, so
        // they are read from Redis on every call.
        UserSession userSession = (UserSession) ThreadLocalManager.getProperty(key);
        if (userSession == null) {
            userSession = redisTemplate.opsForValue().get(key);
            if(userSession != null && userSession.getSessionType() == SessionType.User) {
                // 只有User类型的session缓存到线程中
                ThreadLocalManager.setProperty(key, userSession);
            }
        }
        return userSession;

    }

    @Override
    public Map<String, UserSession> getSessions(SessionType type) {

        Map<String, UserSession> sessions = new HashMap<>();
        // Loads every key under the prefix one by one. A key whose value is gone by the time of
        // the get yields null and is skipped. The result map is keyed by getUserSessionId, not by
        // the Redis key.
        Set<String> keys = redisTemplate.keys(KEY_PREFIX + "*");
        ValueOperations<String, UserSession> ops = redisTemplate.opsForValue();
        for(String key : keys) {

            UserSession session = ops.get(key);
            if(session != null && session.getSessionType() == type) {
                sessions.put(session.getUserSessionId(), session);
            }

        }

        return sessions;

    }

    @Override
    public void registerNewSession(UserSession session) {

        // A null session is ignored without error.
        if (session == null) {
            return;
        }

        log.debug(String.format("注册新的UserSession：dataArea=%s, sessionType=%s，sessionId=%s，userId=%s",
                session.getProperty("Dravedor_ERP_Data_Area"),
                session.getSessionType(),
                session.getUserSessionId(),
                session.getUserId()));

        // 不允许session重复注册
        if (existsUserSession(session.getUserSessionId()) == true) {
            throw new ERPException(ERPExceptionType.WARN, "不允许重复注册session:" + session.getUserSessionId());
        }

        // Writes to Redis only after the duplicate check. A User session is then cached in the
        // thread, so a later getSession in the same thread finds it without a Redis call.
        String key = getUserSessionKey(session.getUserSessionId());
        redisTemplate.opsForValue().set(key, session);
        if(session.getSessionType() == SessionType.User) {
            ThreadLocalManager.setProperty(key, session);
        }

    }

    @Override
    public boolean removeSession(UserSession session) {

        // Clears both the Redis entry and the thread copy and always returns true; session must be
        // non-null because its id is read first.
        String key = getUserSessionKey(session.getUserSessionId());
        redisTemplate.delete(key);
        ThreadLocalManager.removeProperty(key);
        return true;
    }

    public void updateSession(UserSession session) {

        // This existence check runs through getSession, so a User session found only in Redis
        // becomes cached in the thread as a side effect.
        if (existsUserSession(session.getUserSessionId()) == false) {
            throw new ERPException(ERPExceptionType.ERROR, String.format(
                    "更新UserSession失败，UserSession【%s】不存在", session.getUserSessionId()));
        }

        String key = getUserSessionKey(session.getUserSessionId());
        redisTemplate.opsForValue().set(key, session);

    }

    private String getUserSessionKey(String sessionId) {
        return KEY_PREFIX + sessionId;
    }

    /**
     * Returns true when getSession finds the id in either the thread cache or Redis.
     */
    private boolean existsUserSession(String sessionId) {
        if(getSession(sessionId) != null) {
            return true;
        }

        return false;
    }

}
