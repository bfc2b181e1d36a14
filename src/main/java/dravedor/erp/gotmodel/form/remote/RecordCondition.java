/*
 * Serializable list of RecordConditionItem entries, starting empty. addItem appends one entry
 * without checking for duplicates and returns this for chaining.
 */
package dravedor.erp.gotmodel.form.remote;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class RecordCondition implements Serializable{
	private static final long serialVersionUID = 1L;
	public List<RecordConditionItem> items = new ArrayList<RecordConditionItem>();
	public RecordCondition addItem(RecordConditionItem item){
		items.add(item);
		return this;
	}
	
}
