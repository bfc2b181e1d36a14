/*
 * Serializable holder of a node id and its string data.
 */
package dravedor.erp.gotmodel.form.plugins.tree;

import java.io.Serializable;

public class TreeNodeAddArg implements Serializable {

	private static final long serialVersionUID = 1L;

	public String id ;
	public String data ;
}
