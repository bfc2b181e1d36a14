/*
 * Result of createQueryHqlObject: the HQL text, its named parameters and the result shape.
 */
package dravedor.erp.gotmodel.query;

import java.util.Map;

/**
 * 由QueryTable生成的HQL及其命名参数
 */
public class QueryHqlObject {
	public String hql;
	public Map<String, Object> params;
	public QueryType queryType;
}
