/*
 * Serializable pair naming a data source and one field in it.
 */
package dravedor.erp.gotmodel.form.remote;

import java.io.Serializable;

public class ShowFieldArg implements Serializable {

	private static final long serialVersionUID = 1L;

	public String dataSourceName;
	
	public String fieldName;

}
