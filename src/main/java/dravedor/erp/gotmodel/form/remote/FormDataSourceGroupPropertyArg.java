/*
 * Serializable holder of one group property name constant, with an empty inner class for values.
 */
package dravedor.erp.gotmodel.form.remote;

import java.io.Serializable;

public class FormDataSourceGroupPropertyArg implements Serializable {
	private static final long serialVersionUID = 1L;
	
	public class Names {
		public final static String FLICK_TIME = "flickTime";
	}
	public class Values {
		
	}
}
