/*
 * Serializable string key and value, with no defaults or checks.
 */
package dravedor.erp.gotmodel.form.remote;

import java.io.Serializable;

public class StringKeyValue implements Serializable {
	private static final long serialVersionUID = 1L;
	
	public String key;
	
	public String value;
}
