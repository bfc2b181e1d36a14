/*
 * Serializable timer settings: an id, a form command with its argument as text, a delay and a
 * repeat count.
 */
package dravedor.erp.gotmodel.form.remote;

import java.io.Serializable;

public class TimerArg implements Serializable {
	private static final long serialVersionUID = 1L;
	
	public String timerId;
	
	public String formCmd;
	
	public String formCmdArgObject;
	
	public long delay;
	
	public long repeatCount;
}
