/*
 * One condition in a standard query: the inherited field information plus a trimmed text value, an
 * And/Or connector, and left and right brackets for grouping that default to None.
 */
package dravedor.erp.gotmodel.sqlquery;

/**
 * 标准查询条件项类<br>
 */
public class QueryConditionItem extends QueryAbstractItem {
	/** 值 */
	private String value;
	/** 逻辑运算符,And/Or */
	private QueryConditionAndOr andOr;
	
	/**左括号,默认为None*/
	private QueryConditionBracket leftBracket = QueryConditionBracket.None;
	/**右括号,默认为None*/
	private QueryConditionBracket rightBracket = QueryConditionBracket.None;

	public String getValue() {
		return value;
	}

	/**
	 * Accepts any object and stores its toString() text trimmed. For example, Integer 5 becomes
	 * "5", " a " becomes "a", and null stays null.
	 */
	public void setValue(Object value) {
		if(value==null){
			this.value=null;
		}else
		this.value = value.toString().trim();
	}

	public QueryConditionAndOr getAndOr() {
		return andOr;
	}

	public void setAndOr(QueryConditionAndOr andOr) {
		this.andOr = andOr;
	}

	public QueryConditionBracket getLeftBracket() {
		return leftBracket;
	}

	public void setLeftBracket(QueryConditionBracket leftBracket) {
		this.leftBracket = leftBracket;
	}

	public QueryConditionBracket getRightBracket() {
		return rightBracket;
	}

	public void setRightBracket(QueryConditionBracket rightBracket) {
		this.rightBracket = rightBracket;
	}
}
