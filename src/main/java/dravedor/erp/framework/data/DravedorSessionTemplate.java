/*
 * Runs a callback inside a DravedorSession, making sure the thread has both a session id and a
 * session for the call. Whatever this call created, the id or the session, it removes again in the
 * finally block. Nested runs therefore share the outer session and leave it open for the outer
 * caller.
 */
package dravedor.erp.framework.data;

import dravedor.erp.framework.core.ObjectContainer;
import dravedor.erp.framework.core.ThreadConstants;
import dravedor.erp.framework.core.ThreadLocalManager;
import dravedor.erp.framework.exception.ERPException;
import dravedor.erp.framework.exception.LoginFailException;

import java.util.UUID;
import java.util.function.Supplier;

import org.apache.commons.lang.StringUtils;

/**
 * 在DravedorSession中执行：线程没有dravedor session id时新建一个；嵌套执行时沿用已打开的会话，
 * 由打开者按引用关闭（仍未结束的事务先回滚）；ERPException与LoginFailException原样抛出，其余异常包装为ERPException
 */
public final class DravedorSessionTemplate {

	public static <T> T run(DravedorSessionCallBack<T> callBack) {
		boolean createdId = StringUtils.isBlank(ThreadLocalManager.getDravedorSessionId());
		if (createdId) {
			ThreadLocalManager.setDravedorSessionId(UUID.randomUUID().toString());
		}
		DravedorSessionFactory factory = ObjectContainer.getInstance(DravedorSessionFactory.class);
		DravedorSession session = factory.getSessionMap().get(ThreadLocalManager.getDravedorSessionId());
		// A session already in the map under the thread's id belongs to an outer run.
		boolean opened = session == null;
		if (opened) {
			session = factory.newDravedorSession();
		}
		try {
			return callBack.execute();
		} catch (ERPException | LoginFailException e) {
			throw e;
		} catch (Throwable e) {
			throw new ERPException(e);
		} finally {
			if (opened) {
				// 未提交的事务回滚后再关闭，否则连接回到连接池时自动提交
				if (session.existsTransaction()) {
					session.getTransaction().rollback();
				}
				factory.closeDravedorSession(session);
			}
			// Only an id created here is removed, so an outer caller's id survives.
			if (createdId) {
				ThreadLocalManager.removeProperty(ThreadConstants.DRAVEDOR_SESSION_ID);
			}
		}
	}

	public static void run(Runnable runnable) {
		run(new DravedorSessionCallBack<Void>() {
			@Override
			public Void execute() {
				runnable.run();
				return null;
			}
		});
	}

	public static <T> T run(Supplier<T> supplier) {
		// The cast selects the DravedorSessionCallBack overload, since a bare method reference
		// would fit more than one run overload.
		return run((DravedorSessionCallBack<T>) supplier::get);
	}
}
