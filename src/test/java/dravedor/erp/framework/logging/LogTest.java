/*
 * Writes log rows through Log under a random server start id, reads them back by column, and
 * deletes both tables' rows for that id after each test. One test checks that a server start row
 * stores each field and that updating a record with the same id changes the set fields and the
 * record version. Another checks that each dispatcher call adds its own row naming class and
 * method. A third checks that the date helpers format consistently across threads and take the
 * current date in the default time zone.
 */
package dravedor.erp.framework.logging;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dravedor.erp.framework.logging.bean.Log_ServerStart;
import dravedor.erp.framework.logging.utils.DateTimeUtils;

import java.sql.Date;
import java.sql.Time;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class LogTest extends LogTestBase {
	/**
	 * JUnit makes a new instance per test by default, so each test writes and deletes under its
	 * own random id.
	 */
	private final String statId = UUID.randomUUID().toString();
	/**
	 * A fixed instant with nonzero milliseconds, so the millisecond part of startDateTime is
	 * checked too.
	 */
	private final java.util.Date started = new java.util.Date(1700000000123L);

	@AfterEach
	void deleteRows() throws Exception {
		delete("Log_ServerStart", "serverStartId", statId);
		delete("Log_ServiceDispatcher", "serverStartId", statId);
	}

	@Test
	void serverStartLeavesOneRowThatUpdateChanges() throws Exception {
		Log.logServerStart(statId, "1.0", true, false, started, "10.0.0.1", "erp-host", "Linux/6.1", "启动");

		List<Map<String, Object>> rows = rows("Log_ServerStart", "serverStartId", statId);
		assertEquals(1, rows.size());
		Map<String, Object> row = rows.get(0);
		assertEquals("1.0", row.get("frameworkVersion"));
		assertEquals(true, row.get("isDebug"));
		assertEquals(false, row.get("isWebDynamic"));
		assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(started), row.get("startDateTime"));
		assertEquals(new Date(started.getTime()).toString(), row.get("startDate").toString());
		assertEquals(new Time(started.getTime()).toString(), row.get("startTime").toString());
		assertEquals("10.0.0.1", row.get("iPAddress"));
		assertEquals("erp-host", row.get("hostName"));
		assertEquals("Linux/6.1", row.get("operationSystem"));
		assertEquals("启动", row.get("remark"));

		Log_ServerStart record = new Log_ServerStart();
		record.setServerStartId(statId);
		record.setFrameworkVersion("1.1");
		record.setIsWebDynamic(true);
		record.setRemark("重启");
		record.setRecVersion(1);
		record.update();

		row = rows("Log_ServerStart", "serverStartId", statId).get(0);
		assertEquals("1.1", row.get("frameworkVersion"));
		assertEquals(true, row.get("isWebDynamic"));
		assertEquals("重启", row.get("remark"));
		// recVersion reads back as a Long equal to the 1 set on the record, so update writes the
		// given version as it is.
		assertEquals(1L, row.get("recVersion"));
	}

	@Test
	void serviceDispatcherLeavesOneRowPerCall() throws Exception {
		String first = UUID.randomUUID().toString();
		Log.logServiceDispatcher(statId, "demo", "u1", "张三", "session-1", first, started, 42,
				String.class.getMethod("substring", int.class, int.class), null, null);
		String second = UUID.randomUUID().toString();
		// This call passes no method but a StringBuilder instance; the class name comes from the
		// instance, and the null user fields stay null.
		Log.logServiceDispatcher(statId, "demo", null, null, null, second, started, 7, null, new StringBuilder(), null);

		assertEquals(2, rows("Log_ServiceDispatcher", "serverStartId", statId).size());
		Map<String, Object> row = rows("Log_ServiceDispatcher", "requestUUID", first).get(0);
		assertEquals("demo", row.get("dataArea"));
		assertEquals("u1", row.get("userId"));
		assertEquals("张三", row.get("userName"));
		assertEquals("session-1", row.get("clientSessionId"));
		assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(started), row.get("startDateTime"));
		assertEquals(42L, row.get("duration"));
		assertEquals("java.lang.String", row.get("className"));
		assertEquals("substring(int,int)", row.get("methodSign"));

		// an instance names the class; no method leaves the sign empty
		row = rows("Log_ServiceDispatcher", "requestUUID", second).get(0);
		assertEquals("java.lang.StringBuilder", row.get("className"));
		assertNull(row.get("methodSign"));
		assertNull(row.get("userId"));
	}

	/** 多线程同时格式化的时间戳互不干扰；当天日期取本地时区的零点 */
	@Test
	void timestampsKeepTheirPatternAcrossThreadsAndDatesFollowTheLocalZone() throws Exception {
		List<CompletableFuture<Boolean>> threads = new ArrayList<>();
		for (int i = 0; i < 4; i++) {
			// Even-numbered tasks format dates only and odd ones full timestamps, so both
			// formatters run on concurrent threads.
			boolean dateOnly = i % 2 == 0;
			threads.add(CompletableFuture.supplyAsync(() -> {
				boolean same = true;
				for (int n = 0; n < 5000; n++) {
					// Either of two dates is accepted because the instant's calendar day depends
					// on the default time zone. A yyyy-MM-dd HH:mm:ss.SSS timestamp is 10 + 1 + 12
					// = 23 characters, so any other length shows garbled output.
					same &= dateOnly ? DateTimeUtils.formatToDate(started).equals("2023-11-14") || DateTimeUtils.formatToDate(started).equals("2023-11-15")
							: DateTimeUtils.formatToMillisecond(started).length() == 23;
				}
				return same;
			}));
		}
		for (CompletableFuture<Boolean> thread : threads) {
			assertTrue(thread.get());
		}

		TimeZone zone = TimeZone.getDefault();
		// Switching the default zone checks that currentDate follows it; the finally restores the
		// zone for later tests.
		TimeZone.setDefault(TimeZone.getTimeZone("GMT-1"));
		try {
			assertEquals(LocalDate.now(), DateTimeUtils.currentDate().toLocalDate());
		} finally {
			TimeZone.setDefault(zone);
		}
	}
}
