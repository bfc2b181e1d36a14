package dravedor.erp.gotmodel.table;

import java.util.List;
import java.util.Map;

/**
 * 账套的数据访问对象，每个账套一个
 */
public interface DAO {
	/**
	 * 执行HQL查询
	 * @param hql HQL语句
	 * @param params 命名参数
	 * @param first 第一行的位置
	 * @param max 最多行数
	 */
	@SuppressWarnings("rawtypes")
	List getList(String hql, Map<String, Object> params, int first, int max);
}
