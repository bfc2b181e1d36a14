/*
 * Serializable key code with Ctrl and Shift flags and a flag for preventing the key's input.
 */
package dravedor.erp.gotmodel.form.remote;

import java.io.Serializable;

public class KeyCodeArg implements Serializable {
	private static final long serialVersionUID = 1L;
	public int keyCode; 
	public boolean ctrlKey;
	public boolean shiftKey;
	public boolean preventKeyIn;
}
