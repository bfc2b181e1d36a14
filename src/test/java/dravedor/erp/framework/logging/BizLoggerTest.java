/*
 * Captures every log4j event on the root logger while each test runs and filters them by logger
 * name to see which class logged a business log. The tests check that a BizLog reaches the log4j
 * appender as the same object, and that a filter on that appender passes only the registered log
 * type while the chain still logs. They also check that writing without registered objects logs an
 * error instead of throwing. The appender is removed and the framework destroyed after each test,
 * so registrations don't carry over between tests.
 */
package dravedor.erp.framework.logging;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dravedor.erp.framework.core.FrameworkManager;
import dravedor.erp.framework.core.ObjectContainer;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.spi.LoggingEvent;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class BizLoggerTest {
	private final List<LoggingEvent> events = new ArrayList<>();
	private final AppenderSkeleton capture = new AppenderSkeleton() {
		@Override
		protected void append(LoggingEvent event) {
			events.add(event);
		}

		@Override
		public void close() {
		}

		@Override
		public boolean requiresLayout() {
			return false;
		}
	};

	static class OrderLog extends BizLog {
	}

	@BeforeEach
	void listen() {
		org.apache.log4j.Logger.getRootLogger().addAppender(capture);
	}

	@AfterEach
	void stop() {
		org.apache.log4j.Logger.getRootLogger().removeAppender(capture);
		FrameworkManager.destroy();
	}

	/**
	 * Matches the logger name exactly, so passing a class returns only messages logged under that
	 * class's name.
	 */
	private List<Object> messages(Class<?> category) {
		List<Object> messages = new ArrayList<>();
		for (LoggingEvent event : events) {
			if (event.getLoggerName().equals(category.getName())) {
				messages.add(event.getMessage());
			}
		}
		return messages;
	}

	@Test
	void bizLogReachesThePlainLog4jAppender() {
		FrameworkManager.registerObjects();
		BizLog bizLog = new BizLog();
		bizLog.setProperty("单号", "SO-1");
		BizLogger.writeLog(bizLog);

		List<Object> messages = messages(Log4jBizLogAppenderImpl.class);
		assertEquals(1, messages.size());
		assertSame(bizLog, messages.get(0));
		assertEquals("单号:SO-1", messages.get(0).toString());
		// The captured message is the BizLog itself, so its text changes with later property
		// edits.
		bizLog.setProperty("单号", null);
		assertEquals("单号:null", messages.get(0).toString());
	}

	@Test
	void filteredAppenderSkipsOtherLogTypes() {
		FrameworkManager.registerObjects();
		ObjectContainer.getInstance(BizLogAppenderChain.class).getAppender(Log4jBizLogAppenderImpl.class)
				.registerFilter(OrderLog.class);

		BizLogger.writeLog(new BizLog());
		assertTrue(messages(Log4jBizLogAppenderImpl.class).isEmpty());
		assertEquals(1, messages(BizLogAppenderChainImpl.class).size());

		OrderLog orderLog = new OrderLog();
		BizLogger.writeLog(orderLog);
		assertSame(orderLog, messages(Log4jBizLogAppenderImpl.class).get(0));
	}

	@Test
	void failureWithoutChainIsLoggedNotThrown() {
		BizLogger.writeLog(new BizLog());
		// No objects were registered here, so the chain is missing and BizLogger reports the error
		// under its own logger name.
		assertTrue(messages(BizLogger.class).get(0).toString().startsWith("记录业务日志时出现错误："));
	}
}
