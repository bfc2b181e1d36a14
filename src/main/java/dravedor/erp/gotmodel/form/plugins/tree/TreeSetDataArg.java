/*
 * Serializable tree content with untyped data; expanddeep defaults to 0, and expandNodeId and
 * selectedId default to null.
 */
package dravedor.erp.gotmodel.form.plugins.tree;

import java.io.Serializable;

public class TreeSetDataArg implements Serializable {

	private static final long serialVersionUID = 1L;

	public Object data ;
	
	public int expanddeep = 0 ;
	
	public String expandNodeId = null ;
	
	public String selectedId = null ;
}
