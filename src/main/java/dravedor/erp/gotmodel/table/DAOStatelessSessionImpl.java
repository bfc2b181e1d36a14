/*
 * DAO for one data area: each getList opens a StatelessSession from that area's session factory,
 * binds the parameters, applies paging and lists the rows.
 */
package dravedor.erp.gotmodel.table;

import dravedor.erp.framework.core.ObjectContainer;
import dravedor.erp.framework.data.DravedorHibernateSessionFactory;

import java.util.List;
import java.util.Map;

import org.hibernate.StatelessSession;
import org.hibernate.query.Query;

/**
 * 账套的DAO：每次查询从账套的会话工厂打开一个StatelessSession
 */
public class DAOStatelessSessionImpl implements DAO {
	private final String dataArea;

	public DAOStatelessSessionImpl(String dataArea) {
		this.dataArea = dataArea;
	}

	/**
	 * max不大于0时不限行数
	 */
	@Override
	@SuppressWarnings("rawtypes")
	public List getList(String hql, Map<String, Object> params, int first, int max) {
		// try-with-resources closes the session on return. list() has already loaded every row by
		// then, and entities from a stateless session are not attached to any persistence context.
		try (StatelessSession session = ObjectContainer.getInstance(DravedorHibernateSessionFactory.class, this.dataArea).openStatelessSession()) {
			Query query = session.createQuery(hql);
			if (params != null) {
				params.forEach(query::setParameter);
			}
			query.setFirstResult(first);
			if (max > 0) {
				query.setMaxResults(max);
			}
			return query.list();
		}
	}
}
