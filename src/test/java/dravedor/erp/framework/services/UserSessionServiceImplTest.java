/*
 * Exercises UserSessionService against the DEMO area: password and token login, session
 * properties, service sessions, kick-off, logout and session listeners. Each test calls
 * newRequest, which puts a mock request with a fresh HttpSession id into HttpContext; a login then
 * uses that id as the user session id, and stored reads the session back from the DEMO session
 * manager. Every id handed out is remembered so that removeSessions can drop any session a test
 * left behind.
 */
package dravedor.erp.framework.services;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dravedor.erp.framework.core.HttpContext;
import dravedor.erp.framework.core.ObjectContainer;
import dravedor.erp.framework.data.DravedorSessionTemplate;
import dravedor.erp.framework.core.ThreadLocalManager;
import dravedor.erp.framework.data.DataAreaTestBase;
import dravedor.erp.framework.exception.ERPException;
import dravedor.erp.framework.exception.LoginFailException;
import dravedor.erp.framework.security.SessionListener;
import dravedor.erp.framework.security.SessionListenerManager;
import dravedor.erp.framework.security.SessionType;
import dravedor.erp.framework.security.UserSession;
import dravedor.erp.framework.security.UserSessionManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpSession;

/** Logging in to a data area and managing the user sessions kept in Redis. */
class UserSessionServiceImplTest extends DataAreaTestBase {
	private final UserSessionService service = ObjectContainer.getInstance(UserSessionService.class);
	/**
	 * The HttpSession ids made by newRequest in the current test; JUnit makes a new instance for
	 * each test, so the list starts empty each time.
	 */
	private final List<String> httpSessionIds = new ArrayList<>();

	@BeforeAll
	static void start() throws IOException {
		startDataAreas();
	}

	@AfterAll
	static void stop() {
		stopDataAreas();
	}

	/**
	 * Clears the thread-local and HTTP state, then removes each remembered session still stored in
	 * DEMO; sessions already logged out or kicked off come back null and are skipped.
	 */
	@AfterEach
	void removeSessions() {
		ThreadLocalManager.clear();
		HttpContext.clear();
		UserSessionManager manager = ObjectContainer.getInstance(UserSessionManager.class, DEMO);
		for (String id : httpSessionIds) {
			UserSession session = manager.getSession(id);
			if (session != null) {
				manager.removeSession(session);
			}
		}
	}

	/** A new browser request: the HttpSession comes from the request. */
	private String newRequest() {
		String id = "data-test-" + UUID.randomUUID();
		httpSessionIds.add(id);
		MockHttpServletRequest request = new MockHttpServletRequest();
		request.setSession(new MockHttpSession(null, id));
		// The thread-local state is cleared before the new request is set, so each call starts
		// like a fresh browser request.
		ThreadLocalManager.clear();
		HttpContext.set(request, null);
		return id;
	}

	/** As the dispatcher runs a Login command: the last argument is the data area in use. */
	private UserSession login(String user, String password) {
		return inDataArea(DEMO, () -> service.login(user, password, null, DEMO));
	}

	/**
	 * Clears the thread-local state before the lookup, so the result shows what the DEMO manager
	 * holds for the id; null means the session is gone.
	 */
	private static UserSession stored(String id) {
		ThreadLocalManager.clear();
		return ObjectContainer.getInstance(UserSessionManager.class, DEMO).getSession(id);
	}

	@Test
	void loginManageAndLogout() {
		String id = newRequest();
		UserSession session = login("demo", "demo");
		assertEquals(id, session.getUserSessionId());
		assertEquals("演示用户", session.getUserName());
		assertEquals(id, UserSession.current().getUserSessionId());
		assertEquals(DEMO, stored(id).getProperty("Dravedor_ERP_Data_Area"));

		assertTrue(service.findSessions(SessionType.User).stream().anyMatch(s -> s.getUserSessionId().equals(id)));
		assertTrue(service.findAllDetail().stream().anyMatch(d -> id.equals(d.get("userSessionId")) && DEMO.equals(d.get("dataArea"))));
		assertEquals("demo", ((Map<?, ?>) service.clientCommandAfterLogin()).get("userId"));
		assertEquals(id, service.getCurrentUserSession().getUserSessionId());

		service.setSessionProperties(Map.of("dept", "sales"));
		assertEquals("sales", service.getSessionProperty("dept"));
		assertEquals("sales", stored(id).getProperty("dept"));

		// A service session made from the logged-in user carries the user's id and the current
		// data area; it is removed right away because removeSessions only knows HTTP session ids.
		UserSession serviceSession = service.createServiceSession("service_" + UUID.randomUUID());
		assertEquals("demo", stored(serviceSession.getUserSessionId()).getUserId());
		assertEquals(DEMO, serviceSession.getProperty("Dravedor_ERP_Data_Area"));
		ObjectContainer.getInstance(UserSessionManager.class, DEMO).removeSession(serviceSession);

		// as the dispatcher calls it: in a DravedorSession, which closes after the session is gone
		DravedorSessionTemplate.run(service::logout);
		assertNull(UserSession.current());
		assertNull(stored(id));
	}

	@Test
	void wrongCredentialsAndAreasFail() {
		newRequest();
		assertThrows(LoginFailException.class, () -> login("demo", "wrong"));
		assertThrows(LoginFailException.class, () -> login("nobody", "demo"));
		assertThrows(LoginFailException.class, () -> service.login("demo", "demo", null, "nowhere"));
		assertNull(UserSession.current());
	}

	@Test
	void tokenLoginReloginAndKickOff() {
		// This first request's id is later passed to loginByToken as the token.
		String userId = newRequest();
		login("demo", "demo");
		// the same browser logs in again: the old session is replaced
		UserSession again = login("demo", "demo");
		assertSame(again, UserSession.current());

		// The token login on a new request gets its own session of type Token, stored under the
		// new request's id.
		String tokenId = newRequest();
		UserSession token = inDataArea(DEMO, () -> service.loginByToken(userId, null, DEMO));
		assertEquals(SessionType.Token, token.getSessionType());
		assertEquals("demo", stored(tokenId).getUserId());
		assertThrows(LoginFailException.class, () -> inDataArea(DEMO, () -> service.loginByToken("no-such-token", null, DEMO)));

		// an administrator's call in the data area kicks both off
		newRequest();
		login("demo", "demo");
		service.kickOffSession(userId);
		service.kickOffSession(tokenId);
		assertNull(stored(userId));
		assertNull(stored(tokenId));
		// A second kick-off of the same id throws, since that session no longer exists.
		assertThrows(ERPException.class, () -> service.kickOffSession(userId));
	}

	@Test
	void sessionListenersSeeLoginAndLogout() {
		List<Object> seen = new ArrayList<>();
		ObjectContainer.getInstance(SessionListenerManager.class).addListener(new SessionListener() {
			@Override
			public void doAfterLogin(Object loginResult) {
				seen.add("login");
			}

			@Override
			public void doBeforeLogout(UserSession userSession) {
				seen.add(userSession.getUserSessionId());
			}
		});
		String id = newRequest();
		login("demo", "demo");
		service.logout();
		// The listener sees the login first and then the id of the session being logged out, which
		// is the request's HttpSession id.
		assertEquals(List.of("login", id), seen);
	}
}
