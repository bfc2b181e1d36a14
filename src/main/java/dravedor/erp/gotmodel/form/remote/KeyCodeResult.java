/*
 * Serializable key code and modifier flags, defaulting to -1 and false, together with the editor's
 * value.
 */
package dravedor.erp.gotmodel.form.remote;

import java.io.Serializable;

public class KeyCodeResult implements Serializable {
	private static final long serialVersionUID = 1L;
	public int keyCode = -1;
	public boolean ctrlKey =false;
	public boolean shiftKey =false;
	public String editorValue;
}
