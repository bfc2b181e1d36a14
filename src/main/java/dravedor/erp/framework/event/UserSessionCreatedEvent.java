/*
 * Signals that a user session was created; the UserSession itself is the source, and
 * getUserSession returns it typed.
 */
package dravedor.erp.framework.event;

import dravedor.erp.framework.security.UserSession;

/**
 * 用户Session创建事件，事件发出源为UserSession
 */
public class UserSessionCreatedEvent extends ApplicationEvent {
	public UserSessionCreatedEvent(UserSession userSession) {
		super(userSession);
	}

	public UserSession getUserSession() { return (UserSession) getSource(); }
}
