/*
 * Sends one saveLog command carrying all seven client log kinds through ServiceDispatcher and
 * reads the rows back from the logging database, one table per key. Every row carries a session id
 * made fresh for each test instance, so the lookups and the cleanup touch only rows this test
 * wrote. After each test the rows are deleted table by table, and FrameworkManager.destroy undoes
 * the registerObjects done inside the test.
 */
package dravedor.erp.framework.services;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;

import dravedor.erp.framework.core.CommandHelper;
import dravedor.erp.framework.core.FrameworkManager;
import dravedor.erp.framework.core.ServiceDispatcher;
import dravedor.erp.framework.logging.LogTestBase;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class ClientLoggingServiceTest extends LogTestBase {
	/**
	 * The seven tables the map keys write to, as the assertions map them: operate to
	 * Log_ClientBehavior, errorInfo to Log_ClientException, rpcCall and rpcCallError to the two
	 * network tables, and each Performance key to its own table.
	 */
	private static final String[] TABLES = { "Log_ClientBehavior", "Log_ClientException", "Log_ClientNetworkRequest",
			"Log_ClientNetworkError", "Log_PerformanceTiming", "Log_PerformanceMemory", "Log_PerformanceXmlHttpRequest" };
	private final String session = UUID.randomUUID().toString();

	@AfterEach
	void deleteRows() throws Exception {
		for (String table : TABLES) {
			delete(table, "clientSessionId", session);
		}
		FrameworkManager.destroy();
	}

	/**
	 * Wraps each entry's key-value text with this test's clientSessionId and the fixed userId u1
	 * and parses it as one JSON object; fastjson accepts the single quotes. For example
	 * logs("'usedJSHeapSize':1048576") gives one object with three keys.
	 */
	private JSONArray logs(String... entries) {
		JSONArray logs = new JSONArray();
		for (String entry : entries) {
			logs.add(JSON.parseObject("{'clientSessionId':'" + session + "','userId':'u1'," + entry + "}"));
		}
		return logs;
	}

	/** The client's saveLog command with all seven keys, dispatched as the servlet does. */
	@Test
	void eachKeyOfTheClientLogMapWritesItsTable() throws Exception {
		Map<String, JSONArray> clientLogs = new HashMap<>();
		clientLogs.put("operate", logs("'formId':'Form_A','operation':'点击保存'", "'formId':'Form_A','operation':'关闭'"));
		clientLogs.put("errorInfo", logs("'message':'undefined','stack':'at f (a.js:1)'"));
		clientLogs.put("rpcCall", logs("'requestUUID':'r1','className':'C','methodName':'m','duration':12.5"));
		clientLogs.put("rpcCallError", logs("'requestUUID':'r2','className':'C','methodName':'m','message':'超时'"));
		clientLogs.put("PerformanceTiming", logs("'formId':'Form_A','domComplete':830.25,'staticResources':'a.js'"));
		clientLogs.put("PerformanceMemory", logs("'usedJSHeapSize':1048576"));
		clientLogs.put("PerformanceXmlHttpRequest", logs("'url':'/DravedorERP','responseEnd':95.5"));

		// the saveLog command passes before the licence check
		FrameworkManager.registerObjects();
		// A void command gives null back from the dispatcher; the assertions read the rows right
		// after this call returns, so they need the writes done by then.
		assertNull(ServiceDispatcher.callWithCommand(CommandHelper.createNew("service", ClientLoggingService.class.getName(), "saveLog", "void")
				.appendArg(clientLogs, "Object")));

		assertEquals(2, rows("Log_ClientBehavior", "clientSessionId", session).size());
		assertEquals("undefined", rows("Log_ClientException", "clientSessionId", session).get(0).get("message"));
		List<Map<String, Object>> requests = rows("Log_ClientNetworkRequest", "clientSessionId", session);
		assertEquals(1, requests.size());
		assertEquals("r1", requests.get(0).get("requestUUID"));
		// Decimals are compared with compareTo rather than equals because a column's scale can
		// differ from the literal's: 12.5 and 12.50 compare as 0 but are not equal.
		assertEquals(0, new BigDecimal("12.5").compareTo((BigDecimal) requests.get(0).get("duration")));
		List<Map<String, Object>> errors = rows("Log_ClientNetworkError", "clientSessionId", session);
		assertEquals(1, errors.size());
		assertEquals("r2", errors.get(0).get("requestUUID"));
		assertEquals("超时", errors.get(0).get("message"));
		Map<String, Object> timing = rows("Log_PerformanceTiming", "clientSessionId", session).get(0);
		assertEquals(0, new BigDecimal("830.25").compareTo((BigDecimal) timing.get("domComplete")));
		assertEquals("a.js", timing.get("staticResources"));
		assertEquals(0, new BigDecimal(1048576).compareTo(
				(BigDecimal) rows("Log_PerformanceMemory", "clientSessionId", session).get(0).get("usedJSHeapSize")));
		assertEquals("/DravedorERP", rows("Log_PerformanceXmlHttpRequest", "clientSessionId", session).get(0).get("url"));
	}
}
