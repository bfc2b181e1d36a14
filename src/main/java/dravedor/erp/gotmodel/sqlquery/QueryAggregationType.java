/*
 * Aggregation a query column may apply, from counting to joined fields.
 */
package dravedor.erp.gotmodel.sqlquery;

/**
 * 数据汇总方式：Count、Const、JoinField不对应表字段
 */
public enum QueryAggregationType {
	Count, Sum, Avg, Max, Min, Const, JoinField
}
