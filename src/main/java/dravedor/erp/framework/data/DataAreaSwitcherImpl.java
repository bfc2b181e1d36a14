/*
 * Binds a data area to the calling thread by storing it as a thread-local property keyed by the
 * thread's session id, creating that id when it is absent. Each start pushes a record of the prior
 * state onto a per-thread stack held under this switcher's key. Each end pops the latest record
 * and restores it, so nested switches unwind in reverse order.
 */
package dravedor.erp.framework.data;

import dravedor.erp.framework.core.ThreadConstants;
import dravedor.erp.framework.core.ThreadLocalManager;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.UUID;

import org.apache.commons.lang.StringUtils;

/**
 * 将账套登记在以dravedor session id为键的线程变量中（getCurrentDataArea在没有用户会话时读取它），
 * 线程没有dravedor session id时新建一个；结束使用时恢复切换前的状态
 */
public class DataAreaSwitcherImpl implements DataAreaSwitcher {
	/** 线程变量的键，其值为本线程的切换记录 */
	private final String key;

	public DataAreaSwitcherImpl(String key) {
		this.key = key;
	}

	@Override
	public void startUsingDataArea(String dataArea) {
		String id = ThreadLocalManager.getDravedorSessionId();
		boolean created = StringUtils.isBlank(id);
		if (created) {
			id = UUID.randomUUID().toString();
			ThreadLocalManager.setDravedorSessionId(id);
		}
		// The record holds the id, the previous value under that id (possibly null), and whether
		// this call created the id; push and poll both work at the deque head, giving
		// last-in-first-out order.
		getSwitches().push(new Object[] { id, ThreadLocalManager.getProperty(id), created });
		ThreadLocalManager.setProperty(id, dataArea);
	}

	@Override
	public void endUsingDataArea(String dataArea) {
		// Calling end with no pending start does nothing.
		Object[] previous = getSwitches().poll();
		if (previous == null) {
			return;
		}
		// 按切换时的id恢复，期间id被移除或替换也不影响
		String id = (String) previous[0];
		if (previous[1] == null) {
			ThreadLocalManager.removeProperty(id);
		} else {
			ThreadLocalManager.setProperty(id, previous[1]);
		}
		// Clears the session id only if this switch created it and it is still the thread's
		// current id, so an id set by someone else in the meantime stays.
		if ((Boolean) previous[2] && id.equals(ThreadLocalManager.getDravedorSessionId())) {
			ThreadLocalManager.removeProperty(ThreadConstants.DRAVEDOR_SESSION_ID);
		}
	}

	@SuppressWarnings("unchecked")
	private Deque<Object[]> getSwitches() {
		// The stack is created lazily, once per thread.
		Deque<Object[]> switches = (Deque<Object[]>) ThreadLocalManager.getProperty(this.key);
		if (switches == null) {
			switches = new ArrayDeque<>();
			ThreadLocalManager.setProperty(this.key, switches);
		}
		return switches;
	}
}
