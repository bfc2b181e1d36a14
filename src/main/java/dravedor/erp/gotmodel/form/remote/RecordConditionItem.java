/*
 * Holds one serializable term of a record condition: a field name, the value to compare it with,
 * the and/or link to the term before it, and optional opening and closing brackets for grouping.
 * Constructors that omit the link or brackets keep the field defaults.
 */
package dravedor.erp.gotmodel.form.remote;

import dravedor.erp.gotmodel.query.QueryWhereAndOr;
import dravedor.erp.gotmodel.query.QueryWhereLeftBracket;
import dravedor.erp.gotmodel.query.QueryWhereRightBracket;

import java.io.Serializable;

public class RecordConditionItem implements Serializable{
	private static final long serialVersionUID = 1L;

	public RecordConditionItem(String fieldName,String fieldValue){
		this.fieldName = fieldName;
		this.fieldValue = fieldValue;
	}
	public RecordConditionItem(QueryWhereAndOr andOr,String fieldName,String fieldValue){
		this.andOr = andOr;
		this.fieldName = fieldName;
		this.fieldValue = fieldValue;
	}
	public RecordConditionItem(QueryWhereLeftBracket leftBracket,
			QueryWhereAndOr andOr, String fieldName, String fieldValue,
			QueryWhereRightBracket rightBracket) {
		this.leftBracket = leftBracket;
		this.andOr = andOr;
		this.fieldName = fieldName;
		this.fieldValue = fieldValue;
		this.rightBracket = rightBracket;
	}
	/**
	 * Field initializers run before each constructor body, so the two-argument constructor yields
	 * an And term with no brackets.
	 */
	public QueryWhereAndOr andOr = QueryWhereAndOr.And;
	public QueryWhereLeftBracket leftBracket = QueryWhereLeftBracket.None;
	public QueryWhereRightBracket rightBracket = QueryWhereRightBracket.None;
	public String fieldName;
	public String fieldValue;
}
