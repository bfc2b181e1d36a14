/*
 * Connector before a condition item; only Or emits ' or '.
 */
package dravedor.erp.gotmodel.query;

public enum QueryWhereAndOr {
	And, Or
}
