/*
 * Ordered list of value terms; addItem appends one and returns this, so terms chain and keep
 * insertion order.
 */
package dravedor.erp.gotmodel.form.remote;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ValueCondition implements Serializable {
	private static final long serialVersionUID = 1L;
	
	public List<ValueConditionItem> items = new ArrayList<ValueConditionItem>();
	
	public ValueCondition addItem(ValueConditionItem valueConditionItem){
		this.items.add(valueConditionItem);
		return this;
	}

}
