/*
 * Starts the real web application from web.xml in an embedded Jetty on a free port, using the
 * copied home, and then runs five tests in @Order. Those tests cover startup, HTTP commands,
 * client logging, work run under a named user, and the idle-session check, and the last one stops
 * and restarts the server. Log lines are captured by a root appender, and ServerStartedEvents by a
 * listener, both attached before Jetty starts. Database rows the tests create are counted and
 * deleted over plain JDBC. Tests depend on earlier ones, so the order annotations must be kept.
 */
package dravedor.erp.framework.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dravedor.erp.HomeTestBase;
import dravedor.erp.framework.data.DataAreaHelper;
import dravedor.erp.framework.data.DataAreaManager;
import dravedor.erp.framework.data.DataAreaRunningStatus;
import dravedor.erp.framework.data.DatabaseManager;
import dravedor.erp.framework.data.DravedorSessionFactory;
import dravedor.erp.framework.event.ApplicationEventHelper;
import dravedor.erp.framework.event.ApplicationListener;
import dravedor.erp.framework.event.ServerStartedEvent;
import dravedor.erp.framework.exception.ERPException;
import dravedor.erp.framework.exception.ExceptionPolicy;
import dravedor.erp.framework.logging.utils.DateTimeUtils;
import dravedor.erp.framework.security.SessionCheckTask;
import dravedor.erp.framework.security.SessionType;
import dravedor.erp.framework.security.UserSession;
import dravedor.erp.framework.security.UserSessionManager;
import dravedor.erp.framework.services.UserSessionService;
import dravedor.erp.gotmodel.gotnode.GOTManager;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.commons.io.IOUtils;
import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.spi.LoggingEvent;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.WebAppContext;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/** The program started by web.xml in Jetty on a copy of the shipped home. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class ERPServerTest extends HomeTestBase {
	/**
	 * The local database that the running server writes to; count and execute query it directly
	 * over JDBC.
	 */
	private static final String DB_URL = "jdbc:mysql://localhost:3306/dravedor";
	/**
	 * Each captured event is stored as "loggerName|renderedMessage", the form the startup and
	 * session-check assertions search for.
	 */
	private static final List<String> logLines = new ArrayList<>();
	private static final List<ServerStartedEvent> startedEvents = new ArrayList<>();
	/**
	 * Collects every event reaching the root logger so tests can assert on what the server logged.
	 */
	private static final AppenderSkeleton capture = new AppenderSkeleton() {
		@Override
		protected void append(LoggingEvent event) {
			logLines.add(event.getLoggerName() + "|" + event.getRenderedMessage());
		}

		@Override
		public void close() {
		}

		// No layout is needed because only the rendered message is stored.
		@Override
		public boolean requiresLayout() {
			return false;
		}
	};
	/**
	 * Start ids from both server starts, whose Log_ServerStart rows are deleted in restore.
	 */
	private static final List<String> statIds = new ArrayList<>();
	private static String tmpDir;
	private static Server jetty;
	private static WebAppContext webApp;

	@BeforeAll
	static void startInJetty() throws Exception {
		// The original temp folder is kept so restore can put it back.
		tmpDir = System.getProperty("java.io.tmpdir");
		File tmp = new File(home, "tmp");
		tmp.mkdirs();
		// Temporary files the server makes go into the home copy, which HomeTestBase deletes
		// afterwards.
		System.setProperty("java.io.tmpdir", tmp.getAbsolutePath());
		// The appender is attached before Jetty starts so that the startup log line is caught.
		org.apache.log4j.Logger.getRootLogger().addAppender(capture);
		// The listener is registered before the start so the first ServerStartedEvent is counted;
		// the restart in stopsAndStartsAgain adds the second.
		ApplicationEventHelper.addApplicationListener(new ApplicationListener<ServerStartedEvent>() {
			@Override
			public void onApplicationEvent(ServerStartedEvent event) {
				startedEvents.add(event);
			}
		});
		// Port 0 lets Jetty choose a free port; post reads it back from the connector.
		jetty = new Server(0);
		webApp = new WebAppContext("src/main/webapp", "/");
		// With parent classes first, the webapp shares the test's classes, so static state such as
		// ServerStat and ObjectContainer is the same one the tests read.
		webApp.setParentLoaderPriority(true);
		jetty.setHandler(webApp);
		jetty.start();
	}

	@AfterAll
	static void restore() throws Exception {
		org.apache.log4j.Logger.getRootLogger().removeAppender(capture);
		System.setProperty("java.io.tmpdir", tmpDir);
		// contextDestroyed deregistered the JDBC drivers of this JVM
		DriverManager.registerDriver(new com.mysql.cj.jdbc.Driver());
		// Only rows whose ids this run recorded are deleted.
		for (String statId : statIds) {
			execute("delete from Log_ServerStart where serverStartId = ?", statId);
		}
	}

	@Test
	@Order(1)
	void startsInItsHost() throws Exception {
		// jetty.start() returned only after the webapp's startup, so the server is already started
		// here.
		assertTrue(ServerStat.getStat().isStarted());
		assertEquals(DataAreaRunningStatus.Initialized,
				ObjectContainer.getInstance(DataAreaManager.class).getDataArea("demo").getRunningStatus());
		// The Customer form comes from the model folder loaded at start.
		assertNotNull(ObjectContainer.getInstance(GOTManager.class).getEntityByName(dravedor.erp.gotmodel.core.EntityType.Form, "Customer"));
		assertEquals(1, startedEvents.size());
		String statId = ServerStat.getStat().getServerStatId();
		statIds.add(statId);
		// The expected line has the start id, the start time to the millisecond, the framework
		// version, "false", the host address and name, and the OS name and version, separated by
		// "|".
		assertTrue(logLines.contains("dravedor.erp.framework.logging.Startup|" + statId + "|"
				+ DateTimeUtils.formatToMillisecond(ServerStat.getStat().getServerStartedTime()) + "|" + FrameworkVersion.getInstance().getVersion()
				+ "|false|" + java.net.InetAddress.getLocalHost().getHostAddress() + "|" + java.net.InetAddress.getLocalHost().getHostName()
				+ "|" + System.getProperty("os.name") + " " + System.getProperty("os.version")));
		// The start was also written to Log_ServerStart as exactly one row.
		assertEquals(1, count("select count(*) from Log_ServerStart where serverStartId = ?", statId));
	}

	@Test
	@Order(2)
	void answersCommandsOverHttpBehindTheLicence() throws Exception {
		String xml = "<Command><Class><Type>service</Type><Name>dravedor.erp.framework.services.DataAreaService</Name></Class>"
				+ "<Method><Name>getDataAreas</Name><ReturnType>String</ReturnType><Args/></Method></Command>";
		HttpURLConnection connection = post(xml);
		// The home copy has no licence file, so a well-formed command is refused with 500 and the
		// licence message as the body.
		assertEquals(500, connection.getResponseCode());
		assertEquals("无法找到License文件，请检查License文件！", read(connection.getErrorStream()));
		// A command element with no content is answered with 400 rather than 500.
		assertEquals(400, post("<Command/>").getResponseCode());
	}

	@Test
	@Order(2)
	void writesClientLogsSentAsJson() throws Exception {
		String session = java.util.UUID.randomUUID().toString();
		String operate = "{\"clientSessionId\":\"" + session + "\",\"userId\":\"u1\",\"formId\":\"Form_A\",\"operation\":\"点击保存\"}";
		// The body is JSON, not XML, with a leading space, and it is still accepted. The two
		// identical operate entries must give two rows.
		HttpURLConnection connection = post(" {\"className\":\"dravedor.erp.framework.services.ClientLoggingService\",\"classType\":\"service\","
				+ "\"methodName\":\"saveLog\",\"argType\":[\"Object\"],\"argValue\":[{\"operate\":[" + operate + "," + operate + "]}]}");
		try {
			assertEquals(200, connection.getResponseCode());
			assertEquals(2, count("select count(*) from Log_ClientBehavior where clientSessionId = ?", session));
		} finally {
			// The rows are deleted even when an assertion fails.
			execute("delete from Log_ClientBehavior where clientSessionId = ?", session);
		}
	}

	@Test
	@Order(3)
	void runsWorkAsNamedUser() {
		// supplyService runs the lambda under a session with id "service_" plus the user name, in
		// data area demo, with a Dravedor session open, and returns its value.
		String seen = ServiceDispatcher.supplyService("tester", () -> UserSession.current().getUserSessionId() + "|"
				+ DataAreaHelper.getCurrentDataArea() + "|"
				+ (ObjectContainer.getInstance(DravedorSessionFactory.class).getCurrentDravedorSession() != null));
		assertEquals("service_tester|demo|true", seen);
		List<String> ran = new ArrayList<>();
		ServiceDispatcher.runService("tester", () -> ran.add(UserSession.current().getUserId()));
		assertEquals(Collections.singletonList("tester"), ran);
		// Once the work returns, the service session is no longer registered in the demo data
		// area.
		assertNull(ObjectContainer.getInstance(UserSessionManager.class, "demo").getSession("service_tester"));

		// A failure inside the work surfaces as an ERPException. The original
		// IllegalStateException stays as its root cause.
		ERPException error = assertThrows(ERPException.class,
				() -> ServiceDispatcher.runService("tester", () -> { throw new IllegalStateException("失败"); }));
		assertTrue(org.apache.commons.lang3.exception.ExceptionUtils.getRootCause(error) instanceof IllegalStateException);
	}

	@Test
	@Order(4)
	void sessionCheckKicksIdleSessionsThroughTheDispatcher() {
		UserSessionManager sessions = ObjectContainer.getInstance(UserSessionManager.class, "demo");
		// With autoLogout 2, a last call three minutes back makes this session idle for the check,
		// while the session called now is not.
		long old = System.currentTimeMillis() - 3 * 60 * 1000;
		UserSession idle = userSession("idle-" + System.nanoTime(), 2, old);
		UserSession active = userSession("active-" + System.nanoTime(), 2, System.currentTimeMillis());
		try {
			SessionCheckTask task = new SessionCheckTask();
			task.setDataArea("demo");
			// The log is cleared so the counts below see only what this run of the task logged.
			logLines.clear();
			task.run();
			ThreadLocalManager.clear();
			// Exactly one line from SessionCheckTask names the idle session, and no line names the
			// active one.
			assertEquals(1, logLines.stream().filter(l -> l.startsWith(SessionCheckTask.class.getName() + "|")
					&& l.contains(idle.getUserSessionId())).count());
			assertEquals(0, logLines.stream().filter(l -> l.contains(active.getUserSessionId())).count());
			// The task's kick-off request goes through the dispatcher, and ExceptionPolicy logs
			// the licence refusal.
			assertTrue(logLines.contains(ExceptionPolicy.class.getName() + "|ServiceExceptionPolicy:无法找到License文件，请检查License文件！"));
			// the dispatcher refuses the kick-off for want of a licence
			assertNotNull(sessions.getSession(idle.getUserSessionId()));
			// The same kick-off, called directly on the service inside runService, does remove the
			// idle session.
			ServiceDispatcher.runService("tester",
					() -> ObjectContainer.getInstance(UserSessionService.class).kickOffSession(idle.getUserSessionId()));
			ThreadLocalManager.clear();
			assertNull(sessions.getSession(idle.getUserSessionId()));
			assertNotNull(sessions.getSession(active.getUserSessionId()));
			// The task's own service session, found by its service id, is removed so no session is
			// left behind.
			sessions.removeSession(sessions.getSession(task.getServiceId()));
		} finally {
			// The active session is removed even when an assertion fails.
			sessions.removeSession(active);
			ThreadLocalManager.clear();
		}
	}

	@Test
	@Order(5)
	void stopsAndStartsAgain() throws Exception {
		jetty.stop();
		// Stopping Jetty runs the webapp's shutdown, which unregisters DataAreaManager from the
		// container.
		assertNull(ObjectContainer.getInstance(DataAreaManager.class));

		org.springframework.mock.web.MockServletContext servletContext = new org.springframework.mock.web.MockServletContext();
		// The server is started again outside Jetty, on a mock servlet context whose Spring
		// context is loaded from applicationContext.xml.
		servletContext.addInitParameter(org.springframework.web.context.ContextLoader.CONFIG_LOCATION_PARAM, "classpath:applicationContext.xml");
		new org.springframework.web.context.ContextLoader().initWebApplicationContext(servletContext);
		// The shutdown deregistered the JDBC drivers of this JVM, so the driver must be registered
		// again before the start.
		DriverManager.registerDriver(new com.mysql.cj.jdbc.Driver());
		String firstStatId = ServerStat.getStat().getServerStatId();
		assertTrue(ERPServer.start(servletContext));
		assertEquals(2, startedEvents.size());
		statIds.add(ServerStat.getStat().getServerStatId());
		// Each start makes a new start id.
		assertTrue(!firstStatId.equals(ServerStat.getStat().getServerStatId()));
		ERPServer.stop();
		// A daemon thread named like a timer thread, but not the server's own, should still be
		// alive after contextDestroyed. Daemon status keeps it from holding the JVM open.
		Thread otherTimer = new Thread(() -> { try { Thread.sleep(60000); } catch (InterruptedException e) { } }, "Timer-12");
		otherTimer.setDaemon(true);
		otherTimer.start();
		DatabaseManager.contextDestroyed();
		// A join of at most 500 ms gives contextDestroyed's effects time to show before the thread
		// is checked.
		otherTimer.join(500);
		assertTrue(otherTimer.isAlive());
	}

	/**
	 * Registers a user session in demo with both halves of the last-call time set to lastCall. The
	 * user id "u" plus the id's hash code makes no claim on real user names.
	 */
	private static UserSession userSession(String id, long autoLogout, long lastCall) {
		UserSession session = new UserSession(SessionType.User, id, "u" + id.hashCode());
		session.setAutoLogout(autoLogout);
		session.setLastCallPrefix(lastCall);
		session.setLastCallSuffix(lastCall);
		session.setProperty("Dravedor_ERP_Data_Area", "demo");
		ObjectContainer.getInstance(UserSessionManager.class, "demo").registerNewSession(session);
		return session;
	}

	private static HttpURLConnection post(String xml) throws Exception {
		// The first connector carries the port Jetty picked.
		int port = ((ServerConnector) jetty.getConnectors()[0]).getLocalPort();
		HttpURLConnection connection = (HttpURLConnection) new URL("http://localhost:" + port + "/DravedorERP").openConnection();
		connection.setRequestMethod("POST");
		connection.setDoOutput(true);
		try (OutputStream out = connection.getOutputStream()) {
			out.write(xml.getBytes(StandardCharsets.UTF_8));
		}
		// The connection is returned without reading it, so the caller can check the response code
		// and either stream.
		return connection;
	}

	private static String read(InputStream in) throws Exception {
		return IOUtils.toString(in, StandardCharsets.UTF_8);
	}

	private static long count(String sql, String value) throws Exception {
		try (Connection connection = DriverManager.getConnection(DB_URL, "dravedor", "dravedor");
				PreparedStatement statement = connection.prepareStatement(sql)) {
			statement.setString(1, value);
			try (ResultSet rs = statement.executeQuery()) {
				rs.next();
				return rs.getLong(1);
			}
		}
	}

	private static void execute(String sql, String value) throws Exception {
		try (Connection connection = DriverManager.getConnection(DB_URL, "dravedor", "dravedor");
				PreparedStatement statement = connection.prepareStatement(sql)) {
			statement.setString(1, value);
			statement.executeUpdate();
		}
	}
}
