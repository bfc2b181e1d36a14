/*
 * Checks AppConnector.connect inside a request and session bound through HttpContext, with data
 * areas started by the base class. Two connects with the same session id register the session only
 * once, and the first user's id stays on it. The tests read state only after
 * ThreadLocalManager.clear(). The finally block removes the session, unbinds the context and stops
 * the data areas, even when an assertion fails.
 */
package dravedor.erp.framework.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import dravedor.erp.framework.data.DataAreaTestBase;
import dravedor.erp.framework.exception.ERPException;
import dravedor.erp.framework.security.SessionType;
import dravedor.erp.framework.security.UserSession;
import dravedor.erp.framework.security.UserSessionManager;

import java.util.UUID;

import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpSession;

/** A client session connects to a data area within its request. */
class AppConnectorTest extends DataAreaTestBase {

	@Test
	void connectRegistersTheSessionOnce() throws Exception {
		startDataAreas();
		String sessionId = "data-test-" + UUID.randomUUID();
		UserSessionManager manager = ObjectContainer.getInstance(UserSessionManager.class, SECOND);
		try {
			// connect must run inside a request, so a mock request and a mock HTTP session are
			// bound to this thread first.
			HttpContext.set(new MockHttpServletRequest(), new MockHttpSession(null, "data-test-" + UUID.randomUUID()));
			AppConnector.connect(sessionId, "u1", SECOND);
			// The second connect reuses sessionId. The assertion on "u1" shows the session from
			// the first call is kept.
			AppConnector.connect(sessionId, "u2", SECOND);
			ThreadLocalManager.clear();
			UserSession session = manager.getSession(sessionId);
			assertEquals("u1", session.getUserId());
			assertEquals(SessionType.User, session.getSessionType());
			assertEquals(SECOND, session.getProperty("Dravedor_ERP_Data_Area"));
			// A user id of 33 characters is rejected with an ERPException.
			assertThrows(ERPException.class, () -> AppConnector.connect(sessionId, "u".repeat(33), SECOND));
		} finally {
			// The session is looked up again because an earlier failure may have left none.
			if (manager.getSession(sessionId) != null) {
				manager.removeSession(manager.getSession(sessionId));
			}
			HttpContext.clear();
			stopDataAreas();
		}
	}
}
