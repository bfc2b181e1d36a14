/*
 * Holds one where-condition entry: its compared value as a string, plus a status and a tag.
 * setValue builds that string from an object or a collection, and copy duplicates the fields by
 * reference.
 */
package dravedor.erp.gotmodel.query;

import dravedor.erp.gotmodel.util.SysDateHelper;
import dravedor.erp.gotmodel.util.SysDateTimeHelper;
import dravedor.erp.gotmodel.util.SysTimeHelper;

import java.io.Serializable;
import java.util.Collection;

public class QueryWhereItem extends QueryAbstractItem implements Serializable {

	private static final long serialVersionUID = 1L;

	public String fieldValue;
	
	/**
	 * and/or连接关系，不再使用
	 * @deprecated
	 */
	@Deprecated
	public QueryWhereAndOr andOr;

	@Deprecated
	public QueryWhereLeftBracket leftBracket;

	@Deprecated
	public QueryWhereRightBracket rightBracket;

	/**
	 * label字段，不再使用
	 * @deprecated
	 */
	@Deprecated
	public String label;
	
	public QueryWhereStatus status;


	public String tag;

	QueryWhereItem copy() {
		QueryWhereItem copy = new QueryWhereItem();
		copy.copyFrom(this);
		copy.fieldValue = this.fieldValue;
		
		copy.andOr = this.andOr;
		copy.leftBracket = this.leftBracket;
		copy.rightBracket = this.rightBracket;
		copy.label = this.label;
		copy.status = this.status;

		copy.tag = this.tag;
		return copy;
	}

	public void setValue(Object value) {
		// The sentinels are matched by identity, so only these exact empty date, time and datetime
		// instances become the "#null" marker; equal but distinct objects use toString.
		if (value == null || value == SysDateHelper.dateNull() || value == SysTimeHelper.timeNull()
				|| value == SysDateTimeHelper.dateTimeNull())
			this.fieldValue = "#null";
		else
			this.fieldValue = value.toString();
	}

	public void setValue(Collection<?> values) {
		// Each element gets a leading comma and the first comma is then cut, so [3, 7] gives
		// "3,7"; an empty collection gives "".
		StringBuffer valueBuffer = new StringBuffer();
		for (Object value : values) {
			valueBuffer.append(",").append(value.toString());
		}
		if(valueBuffer.length()>0){
			this.fieldValue = valueBuffer.substring(1);
		}else{
			this.fieldValue = "";
		}
	}
}
