/*
 * Static query helpers bound to the current data area. The list queries go through that area's
 * DAO, and the alias-map variant names each column from the SELECT list. getUniqueRecord reads
 * through the current DravedorSession's keyed Hibernate session. Inside a transaction with update
 * mode on for the record's type, it re-reads the record under a pessimistic write lock and
 * registers it, so that update and delete can proceed.
 */
package dravedor.erp.gotmodel.table;

import dravedor.erp.framework.data.DataAreaObjectContainer;
import dravedor.erp.framework.exception.ERPException;
import dravedor.erp.framework.exception.ERPExceptionType;
import dravedor.erp.gotmodel.query.QueryBuilder;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.hibernate.LockMode;
import org.hibernate.LockOptions;
import org.hibernate.Session;
import org.hibernate.query.Query;

/**
 * 当前账套的HQL查询
 */
public final class DAOHelper {
	/** 系统属性：不分页的查询最多读取的行数 */
	public static final String MAX_LIST_SIZE_PROPERTY = "dravedor.maxListSize";

	public static int getMaxListSize() {
		// Integer.getInteger falls back to 10000 when the property is unset or not a valid
		// integer.
		return Integer.getInteger(MAX_LIST_SIZE_PROPERTY, 10000);
	}

	/**
	 * 全部结果行（经当前账套的DAO）
	 */
	@SuppressWarnings("unchecked")
	public static <T> List<T> getPropertiesList(String hql, Map<String, Object> params) {
		// Passes first 0 and max 0; with DAOStatelessSessionImpl, a max of 0 sets no row limit.
		return DataAreaObjectContainer.getCurrentDataAreaInstance(DAO.class).getList(hql, params, 0, 0);
	}

	/**
	 * "SELECT 项,... FROM"查询的结果行，每行为别名到值的Map：项有as时别名取as之后的名称，否则为项本身
	 */
	public static List<?> getPropertiesListAliasMap(String hql, Map<String, Object> params, int start, int size) {
		String upper = hql.toUpperCase();
		List<String> aliases = new ArrayList<String>();
		// The SELECT list is the text between SELECT and the first ' FROM ', found
		// case-insensitively through the upper-cased copy; the HQL must contain both, or substring
		// fails.
		for (String item : QueryBuilder.split(hql.substring(upper.indexOf("SELECT") + 6, upper.indexOf(" FROM ")))) {
			// For example, 'SELECT t.code as c, t.name FROM T' gives the aliases c and t.name;
			// commas inside brackets or quotes do not split items.
			int as = item.toLowerCase().lastIndexOf(" as ");
			aliases.add(as == -1 ? item : item.substring(as + 4).trim());
		}
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (Object row : DataAreaObjectContainer.getCurrentDataAreaInstance(DAO.class).getList(hql, params, start, size)) {
			// A single-column query returns bare values, so each is wrapped as a one-element row;
			// the i-th value is keyed by the i-th alias.
			Object[] values = row instanceof Object[] ? (Object[]) row : new Object[] { row };
			Map<String, Object> map = new LinkedHashMap<String, Object>();
			for (int i = 0; i < values.length; i++) {
				map.put(aliases.get(i), values[i]);
			}
			rows.add(map);
		}
		return rows;
	}

	/**
	 * 在当前DravedorSession中读取一条记录，没有时为null；事务中该表类型为更新模式时锁定记录并登记为以更新模式读取
	 */
	public static <T> T getUniqueRecord(Class<?> cls, String hql) {
		return getUniqueRecord(cls, hql, null);
	}

	/**
	 * 同上，hql中的命名参数取params的值
	 */
	@SuppressWarnings("unchecked")
	public static <T> T getUniqueRecord(Class<?> cls, String hql, Map<String, Object> params) {
		GOTDravedorSession dravedorSession = DravedorRecord.currentSession();
		// Reads through the same keyed session that DravedorRecord writes with.
		Session session = dravedorSession.getSession(DravedorRecord.SESSION_KEY);
		Query<?> query = session.createQuery(hql);
		if (params != null) {
			params.forEach(query::setParameter);
		}
		// uniqueResult throws when the query matches more than one row.
		Object record = query.uniqueResult();
		if (record == null) {
			return null;
		}
		// A result of another type is rejected with a WARN error naming the expected class and the
		// HQL.
		if (!cls.isInstance(record)) {
			throw new ERPException(ERPExceptionType.WARN, String.format("查询结果不是%s：%s", cls.getName(), hql));
		}
		// All three conditions must hold: only records, only inside a transaction, and only types
		// switched on by selectForUpdate(true) are locked and registered.
		if (record instanceof DravedorRecord && dravedorSession.existsTransaction() && dravedorSession.shouldTypeForUpdate(record.getClass())) {
			// 只读的记录不能升级锁，以锁定模式重新读取
			session.refresh(record, new LockOptions(LockMode.PESSIMISTIC_WRITE));
			dravedorSession.registerInstanceForUpdate((DravedorRecord) record);
		}
		return (T) record;
	}
}
