/*
 * Serializable message text and title; both start as empty strings, not null.
 */
package dravedor.erp.gotmodel.form.remote;

import java.io.Serializable;

public class ShowInfoArg implements Serializable {

	private static final long serialVersionUID = 1L;

	public String info = "";
	
	public String title = "";
	
}
