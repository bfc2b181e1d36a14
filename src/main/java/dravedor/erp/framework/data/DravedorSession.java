/*
 * Holds one lazily opened Hibernate session for a service call and counts nested transaction
 * levels on it. getSession opens the session from the factory registered for the data area
 * captured at construction. beginTransaction starts a real transaction only at level zero, and
 * commit or rollback act on it only when the level returns to zero. An inner rollback marks the
 * shared transaction rollback-only instead of ending it.
 */
package dravedor.erp.framework.data;

import dravedor.erp.framework.core.ObjectContainer;
import dravedor.erp.framework.exception.ERPException;
import dravedor.erp.framework.exception.ERPExceptionType;

import org.hibernate.Session;
import org.hibernate.Transaction;

/**
 * 一次服务调用的数据库会话：首次使用时从当前账套的会话工厂打开Hibernate Session，
 * 事务可按TTS层级嵌套，只有最外层提交或回滚时才真正结束事务
 */
public class DravedorSession {
	private static final String GUARD_KEY = "6F9619FF-8B86-D011-B42D-00C04FC964FF";

	/** 创建时所在的账套，会话在其中打开（注销后线程已不在账套中） */
	private final String dataArea = DataAreaHelper.getCurrentDataArea();
	private String id;
	private String userSessionId;
	private Session session;
	private Transaction transaction;
	private int ttsLevel;

	public String getId() { return this.id; }

	public void setId(String id) { this.id = id; }

	public String getUserSessionId() { return this.userSessionId; }

	public void setUserSessionId(String userSessionId) { this.userSessionId = userSessionId; }

	/**
	 * 取得Hibernate Session，需要框架的访问键
	 */
	public synchronized Session getSession(String key) {
		// Callers must pass the framework's access constant; any other value throws before a
		// session is opened.
		if (!GUARD_KEY.equals(key)) {
			throw new ERPException(ERPExceptionType.ERROR, "无权访问DravedorSession的数据库会话！");
		}
		if (this.session == null) {
			DravedorHibernateSessionFactory sessionFactory = dataArea == null ? null
					: ObjectContainer.getInstance(DravedorHibernateSessionFactory.class, dataArea);
			if (sessionFactory == null) {
				throw new ERPException(ERPExceptionType.ERROR, String.format("账套%s没有数据库会话工厂，无法打开数据库会话！", dataArea));
			}
			// With read-only as the default, loaded entities are not dirty-checked when the
			// session flushes.
			this.session = sessionFactory.openSession();
			// 读出的记录只读：修改只经记录的insert、update、delete写入
			this.session.setDefaultReadOnly(true);
		}
		return this.session;
	}

	/**
	 * 开启事务：第一层开启数据库事务，内层只增加TTS层级
	 */
	protected synchronized Transaction beginTransaction() {
		// Example: two begins give level 2 on one transaction; the first commit drops the level to
		// 1 without committing, and the second reaches 0 and commits.
		if (this.ttsLevel == 0) {
			this.transaction = getSession(GUARD_KEY).beginTransaction();
		}
		this.ttsLevel++;
		return this.transaction;
	}

	/**
	 * 提交事务：回到第0层时提交数据库事务
	 */
	protected synchronized Transaction commitTransaction() {
		Transaction t = checkTransaction();
		if (--this.ttsLevel == 0) {
			// The field is cleared before commit, so existsTransaction reports false even if
			// commit throws, and DravedorSessionTemplate then skips its own rollback.
			this.transaction = null;
			t.commit();
		}
		return t;
	}

	/**
	 * 回滚事务：回到第0层时回滚数据库事务，内层回滚使整个事务只能回滚
	 */
	protected synchronized void rollbackTransaction() {
		Transaction t = checkTransaction();
		if (--this.ttsLevel == 0) {
			this.transaction = null;
			t.rollback();
		} else {
			// The level stays above zero, and the rollback-only mark is left for the outermost
			// call to see.
			t.markRollbackOnly();
		}
	}

	public boolean existsTransaction() { return this.transaction != null; }

	public int getTTSLevel() { return this.ttsLevel; }

	public Transaction getTransaction() { return this.transaction; }

	private Transaction checkTransaction() {
		if (this.transaction == null) {
			throw new ERPException(ERPExceptionType.WARN, "当前会话没有开启的事务！");
		}
		return this.transaction;
	}
}
