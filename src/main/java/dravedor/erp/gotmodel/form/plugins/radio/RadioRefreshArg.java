/*
 * Serializable message pairing an operation name in opr, such as the SET_DATA or SELECT_ITEM
 * constants, with an untyped arg and an int rowsOrColumns.
 */
package dravedor.erp.gotmodel.form.plugins.radio;

import java.io.Serializable;

public class RadioRefreshArg implements Serializable {

	private static final long serialVersionUID = 1L;
	public String opr ;
	public Object arg ;

	public static final String SET_DATA = "SET_DATA" ;
	public static final String SELECT_ITEM = "SELECT_ITEM" ;
	public int rowsOrColumns ;
	
}
