/*
 * Runs a task inside its data area. The thread is switched to the area, its session id is set to
 * this task's service id, a service session is ensured for the caller (or "admin"), and runTask
 * runs through DravedorSessionTemplate. Errors are only logged; one-time tasks are then recycled,
 * the area released and thread locals cleared.
 */
package dravedor.erp.framework.task;

import dravedor.erp.framework.core.ObjectContainer;
import dravedor.erp.framework.core.ServiceGuard;
import dravedor.erp.framework.core.ThreadConstants;
import dravedor.erp.framework.core.ThreadLocalManager;
import dravedor.erp.framework.data.DataAreaSwitcher;
import dravedor.erp.framework.data.DravedorSessionTemplate;
import dravedor.erp.framework.logging.Logger;

import java.util.UUID;

/**
 * 账套的后台任务：在其账套中以服务会话（id为getServiceId()）执行runTask，
 * 服务会话在任务回收时注销，只执行一次的任务执行后自行回收
 */
public abstract class DataAreaTask extends DravedorTask {
	private static Logger log = Logger.getLogger(DataAreaTask.class);

	/**
	 * Random per instance, so each task object gets its own service session id; it already carries
	 * the "service_" prefix that createServiceSession adds.
	 */
	private final String serviceId = "service_" + UUID.randomUUID().toString();
	private String dataArea;
	private long startTime;
	private String callerUserId;
	private String callerUserSessionId;
	private String callerThreadId;

	@Override
	public void run() {
		DataAreaSwitcher switcher = ObjectContainer.getInstance(DataAreaSwitcher.class, "6F8618FF-8B86-D011-B52D-00C06FC868FF");
		// Called before the try, so if starting the area throws, the finally block does not run
		// and nothing is ended or cleared.
		switcher.startUsingDataArea(this.dataArea);
		try {
			ThreadLocalManager.setProperty(ThreadConstants.USER_SESSION_ID, this.serviceId);
			ServiceGuard.ensureServiceSession(this.serviceId, this.callerUserId == null ? "admin" : this.callerUserId, this.dataArea);
			DravedorSessionTemplate.run(this::runTask);
		} catch (Throwable e) {
			// Catching Throwable keeps the error inside run; under a java.util.Timer, an uncaught
			// exception would end the timer thread and its other tasks.
			log.error(String.format("%s账套的后台任务%s执行时出现错误", this.dataArea, getTaskName()), e);
		} finally {
			// A null task mode is not Onetime, so only tasks marked Onetime are recycled here.
			if (getTaskMode() == TaskMode.Onetime) {
				// Recycling happens while the data area is still in use; the area is ended only
				// afterwards.
				ObjectContainer.getInstance(TaskManager.class, this.dataArea).recycleTask(this);
			}
			switcher.endUsingDataArea(this.dataArea);
			// Clearing runs last, so values set for this run, such as the session id, do not carry
			// over to the next task on this thread.
			ThreadLocalManager.clear();
		}
	}

	public String getServiceId() { return this.serviceId; }

	public String getTaskName() { return getClass().getSimpleName(); }

	public String getDataArea() { return this.dataArea; }

	public void setDataArea(String dataArea) { this.dataArea = dataArea; }

	public void setStartTime(long startTime) { this.startTime = startTime; }

	public void setCallerUserId(String callerUserId) { this.callerUserId = callerUserId; }

	public void setCallerUserSessionId(String callerUserSessionId) { this.callerUserSessionId = callerUserSessionId; }

	public void setCallerThreadId(String callerThreadId) { this.callerThreadId = callerThreadId; }
}
