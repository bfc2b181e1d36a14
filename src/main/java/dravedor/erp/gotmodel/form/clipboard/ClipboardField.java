/*
 * Holds one clipboard column: data field, type, label, display length and decimal count. The two
 * numeric settings have chainable setters and default to zero.
 */
package dravedor.erp.gotmodel.form.clipboard;

import java.io.Serializable;

public class ClipboardField implements Serializable {
	private static final long serialVersionUID = 1L;
	@Deprecated
	public String dataField;
	@Deprecated
	public ClipboardFieldType fieldType;
	@Deprecated
	public String label;
	@Deprecated
	public int displayLength;
	@Deprecated
	public int numOfDecimals;

	public ClipboardField setDisplayLength(int displayLength) {
		this.displayLength = displayLength;
		return this;
	}

	public ClipboardField setNumOfDecimals(int numOfDecimals) {
		this.numOfDecimals = numOfDecimals;
		return this;
	}
}
