/*
 * Holds one term of a value condition: a value, its and/or link to the previous term, and optional
 * opening and closing brackets. Shorter constructors leave the link at And and the brackets at
 * None.
 */
package dravedor.erp.gotmodel.form.remote;

import dravedor.erp.gotmodel.query.QueryWhereAndOr;
import dravedor.erp.gotmodel.query.QueryWhereLeftBracket;
import dravedor.erp.gotmodel.query.QueryWhereRightBracket;

import java.io.Serializable;

public class ValueConditionItem implements Serializable {
	private static final long serialVersionUID = 1L;
	
	public ValueConditionItem(String value){
		this.value = value;
	}
	public ValueConditionItem(QueryWhereAndOr andOr,String value){
		this.andOr = andOr;
		this.value = value;
	}
	public ValueConditionItem(QueryWhereLeftBracket leftBracket,
			QueryWhereAndOr andOr, String value, QueryWhereRightBracket rightBracket) {
		this.leftBracket = leftBracket;
		this.andOr = andOr;
		this.value = value;
		this.rightBracket = rightBracket;
	}
	/**
	 * These initializers run before each constructor body, so a constructor given a null link or
	 * bracket stores null over the default.
	 */
	public QueryWhereAndOr andOr = QueryWhereAndOr.And;
	public QueryWhereLeftBracket leftBracket = QueryWhereLeftBracket.None;
	public QueryWhereRightBracket rightBracket = QueryWhereRightBracket.None;
	public String value;

}
