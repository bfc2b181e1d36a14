/*
 * Declares creation, lookup and closing of DravedorSessions, and exposes the map of open sessions
 * keyed by the thread's session id.
 */
package dravedor.erp.framework.data;

import java.util.Map;

/**
 * 按线程的dravedor session id管理DravedorSession
 */
public interface DravedorSessionFactory {
	DravedorSession newDravedorSession();

	DravedorSession getCurrentDravedorSession();

	void closeCurrentDravedorSession();

	void closeDravedorSession(DravedorSession dravedorSession);

	Map<String, DravedorSession> getSessionMap();
}
