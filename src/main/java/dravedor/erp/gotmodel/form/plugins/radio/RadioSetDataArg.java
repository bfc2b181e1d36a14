/*
 * Serializable radio group content: a label, a layout that defaults to horizontal, and an ordered
 * item list.
 */
package dravedor.erp.gotmodel.form.plugins.radio;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class RadioSetDataArg implements Serializable {

	private static final long serialVersionUID = 1L;
	public RadioLayout layout = RadioLayout.horizontal ;
	public String label ;
	public List<RadioItem> items = new ArrayList<RadioItem>() ;
	/**
	 * Returns this so calls chain: new
	 * RadioSetDataArg().setLabel("x").addItem("a","A").addItem("b","B") yields two items in
	 * insertion order.
	 */
	public RadioSetDataArg addItem(String id, String label){
		RadioItem radioItem = new RadioItem(id, label) ;
		items.add(radioItem) ;
		return this ; 
	}
	public RadioSetDataArg setLayout(RadioLayout layout){
		this.layout = layout ;
		return this ;
	}
	public RadioSetDataArg setLabel(String label){
		this.label = label ;
		return this ;
	}
	
}
