/*
 * Schedules tasks through TaskFactory in the DEMO and SECOND areas and globally, then watches the
 * static runs queue that each task writes to when it executes. A data-area task records its area
 * and session id only when it runs under a Service session, so the test can later check that this
 * session was removed once a one-time task finished or a repeated one was cancelled. The areas
 * start once per class with their existing tasks cancelled, runs is emptied before each test, and
 * waitFor polls because tasks run on other threads.
 */
package dravedor.erp.framework.task;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dravedor.erp.framework.core.ObjectContainer;
import dravedor.erp.framework.data.DataAreaHelper;
import dravedor.erp.framework.data.DataAreaTestBase;
import dravedor.erp.framework.exception.ERPException;
import dravedor.erp.framework.security.SessionType;
import dravedor.erp.framework.security.UserSession;
import dravedor.erp.framework.security.UserSessionManager;
import dravedor.erp.framework.services.TaskService;

import java.io.IOException;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.stream.Collectors;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Background tasks per data area and the TaskService. */
class TaskFactoryImplTest extends DataAreaTestBase {
	/** area and service session id of every run */
	static final Queue<String[]> runs = new ConcurrentLinkedQueue<>();

	public static class Recorder extends DataAreaTask {
		@Override
		public void runTask() {
			UserSession session = UserSession.current();
			if (session.getSessionType() == SessionType.Service) {
				runs.add(new String[] { DataAreaHelper.getCurrentDataArea(), session.getUserSessionId() });
			}
		}
	}

	/**
	 * Records like Recorder and then throws, to show that a failing one-time task is still removed
	 * along with its session.
	 */
	public static class Failing extends Recorder {
		@Override
		public void runTask() {
			super.runTask();
			throw new IllegalStateException("失败");
		}
	}

	/**
	 * Records a global run with no session id; the checks on removed sessions skip entries whose
	 * id is null.
	 */
	public static class GlobalRecorder extends GlobalTask {
		@Override
		public void runTask() {
			runs.add(new String[] { "global", null });
		}
	}

	private final TaskFactory factory = ObjectContainer.getInstance(TaskFactory.class);

	@BeforeAll
	static void start() throws IOException {
		startDataAreas();
		// only the tasks of this test: the start's session checks go
		for (String area : List.of(DEMO, SECOND)) {
			tasks(area).forEach(DataAreaTask::cancel);
			ObjectContainer.getInstance(TaskManager.class, area).removeTasks(area);
		}
	}

	@AfterAll
	static void stop() {
		stopDataAreas();
	}

	@BeforeEach
	void clearRuns() {
		runs.clear();
	}

	@Test
	void oneTimeTasksRunInTheirAreaAndRecycleThemselves() throws Exception {
		Date soon = new Date(System.currentTimeMillis() + 300);
		inDataArea(SECOND, () -> {
			// SECOND gets two tasks here and one more from the EveryDataArea task, DEMO gets that
			// one plus its own, and the global task is listed in neither, giving 3, 2 and 6 runs
			// in all.
			factory.newTask(TaskScope.CurrentDataArea, Recorder.class, 300);
			factory.newTask(new Recorder(), soon);
			return null;
		});
		factory.newTask(TaskScope.EveryDataArea, Recorder.class, soon);
		inDataArea(DEMO, () -> {
			factory.newTask(new Recorder(), 300);
			return null;
		});
		factory.newTask(TaskScope.Global, GlobalRecorder.class, 300);
		assertEquals(3, tasks(SECOND).size());
		assertEquals(2, tasks(DEMO).size());

		waitFor(() -> runs.size() == 6 && tasks(SECOND).isEmpty() && tasks(DEMO).isEmpty());
		assertEquals(Map.of(SECOND, 3L, DEMO, 2L, "global", 1L), runs.stream().collect(Collectors.groupingBy(r -> r[0], Collectors.counting())));
		for (String[] run : runs) {
			if (run[1] != null) {
				assertNull(ObjectContainer.getInstance(UserSessionManager.class, run[0]).getSession(run[1]));
			}
		}
	}

	@Test
	void failedOneTimeTaskIsRecycledToo() throws Exception {
		inDataArea(DEMO, () -> {
			factory.newTask(new Failing(), 0);
			return null;
		});
		// The wait ends once the single run is recorded and DEMO has no tasks left, although
		// runTask threw.
		waitFor(() -> runs.size() == 1 && tasks(DEMO).isEmpty());
		assertTrue(tasks(DEMO).isEmpty());
		assertNull(ObjectContainer.getInstance(UserSessionManager.class, DEMO).getSession(runs.peek()[1]));
	}

	@Test
	void repeatedTasksAreListedAndCancelled() throws Exception {
		inDataArea(DEMO, () -> {
			// Each task repeats every 50 ms from now; with the EveryDataArea task, DEMO lists four
			// tasks and SECOND one, and the wait asks for at least two SECOND runs and ten runs in
			// all.
			factory.newTask(TaskScope.CurrentDataArea, Recorder.class, 0, 50);
			factory.newTask(new Recorder(), new Date(), 50);
			factory.newTask(new Recorder(), 0, 50);
			return null;
		});
		factory.newTask(TaskScope.EveryDataArea, Recorder.class, new Date(), 50);
		waitFor(() -> runs.stream().filter(r -> r[0].equals(SECOND)).count() >= 2 && runs.size() >= 10);

		TaskService service = ObjectContainer.getInstance(TaskService.class);
		for (String area : List.of(DEMO, SECOND)) {
			inDataArea(area, () -> {
				List<DataAreaTask> listed = service.getTasks();
				assertEquals(area.equals(DEMO) ? 4 : 1, listed.size());
				for (DataAreaTask task : listed) {
					// Cancelling by service id also removes that task's service session from the
					// area's manager; an unknown id throws.
					assertTrue(service.cancelTask(task.getServiceId()));
					assertNull(ObjectContainer.getInstance(UserSessionManager.class, area).getSession(task.getServiceId()));
				}
				assertTrue(service.getTasks().isEmpty());
				assertThrows(ERPException.class, () -> service.cancelTask("service_unknown"));
				return null;
			});
		}
	}

	@Test
	void scopeMustFitTheTaskClass() {
		// EveryDataArea with a GlobalTask class and Global with a DataAreaTask class are both
		// refused, and nothing gets scheduled.
		assertThrows(ERPException.class, () -> factory.newTask(TaskScope.EveryDataArea, GlobalRecorder.class, 0));
		assertThrows(ERPException.class, () -> factory.newTask(TaskScope.Global, Recorder.class, 0));
		assertTrue(tasks(DEMO).isEmpty());
	}

	private static List<DataAreaTask> tasks(String area) {
		return ObjectContainer.getInstance(TaskManager.class, area).getTasks(area);
	}

	/**
	 * Polls up to 100 times with 100 ms sleeps, about ten seconds, then asserts the condition, so
	 * a timeout fails the test instead of hanging it.
	 */
	private static void waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
			Thread.sleep(100);
		}
		assertTrue(condition.getAsBoolean());
	}
}
