/*
 * Serializable tree command: opr holds an operation name, such as the SET_DATA, ADD_NODE or
 * SELECT_NODE constants here, and arg holds an untyped value for it.
 */
package dravedor.erp.gotmodel.form.plugins.tree;

import java.io.Serializable;

public class TreeRefreshArg implements Serializable {

	private static final long serialVersionUID = 1L;
	public String opr ;
	public Object arg ;
	
	public static final String SET_DATA = "SET_DATA" ;
	public static final String SET_ICONS = "SET_ICONS" ;
	public static final String ADD_NODE = "ADD_NODE" ;
	public static final String DELETE_NODE = "DELETE_NODE" ;
	
	public static final String UPDATE_NODE = "UPDATE_NODE" ;
	
	public static final String SELECT_NODE = "SELECT_NODE" ;

	
}
