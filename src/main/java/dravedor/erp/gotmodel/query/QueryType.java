/*
 * Result shape; createQueryHqlObject picks Properties exactly when fields are given.
 */
package dravedor.erp.gotmodel.query;

/**
 * 查询结果的形式：Properties为按字段别名的Map行，Record为整条记录
 */
public enum QueryType {
	Properties, Record
}
