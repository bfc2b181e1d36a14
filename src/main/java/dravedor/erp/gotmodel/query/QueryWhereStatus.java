/*
 * Lists the three states a where item's status field can hold.
 */
package dravedor.erp.gotmodel.query;

public enum QueryWhereStatus {
	Open,

	Lock,

	Hide
}
