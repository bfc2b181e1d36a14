/*
 * Reads per-control authority rows for a menu item from the current data area's database, filtered
 * by user group or by user. Both public methods delegate to getList, which runs one native query
 * and turns each row into a two-key map.
 */
package dravedor.erp.gotmodel.form.load;

import dravedor.erp.framework.data.DataAreaObjectContainer;
import dravedor.erp.framework.data.DravedorHibernateSessionFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.hibernate.StatelessSession;

/**
 * 控件权限保存在当前账套数据库的sys_formitemauthority表中（home/sql/formauthority.sql），
 * 每个控件一项：formItemId、authority
 */
public class FormAuthorityManagerImpl implements FormAuthorityManager {

	@Override
	public List<?> getFormItemAuthorityListByUserGroup(String userGroupId, String menuItemId) {
		return getList("userGroupId", userGroupId, menuItemId);
	}

	@Override
	public List<?> getFormItemAuthorityListByUser(String userId, String menuItemId) {
		return getList("userId", userId, menuItemId);
	}

	/**
	 * column is one of the two fixed names passed by the public methods and is spliced into the
	 * SQL text; both ids are bound as parameters.
	 */
	private List<?> getList(String column, String id, String menuItemId) {
		DravedorHibernateSessionFactory sessionFactory = DataAreaObjectContainer.getCurrentDataAreaInstance(DravedorHibernateSessionFactory.class);
		List<?> rows;
		// list() materializes the rows before try-with-resources closes the session.
		try (StatelessSession session = sessionFactory.openStatelessSession()) {
			rows = session.createNativeQuery("select formItemId, authority from sys_formitemauthority where menuItemId = :menuItemId and "
					+ column + " = :id order by formItemId").setParameter("menuItemId", menuItemId).setParameter("id", id).list();
		}
		// Null rather than an empty list signals that no authority is set.
		if (rows.isEmpty()) {
			return null;
		}
		List<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
		// Each row is an Object[] in select order: index 0 is formItemId, index 1 is authority;
		// the list keeps the formItemId ordering.
		for (Object row : rows) {
			HashMap<String, Object> authority = new HashMap<String, Object>();
			authority.put("formItemId", ((Object[]) row)[0]);
			authority.put("authority", ((Object[]) row)[1]);
			list.add(authority);
		}
		return list;
	}
}
