/*
 * Prepares a background thread to run as a Service session in one data area. It sets the thread's
 * user session id and a fresh Dravedor session id that maps to the data area. It then registers
 * the Service session with that area's session manager if the session is missing.
 */
package dravedor.erp.framework.core;

import dravedor.erp.framework.security.SessionType;
import dravedor.erp.framework.security.UserSession;
import dravedor.erp.framework.security.UserSessionManager;

import java.util.ArrayList;
import java.util.UUID;

/**
 * 为后台服务准备运行环境：在指定账套中以Service session运行
 */
public final class ServiceGuard {

	/**
	 * 当前线程使用账套dataArea和服务标识serviceId（service_用户），没有该Service session时注册一个
	 */
	public static void ensureFrameworkPolicy(String serviceId, String dataArea) {
		ThreadLocalManager.setProperty(ThreadConstants.USER_SESSION_ID, serviceId);
		String dravedorSessionId = UUID.randomUUID().toString();
		ThreadLocalManager.setDravedorSessionId(dravedorSessionId);
		// The new session id is itself used as the key under which the data area is stored in the
		// thread map.
		ThreadLocalManager.setProperty(dravedorSessionId, dataArea);

		// The user id is the part after the first underscore, so "service_admin" gives "admin".
		// For an id with no underscore, indexOf returns -1 and the whole id is used.
		ensureServiceSession(serviceId, serviceId.substring(serviceId.indexOf('_') + 1), dataArea);
	}

	/**
	 * 账套dataArea中没有id为serviceId的Service session时，为用户userId注册一个
	 */
	public static void ensureServiceSession(String serviceId, String userId, String dataArea) {
		UserSessionManager sessionManager = ObjectContainer.getInstance(UserSessionManager.class, dataArea);
		if (sessionManager.getSession(serviceId) == null) {
			UserSession session = new UserSession(SessionType.Service, serviceId, userId);
			session.setUserName(userId);
			session.setUserGroups(new ArrayList<String>());
			session.setProperty("Dravedor_ERP_Data_Area", dataArea);
			sessionManager.registerNewSession(session);
		}
	}
}
