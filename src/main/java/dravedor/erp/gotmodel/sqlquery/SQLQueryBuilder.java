/*
 * Standard query helpers; condition values are split by delegating to QueryBuilder.split, so both
 * share one parser.
 */
package dravedor.erp.gotmodel.sqlquery;

import dravedor.erp.gotmodel.query.QueryBuilder;

import java.util.List;

/**
 * 标准查询的构造
 */
public class SQLQueryBuilder {
	/**
	 * 按最外层的逗号拆分条件值，规则同QueryBuilder.split
	 */
	public static List<String> splitConditionValue(String conditionValue) {
		return QueryBuilder.split(conditionValue);
	}
}
