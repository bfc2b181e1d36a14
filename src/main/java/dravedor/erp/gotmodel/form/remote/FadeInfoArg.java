/*
 * Serializable argument holding a label and display settings for a fading message, with defaults
 * for timing, colors and corner radius.
 */
package dravedor.erp.gotmodel.form.remote;

import java.io.Serializable;

public class FadeInfoArg implements Serializable {
	private static final long serialVersionUID = 1L;
	public String label = null;
	public boolean center = false;
	public long duration = 1500;
	public long pause = 1000;
	public long labelColor = 0x000;
	public long bgColor = 0xffffce;
	public long cornerRadius = 7;
}
