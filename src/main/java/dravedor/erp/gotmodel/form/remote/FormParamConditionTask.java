/*
 * Serializable pairing of a form parameter condition with two command results, one for the true
 * branch and one for the false branch. The fields are filled through setters that return this.
 */
package dravedor.erp.gotmodel.form.remote;

import java.io.Serializable;

public class FormParamConditionTask implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * All three fields start null. Each setter assigns its field and returns this for chaining.
	 */
	public FormParamCondition formParamCondition=null;
	public CommandResult trueCommandResult=null;
	public CommandResult falseCommandResult=null;
	public FormParamConditionTask setFormParamCondition(FormParamCondition formParamCondition)
	  {
	    this.formParamCondition = formParamCondition;
	    return this;
	  }
	 
	  public FormParamConditionTask setTrueCommandResult(CommandResult trueCommandResult)
	  {
	    this.trueCommandResult = trueCommandResult;
	    return this;
	  }
	 
	  public FormParamConditionTask setFalseCommandResult(CommandResult falseCommandResult)
	  {
	    this.falseCommandResult = falseCommandResult;
	    return this;
	  }
}
