/*
 * Checks that a BizLog written in a data area is first answered by a log message on the appender
 * class's own category, and only after the server is marked started and a ServerStartedEvent is
 * published reaches that category suffixed with the area name. A capturing appender on the root
 * logger collects every event so the test can count them by logger name, and the finally block
 * undoes the flag, the appender and the started areas.
 */
package dravedor.erp.framework.logging;

import static org.junit.jupiter.api.Assertions.assertEquals;

import dravedor.erp.framework.core.ServerStat;
import dravedor.erp.framework.data.DataAreaTestBase;
import dravedor.erp.framework.event.ApplicationEventHelper;
import dravedor.erp.framework.event.ServerStartedEvent;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.spi.LoggingEvent;
import org.junit.jupiter.api.Test;

/** Per data area, a BizLog reaches its area's category once the server counts as started. */
class MultiDataAreaBizLogTest extends DataAreaTestBase {

	@Test
	void bizLogReachesTheCategoryOfItsDataArea() throws Exception {
		List<LoggingEvent> events = new ArrayList<>();
		// Keeps each event in a list; requiresLayout returns false, so log4j calls append without
		// a layout being set.
		AppenderSkeleton capture = new AppenderSkeleton() {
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
		org.apache.log4j.Logger.getRootLogger().addAppender(capture);
		startDataAreas();
		try {
			String category = Log4jMultiDataAreaBizLogAppenderImpl.class.getName();
			BizLog bizLog = new BizLog();
			inDataArea(SECOND, () -> { BizLogger.writeLog(bizLog); return null; });
			assertEquals(1, events.stream().filter(e -> e.getLoggerName().equals(category)
					&& e.getMessage().toString().startsWith("多账套业务日志组件尚未初始化")).count());

			// Both steps come before the second write, which must then arrive exactly once, with
			// the BizLog object itself as the message.
			ServerStat.getStat().setStarted(true);
			ApplicationEventHelper.publishApplicationEvent(new ServerStartedEvent());
			inDataArea(SECOND, () -> { BizLogger.writeLog(bizLog); return null; });
			assertEquals(1, events.stream().filter(e -> e.getLoggerName().equals(category + "." + SECOND)
					&& e.getMessage() == bizLog).count());
			assertEquals(0, events.stream().filter(e -> e.getLoggerName().equals(category + "." + DEMO)).count());
		} finally {
			ServerStat.getStat().setStarted(false);
			org.apache.log4j.Logger.getRootLogger().removeAppender(capture);
			stopDataAreas();
		}
	}
}
