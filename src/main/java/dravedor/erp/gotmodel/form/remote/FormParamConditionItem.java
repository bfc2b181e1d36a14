/*
 * One term of a form parameter condition: the parameter source to test, a value, and how the term
 * joins the previous one through and/or and brackets.
 */
package dravedor.erp.gotmodel.form.remote;

import dravedor.erp.gotmodel.query.QueryWhereAndOr;
import dravedor.erp.gotmodel.query.QueryWhereLeftBracket;
import dravedor.erp.gotmodel.query.QueryWhereRightBracket;

import java.io.Serializable;

public class FormParamConditionItem implements Serializable {
	private static final long serialVersionUID = 1L;
	public FormParamType type;
	public enum FormParamType{
		ParamString,
		MenuItemId,
		CallerMenuItemId,
		CallerLookupField
	}
	public String value;
	/**
	 * By default a term joins with And and carries neither a left nor a right bracket.
	 */
	public QueryWhereAndOr andOr = QueryWhereAndOr.And;
	public QueryWhereLeftBracket leftBracket = QueryWhereLeftBracket.None;
	public QueryWhereRightBracket rightBracket = QueryWhereRightBracket.None;
}
