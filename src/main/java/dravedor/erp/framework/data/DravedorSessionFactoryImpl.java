/*
 * Tracks DravedorSession objects in a shared map keyed by the dravedor session id that
 * ThreadLocalManager holds for the current thread. newDravedorSession creates and registers one
 * for that id and links it to the current area's current user session when there is one;
 * getCurrentDravedorSession and closeCurrentDravedorSession find it again by the same thread id,
 * so the id must be set before any of them runs and must stay unchanged in between. Closing closes
 * the Hibernate session held under a fixed key and then drops the map entry.
 */
package dravedor.erp.framework.data;

import dravedor.erp.framework.core.ObjectContainer;
import dravedor.erp.framework.core.ThreadConstants;
import dravedor.erp.framework.core.ThreadLocalManager;
import dravedor.erp.framework.exception.ERPException;
import dravedor.erp.framework.exception.ERPExceptionType;
import dravedor.erp.framework.security.UserSession;
import dravedor.erp.framework.security.UserSessionManager;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

@Deprecated
public class DravedorSessionFactoryImpl implements DravedorSessionFactory {
	/**
	 * Sessions are keyed by the thread's dravedor session id; the map is synchronized because
	 * threads share it.
	 */
	protected Map<String, DravedorSession> sessionMap = Collections.synchronizedMap(new HashMap<String, DravedorSession>());

	/**
	 * Returns the live shared map, not a copy; under Collections.synchronizedMap's rules, callers
	 * that iterate it must synchronize on the map.
	 */
	public Map<String, DravedorSession> getSessionMap() {
		return sessionMap;
	}

	public DravedorSession newDravedorSession() {
		String id = (String) ThreadLocalManager.getProperty(ThreadConstants.DRAVEDOR_SESSION_ID);
		// A duplicate id is rejected, so a thread must close its session before opening another
		// one under the same id.
		if (sessionMap.containsKey(id)) {
			throw new ERPException(ERPExceptionType.WARN, String.format("创建GongqiSession失败，存在重复GongqiSessionId【%s】", id));
		}
		DravedorSession dravedorSession = ObjectContainer.newInstance(DravedorSession.class);
		dravedorSession.setId(id);

		UserSessionManager userSessionManager = DataAreaObjectContainer.getCurrentDataAreaInstance(UserSessionManager.class);
		// When there is no manager or no current user session, the user session id is left unset
		// instead of failing.
		if (userSessionManager != null) {
			UserSession userSession = userSessionManager.getCurrentSession();
			if (userSession != null) {
				dravedorSession.setUserSessionId(userSession.getUserSessionId());
			}
		}
		sessionMap.put(id, dravedorSession);
		return dravedorSession;
	}

	public DravedorSession getCurrentDravedorSession() {
		String id = getCurrentDravedorSessionId();
		return getDravedorSession(id);
	}

	private DravedorSession getDravedorSession(String id) {
		DravedorSession dravedorSession = sessionMap.get(id);
		// A missing entry is raised as an error; this method never returns null.
		if (dravedorSession == null) {
			throw new ERPException(ERPExceptionType.WARN, String.format("DravedorSessionFactory中不存在id为%s的GongqiSession实例！", id));
		}
		return dravedorSession;
	}

	public void closeCurrentDravedorSession() {
		String id = getCurrentDravedorSessionId();
		closeDravedorSession(id);
	}

	/**
	 * Null is ignored; unlike the id-based variant, this one removes the entry by the session's
	 * own id, not by the thread's.
	 */
	public void closeDravedorSession(DravedorSession dravedorSession) {
		if (dravedorSession != null) {
			// The Hibernate session is closed before the entry is removed, so if close throws, the
			// entry stays in the map.
			dravedorSession.getSession("6F9619FF-8B86-D011-B42D-00C04FC964FF").close();
			sessionMap.remove(dravedorSession.getId());
		}
	}

	/**
	 * Throws when the id has no entry, so closing twice under the same thread id fails on the
	 * second call.
	 */
	private void closeDravedorSession(String id) {
		DravedorSession dravedorSession = sessionMap.get(id);
		if (dravedorSession != null) {
			dravedorSession.getSession("6F9619FF-8B86-D011-B42D-00C04FC964FF").close();
			sessionMap.remove(id);
		} else {
			throw new ERPException(ERPExceptionType.WARN, "DravedorSession not exist:" + id);
		}
	}

	private String getCurrentDravedorSessionId() {
		return (String) ThreadLocalManager.getProperty(ThreadConstants.DRAVEDOR_SESSION_ID);
	}

}
