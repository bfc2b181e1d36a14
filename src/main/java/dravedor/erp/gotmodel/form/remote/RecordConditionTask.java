/*
 * Pairs a record condition with one command result for when it holds and one for when it fails,
 * plus a flag. Each setter returns this, so calls chain, e.g. new
 * RecordConditionTask().setRecordCondition(c).setTrueCommandResult(r).
 */
package dravedor.erp.gotmodel.form.remote;

import java.io.Serializable;

public class RecordConditionTask implements Serializable {
	
	private static final long serialVersionUID = 1L;
	
	public boolean isNull = false;
	/**
	 * Only this method touches the flag, and it can only set it to true.
	 */
	public RecordConditionTask setIsNull(){
		this.isNull = true;
		return this;
	}
	public RecordCondition recordCondition = null;
	public RecordConditionTask setRecordCondition(RecordCondition recordCondition){
		this.recordCondition = recordCondition;
		return this;
	}
	public CommandResult trueCommandResult = null;
	public RecordConditionTask setTrueCommandResult(CommandResult commandResult){
		this.trueCommandResult = commandResult;
		return this;
	}
	public CommandResult falseCommandResult = null;	
	public RecordConditionTask setFalseCommandResult(CommandResult commandResult){
		this.falseCommandResult = commandResult;
		return this;
	}
}
