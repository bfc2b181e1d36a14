/*
 * A query item that summarises values. It adds an aggregation type, a constant for the Const type,
 * and up to two HAVING texts joined by an and/or connector. copy duplicates every field, and init
 * skips the table-field lookup for types that need no field.
 */
package dravedor.erp.gotmodel.sqlquery;

import java.io.Serializable;

/**
 * 标准查询项分组表达式基类<br>
 * 描述:包括表达式项和字段项,用于数值汇总<br>
 */
public class QueryAggregationItem extends QueryAbstractItem implements
		Serializable // 序列化
{
	private static final long serialVersionUID = 1L;
	/** 数据汇总方式 */
	public QueryAggregationType aggregationType;
	/** 常量值(aggregationType为Const时使用) */
	public Object constValue;
	
	
	public String having;
	
	public QueryConditionAndOr havingAndOr;
	
	public String having2;
	
	/**
	 * The copy is shallow: constValue still refers to the same object.
	 */
	public QueryAggregationItem copy(){
		QueryAggregationItem copy = new QueryAggregationItem();
		copy.copyFrom(this);
		copy.aggregationType = this.aggregationType;
		copy.constValue = this.constValue;
		copy.having = this.having;
		copy.havingAndOr = this.havingAndOr;
		copy.having2 = this.having2;
		return copy;
	}

	@Override
	public void init() {
		// Count, Const and JoinField need no table field. Every other type, including a null
		// aggregationType, runs the inherited lookup.
		if (!(aggregationType == QueryAggregationType.Count
				|| aggregationType == QueryAggregationType.Const
				|| aggregationType == QueryAggregationType.JoinField)) {
			super.init();
		}
	}
	
	/**
	 * Returns this so the setter calls can be chained.
	 */
	public QueryAggregationItem setHaving(String having){
		this.having = having;
		return this;
	}
	
	/**
	 * Sets the connector and the second HAVING text together, because the connector only makes
	 * sense with a second clause.
	 */
	public QueryAggregationItem setHaving2(QueryConditionAndOr havingAndOr,String having){
		this.havingAndOr = havingAndOr;
		this.having2 = having;
		return this;
	}
}
