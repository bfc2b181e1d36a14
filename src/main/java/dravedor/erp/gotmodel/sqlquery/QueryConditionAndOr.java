/*
 * Connector that joins a standard query condition to the previous one.
 */
package dravedor.erp.gotmodel.sqlquery;

public enum QueryConditionAndOr {
	And, Or
}
