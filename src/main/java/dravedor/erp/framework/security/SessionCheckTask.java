/*
 * Periodic per-data-area task that logs out User sessions idle longer than their own autoLogout
 * minutes. runTask reads the current data area's sessions from its UserSessionManager and first
 * collects the expired ones into a list. It then kicks each one off by dispatching a service
 * Command to UserSessionService.kickOffSession with the session id. A failed kickoff is logged,
 * and the remaining sessions are still processed.
 */
package dravedor.erp.framework.security;

import dravedor.erp.framework.core.Command;
import dravedor.erp.framework.core.ServiceDispatcher;
import dravedor.erp.framework.data.DataAreaHelper;
import dravedor.erp.framework.data.DataAreaObjectContainer;
import dravedor.erp.framework.logging.Logger;
import dravedor.erp.framework.task.DataAreaTask;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 用户Session定期检查
 *
 */
public class SessionCheckTask extends DataAreaTask {

    private static Logger log = Logger.getLogger(SessionCheckTask.class);

    @Override
    public void runTask() {

        // 检查用户Session是否过期
        checkExpiredSessions();

    }

    private void checkPresenceSession() {

        Map<String, UserSession> sessionMap = DataAreaObjectContainer
                .getCurrentDataAreaInstance(UserSessionManager.class).getSessions(SessionType.User);
        if (sessionMap == null) {
            return;
        }

        List<UserSession> list = new ArrayList<>();
        for (UserSession session : sessionMap.values()) {
            if (System.currentTimeMillis() - session.getLastPresenceTime() > 300000) {
                list.add(session);
            }
        }

        for (UserSession session : list) {
            kickOffSession(session);
            sessionMap.remove(session.getUserSessionId());
        }

    }

    private void checkExpiredSessions() {

        // Taken once, so every session is compared against the same instant.
        long now = System.currentTimeMillis();

        Map<String, UserSession> sessionMap = DataAreaObjectContainer
                .getCurrentDataAreaInstance(UserSessionManager.class).getSessions(SessionType.User);
        if (sessionMap == null) {
            return;
        }

        // Expired sessions are gathered first and kicked off afterwards, so no service call runs
        // while the session map is being iterated.
        List<UserSession> list = new ArrayList<>();
        for (UserSession session : sessionMap.values()) {
            long autoLogout = session.getAutoLogout();
            // autoLogout为0，表示不自动登出
            if(autoLogout == 0) {
                continue;
            }

            // Converts minutes to milliseconds, e.g. 30 becomes 1,800,000. With now=10,000,000,
            // prefix=7,000,000 and suffix=8,500,000, the suffix test gives 10,300,000, which is
            // not less than now, so the session stays.
            autoLogout = autoLogout * 1000 * 60;
            // 以前登录和最近一次活动的时间都是过期的，才删除用户登录
            if (autoLogout + session.getLastCallSuffix() < now
                    && autoLogout + session.getLastCallPrefix() < now) {
                list.add(session);
            }
        }

        for (UserSession session : list) {
            kickOffSession(session);
        }
    }

    /**
     * 就session对象踢出session
     *
     */
    private synchronized boolean kickOffSession(UserSession session) {

        // 调用sessionService服务来踢出当前session
        try {

            // Builds a reflective service call: the class and method by name, one "String"
            // argument holding the session id, and a void return. The enclosing method is
            // synchronized, so kickoffs on one task instance run one at a time.
            Command command = new Command();
            command.classType = "service";
            command.className = "dravedor.erp.framework.services.UserSessionService";
            command.methodName = "kickOffSession";
            ArrayList<String> argType = new ArrayList<>();
            argType.add("String");
            command.argType = argType;
            ArrayList<Object> argValue = new ArrayList<>();
            argValue.add(session.getUserSessionId());
            command.argValue = argValue;
            command.returnType = "void";
            ServiceDispatcher.callWithCommand(command);
            log.info(String.format("dataArea=%s, 成功踢出用户%s的登录Session（SessionId=%s）", DataAreaHelper.getCurrentDataArea(),
                    session.getUserId(), session.getUserSessionId()));

        } catch (Exception e) {
            log.error(String.format("dataArea=%s, 尝试踢出用户%s的登录Session（SessionId=%s）时出现错误", DataAreaHelper.getCurrentDataArea(),
                    session.getUserId(), session.getUserSessionId()), e);
            // Any exception is logged with the data area, user and session ids, and false is
            // returned; the caller ignores the result and moves on to the next session.
            return false;
        }

        return true;
    }

}
