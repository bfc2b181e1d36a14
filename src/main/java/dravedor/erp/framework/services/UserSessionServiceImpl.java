/*
 * Logs users in and out and reports sessions. Password login checks the sys_user row of the data
 * area; registerLogin then replaces any session already under the current HttpSession id,
 * registers the new one with that data area's manager and publishes a created event. Token login
 * borrows the user of an existing User session. Logout and kick-off both go through removeSession,
 * which publishes a destroyed event, unregisters the session and drops the thread's cached copy.
 */
package dravedor.erp.framework.services;

import dravedor.erp.framework.core.HttpContext;
import dravedor.erp.framework.core.ObjectContainer;
import dravedor.erp.framework.core.ThreadLocalManager;
import dravedor.erp.framework.data.DataAreaHelper;
import dravedor.erp.framework.data.DravedorHibernateSessionFactory;
import dravedor.erp.framework.event.ApplicationEventHelper;
import dravedor.erp.framework.event.UserSessionCreatedEvent;
import dravedor.erp.framework.event.UserSessionDestroyedEvent;
import dravedor.erp.framework.exception.ERPException;
import dravedor.erp.framework.exception.ERPExceptionType;
import dravedor.erp.framework.exception.LoginFailException;
import dravedor.erp.framework.logging.Logger;
import dravedor.erp.framework.security.LoginCallback;
import dravedor.erp.framework.security.SessionType;
import dravedor.erp.framework.security.UserSession;
import dravedor.erp.framework.security.UserSessionManager;
import dravedor.erp.framework.tools.MD5Helper;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.hibernate.StatelessSession;

/**
 * session服务：用户在账套数据库的sys_user表中校验（密码为MD5），session id为HttpSession的id
 */
public class UserSessionServiceImpl implements UserSessionService {
	private static Logger log = Logger.getLogger(UserSessionServiceImpl.class);

	/**
	 * Property key under which each session made here stores its data area; getDetail reads it
	 * back as "dataArea".
	 */
	private static final String DATA_AREA = "Dravedor_ERP_Data_Area";

	@Override
	public UserSession login(String loginName, String password, Object principal, String dataArea) {
		// checkUser throws before any session is touched, so a wrong password leaves an existing
		// session under this HttpSession in place.
		String userName = checkUser(loginName, password, dataArea);
		return registerLogin(SessionType.User, loginName, userName, dataArea);
	}

	@Override
	public Object login(String loginName, String password, Object principal, LoginCallback<?> callback, String dataArea) {
		UserSession session = login(loginName, password, principal, dataArea);
		return callback == null ? session : callback.afterLogin(session);
	}

	/**
	 * token为该账套中一个用户session的id，以其用户创建Token session
	 */
	@Override
	public UserSession loginByToken(String token, Object principal, String dataArea) {
		UserSession owner = getSessionManager(dataArea).getSession(token);
		// Only a User session in the given data area's manager can vouch: an unknown id, an id
		// from another data area, or a Token or Service session id all fail with the same message.
		if (owner == null || owner.getSessionType() != SessionType.User) {
			throw new LoginFailException(String.format("无效的登录token：%s", token));
		}
		// The Token session takes the owner's user id and name, but it is stored under the current
		// HttpSession's id, not under the token.
		return registerLogin(SessionType.Token, owner.getUserId(), owner.getUserName(), dataArea);
	}

	@Override
	public Object loginByToken(String token, Object principal, LoginCallback<?> callback, String dataArea) {
		UserSession session = loginByToken(token, principal, dataArea);
		return callback == null ? session : callback.afterLogin(session);
	}

	/**
	 * 在当前账套中为当前HttpSession登录
	 */
	@Override
	public void registerUserSession(String userId, String password) {
		login(userId, password, null, DataAreaHelper.getCurrentDataArea());
	}

	@Override
	public Object clientCommandAfterLogin() {
		return getDetail(getSession());
	}

	@Override
	public UserSession createServiceSession(String serviceId) {
		UserSession current = getSession();
		// Ensures exactly one "service_" prefix: "abc" becomes "service_abc", and "service_abc"
		// stays as it is.
		String sessionId = serviceId.startsWith("service_") ? serviceId : "service_" + serviceId;
		UserSession session = new UserSession(SessionType.Service, sessionId, current.getUserId());
		session.setUserName(current.getUserName());
		// Groups are copied into a new list, so later changes to the caller's groups do not reach
		// the service session.
		session.setUserGroups(new ArrayList<String>(current.getUserGroups()));
		session.setProperty(DATA_AREA, current.getProperty(DATA_AREA));
		// Registered with the manager ObjectContainer returns with no data area key, unlike
		// registerLogin, which picks the manager by data area.
		getSessionManager().registerNewSession(session);
		return session;
	}

	@Override
	public void logout() {
		removeSession(getSession());
	}

	@Override
	public void setSessionProperties(Map<String, Object> sessionProperties) {
		UserSession session = getSession();
		// All entries are set first, overwriting keys that exist; the manager then gets one update
		// with the whole session.
		sessionProperties.forEach(session::setProperty);
		getSessionManager().updateSession(session);
	}

	@Override
	public void kickOffSession(String userSessionId) {
		UserSession session = getSessionManager().getSession(userSessionId);
		// An unknown id raises a WARN ERPException rather than doing nothing, so callers must
		// expect it when the session may already be gone.
		if (session == null) {
			throw new ERPException(ERPExceptionType.WARN, String.format("session【%s】不存在，无法踢出", userSessionId));
		}
		removeSession(session);
	}

	@Override
	public List<UserSession> findSessions(SessionType sessionType) {
		return new ArrayList<UserSession>(getSessionManager().getSessions(sessionType).values());
	}

	@Override
	public List<Map<String, Object>> findAllDetail() {
		List<Map<String, Object>> details = new ArrayList<>();
		// Sessions come grouped by type in enum declaration order; within a type, the order is
		// whatever the manager's map yields.
		for (SessionType sessionType : SessionType.values()) {
			for (UserSession session : findSessions(sessionType)) {
				details.add(getDetail(session));
			}
		}
		return details;
	}

	@Override
	public Object getSessionProperty(String key) {
		return getSession().getProperty(key);
	}

	@Override
	public UserSession getCurrentUserSession() {
		return UserSession.current();
	}

	/**
	 * 校验用户和密码，返回用户名称
	 */
	private String checkUser(String loginName, String password, String dataArea) {
		// A null data area skips the lookup and fails as an unknown data area, with null in the
		// message.
		DravedorHibernateSessionFactory sessionFactory = dataArea == null ? null
				: ObjectContainer.getInstance(DravedorHibernateSessionFactory.class, dataArea);
		if (sessionFactory == null) {
			throw new LoginFailException(String.format("账套%s不存在或尚未初始化", dataArea));
		}
		try (StatelessSession session = sessionFactory.openStatelessSession()) {
			// uniqueResult gives null when no row matches and throws if the user id matches more
			// than one row; a row comes back as [userName, password].
			Object[] user = (Object[]) session.createNativeQuery("select userName, password from sys_user where userId = :userId")
					.setParameter("userId", loginName).uniqueResult();
			// An unknown user, a null password and a wrong password all give the same message. The
			// password's UTF-8 bytes are hashed, and the hex is compared ignoring case, so stored
			// upper- or lower-case hex both match.
			if (user == null || password == null
					|| !MD5Helper.md5Hex(password.getBytes(StandardCharsets.UTF_8)).equalsIgnoreCase((String) user[1])) {
				throw new LoginFailException("用户名或密码错误");
			}
			return (String) user[0];
		}
	}

	private UserSession registerLogin(SessionType sessionType, String userId, String userName, String dataArea) {
		UserSessionManager sessionManager = getSessionManager(dataArea);
		// The session id is the HttpSession id, so a second login from the same HttpSession
		// replaces the first instead of adding another.
		String sessionId = getHttpSession().getId();
		// 同一浏览器重新登录时先移除原来的session
		UserSession old = sessionManager.getSession(sessionId);
		if (old != null) {
			// The old session is removed directly, without the destroyed event that removeSession
			// publishes.
			sessionManager.removeSession(old);
			// Same key format as in removeSession; if the format changes, change both.
			ThreadLocalManager.removeProperty("dravedor:usersessions:" + sessionId);
		}
		UserSession session = new UserSession(sessionType, sessionId, userId);
		session.setUserName(userName);
		session.setUserGroups(new ArrayList<String>());
		session.setProperty(DATA_AREA, dataArea);
		sessionManager.registerNewSession(session);
		log.info(String.format("用户%s登录%s账套，sessionId=%s", userId, dataArea, sessionId));
		ApplicationEventHelper.publishApplicationEvent(new UserSessionCreatedEvent(session));
		return session;
	}

	private void removeSession(UserSession session) {
		// The destroyed event goes out while the session is still registered; removal from the
		// manager follows.
		ApplicationEventHelper.publishApplicationEvent(new UserSessionDestroyedEvent(session));
		// Uses the manager ObjectContainer returns with no data area key, not one chosen by the
		// session's stored data area.
		getSessionManager().removeSession(session);
		// 线程中缓存的session一并移除，之后的调用不再找到它
		ThreadLocalManager.removeProperty("dravedor:usersessions:" + session.getUserSessionId());
		log.info(String.format("用户%s的session【%s】已注销", session.getUserId(), session.getUserSessionId()));
	}

	/**
	 * 取得当前请求的HttpSession，没有时创建
	 */
	private HttpSession getHttpSession() {
		HttpSession httpSession = HttpContext.current().getSession();
		HttpServletRequest request = HttpContext.current().getRequest();
		// A session is created only when a request exists and none is attached yet; it is stored
		// back into HttpContext so later calls in this context reuse it.
		if (httpSession == null && request != null) {
			httpSession = request.getSession(true);
			HttpContext.set(request, httpSession);
		}
		if (httpSession == null) {
			throw new LoginFailException("当前不在Http请求中，无法登录");
		}
		return httpSession;
	}

	private UserSession getSession() {
		// Throws a WARN ERPException instead of returning null, so every public method that calls
		// this needs a logged-in session.
		UserSession session = UserSession.current();
		if (session == null) {
			throw new ERPException(ERPExceptionType.WARN, "用户尚未登录或Session已过期，请重新登录后重试！");
		}
		return session;
	}

	private static UserSessionManager getSessionManager() {
		return ObjectContainer.getInstance(UserSessionManager.class);
	}

	private static UserSessionManager getSessionManager(String dataArea) {
		UserSessionManager sessionManager = dataArea == null ? null : ObjectContainer.getInstance(UserSessionManager.class, dataArea);
		if (sessionManager == null) {
			throw new LoginFailException(String.format("账套%s不存在或尚未初始化", dataArea));
		}
		return sessionManager;
	}

	private static Map<String, Object> getDetail(UserSession session) {
		// LinkedHashMap keeps insertion order, so clients see userSessionId first and
		// lastCallSuffix last.
		Map<String, Object> detail = new LinkedHashMap<>();
		detail.put("userSessionId", session.getUserSessionId());
		detail.put("sessionType", session.getSessionType().toString());
		detail.put("userId", session.getUserId());
		detail.put("userName", session.getUserName());
		detail.put("userGroups", session.getUserGroups());
		detail.put("dataArea", session.getProperty(DATA_AREA));
		detail.put("autoLogout", session.getAutoLogout());
		detail.put("lastCallPrefix", session.getLastCallPrefix());
		detail.put("lastCallSuffix", session.getLastCallSuffix());
		return detail;
	}
}
