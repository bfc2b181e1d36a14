/*
 * Serializable radio option that pairs an id with its display label.
 */
package dravedor.erp.gotmodel.form.plugins.radio;

import java.io.Serializable;

public class RadioItem implements Serializable {

	private static final long serialVersionUID = 1L;
	
	public String id ;
	public String label ;
	
	public RadioItem(String id, String label) {
		this.id = id;
		this.label = label;
	}

	
}
