/*
 * Connects a client to a data area. It checks the user id length, switches into the named data
 * area, and stores the session id in thread-local state. It then registers a new user session in
 * that data area's UserSessionManager when none exists for the id. The data area switch is ended
 * before returning.
 */
package dravedor.erp.framework.core;

import dravedor.erp.framework.data.DataAreaObjectContainer;
import dravedor.erp.framework.data.DataAreaSwitcher;
import dravedor.erp.framework.exception.ERPException;
import dravedor.erp.framework.exception.ERPExceptionType;
import dravedor.erp.framework.security.SessionType;
import dravedor.erp.framework.security.UserSession;
import dravedor.erp.framework.security.UserSessionManager;

import java.util.ArrayList;

public class AppConnector {
	
	public static void connect(String sessionId, String userId, String dataArea)
	{
		//连接客户端
		int maxUserIdLength = 32;
		// A 33-character id fails here with a WARN exception before any data area switch happens.
		if(userId.length() > maxUserIdLength)
		{
			throw new ERPException(ERPExceptionType.WARN, String.format("%s, %s并不符合服务标识的设计规范，长度不允许大于%s", dataArea, userId, maxUserIdLength));
		}
		DataAreaSwitcher dataAreaSwitcher = ObjectContainer.getInstance(DataAreaSwitcher.class, "6F8618FF-8B86-D011-B52D-00C06FC868FF");
		// Must come before the session lookup, which resolves UserSessionManager against the
		// current data area.
		dataAreaSwitcher.startUsingDataArea(dataArea);
		ThreadLocalManager.setProperty(ThreadConstants.USER_SESSION_ID, sessionId);
		if(DataAreaObjectContainer.getCurrentDataAreaInstance(UserSessionManager.class).getSession(sessionId) == null)
		{
			UserSession session = new UserSession(SessionType.User, sessionId, userId);
			session.setUserName(userId);
			session.setUserGroups(new ArrayList<String>());
			// The data area name is stored on the session so the session records where it was
			// created.
			session.setProperty("Dravedor_ERP_Data_Area", dataArea);
			DataAreaObjectContainer.getCurrentDataAreaInstance(UserSessionManager.class).registerNewSession(session);
		}
		// Ends the switch for the same data area it began; the thread-local session id set above
		// stays in place.
		dataAreaSwitcher.endUsingDataArea(dataArea);
	}
}
