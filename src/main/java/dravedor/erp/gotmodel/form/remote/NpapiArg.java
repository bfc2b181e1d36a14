/*
 * Serializable call description made of a function name, its argument array and the name of a
 * return method.
 */
package dravedor.erp.gotmodel.form.remote;

import java.io.Serializable;

public class NpapiArg implements Serializable {
	private static final long serialVersionUID = 1L;
	public String functionName;
	public Object[] args;
	public String returnMethod;
}
