package dravedor.erp.framework.task;

import dravedor.erp.framework.core.ObjectContainer;
import dravedor.erp.framework.core.ThreadConstants;
import dravedor.erp.framework.core.ThreadLocalManager;
import dravedor.erp.framework.data.DataAreaSwitcher;
import dravedor.erp.framework.data.DravedorSessionTemplate;
import dravedor.erp.framework.logging.Logger;
import dravedor.erp.framework.security.SessionType;
import dravedor.erp.framework.security.UserSession;
import dravedor.erp.framework.security.UserSessionManager;

import java.util.ArrayList;
import java.util.UUID;

/**
 * 账套的后台任务：在其账套中以服务会话（id为getServiceId()）执行runTask，
 * 服务会话在任务回收时注销，只执行一次的任务执行后自行回收
 */
public abstract class DataAreaTask extends DravedorTask {
	private static Logger log = Logger.getLogger(DataAreaTask.class);

	private final String serviceId = "service_" + UUID.randomUUID().toString();
	private String dataArea;
	private long startTime;
	private String callerUserId;
	private String callerUserSessionId;
	private String callerThreadId;

	@Override
	public void run() {
		DataAreaSwitcher switcher = ObjectContainer.getInstance(DataAreaSwitcher.class, "6F8618FF-8B86-D011-B52D-00C06FC868FF");
		switcher.startUsingDataArea(this.dataArea);
		try {
			ThreadLocalManager.setProperty(ThreadConstants.USER_SESSION_ID, this.serviceId);
			UserSessionManager sessionManager = ObjectContainer.getInstance(UserSessionManager.class, this.dataArea);
			if (sessionManager.getSession(this.serviceId) == null) {
				String userId = this.callerUserId == null ? "admin" : this.callerUserId;
				UserSession session = new UserSession(SessionType.Service, this.serviceId, userId);
				session.setUserName(userId);
				session.setUserGroups(new ArrayList<String>());
				session.setProperty("Dravedor_ERP_Data_Area", this.dataArea);
				sessionManager.registerNewSession(session);
			}
			DravedorSessionTemplate.run(this::runTask);
			if (getTaskMode() == TaskMode.Onetime) {
				ObjectContainer.getInstance(TaskManager.class, this.dataArea).recycleTask(this);
			}
		} catch (Throwable e) {
			log.error(String.format("%s账套的后台任务%s执行时出现错误", this.dataArea, getTaskName()), e);
		} finally {
			switcher.endUsingDataArea(this.dataArea);
			ThreadLocalManager.clear();
		}
	}

	public String getServiceId() { return this.serviceId; }

	public String getTaskName() { return getClass().getSimpleName(); }

	public String getDataArea() { return this.dataArea; }

	public void setDataArea(String dataArea) { this.dataArea = dataArea; }

	public long getStartTime() { return this.startTime; }

	public void setStartTime(long startTime) { this.startTime = startTime; }

	public String getCallerUserId() { return this.callerUserId; }

	public void setCallerUserId(String callerUserId) { this.callerUserId = callerUserId; }

	public String getCallerUserSessionId() { return this.callerUserSessionId; }

	public void setCallerUserSessionId(String callerUserSessionId) { this.callerUserSessionId = callerUserSessionId; }

	public String getCallerThreadId() { return this.callerThreadId; }

	public void setCallerThreadId(String callerThreadId) { this.callerThreadId = callerThreadId; }
}
