/*
 * Signals that a user session was destroyed; the UserSession itself is the source, and
 * getUserSession returns it typed.
 */
package dravedor.erp.framework.event;

import dravedor.erp.framework.security.UserSession;

/**
 * 用户Session销毁事件，事件发出源为UserSession
 */
public class UserSessionDestroyedEvent extends ApplicationEvent {
	public UserSessionDestroyedEvent(UserSession userSession) {
		super(userSession);
	}

	public UserSession getUserSession() { return (UserSession) getSource(); }
}
