/*
 * Mutable holder describing one invocation: target class, instance, method, arguments and return
 * type. getCommandType classifies it by exact class and method names into login, logout, data area
 * listing, client logging or an ordinary business call. The appendArg methods create the argument
 * lists when needed and return this, so calls can be chained.
 */
package dravedor.erp.framework.core;

import java.util.ArrayList;
import java.util.List;

public class Command {
	
	public String requestUUID;
	
	public String classType, className;
	
	public String instanceType, instanceId;
	
	public Object instance;
	
	public String methodName;
	
	/**
	 * argType and argValue are parallel lists: entry i of argType names the type of entry i of
	 * argValue.
	 */
	public List<String> argType;
	public List<Object> argValue;
	public String returnType;
	
	public CommandType getCommandType()
	{
		// Checks run in order and the first match wins. UserSessionService with "getSessions"
		// falls through to BizCall, ClientLoggingService with any method gives ClientLogging, and
		// a null className gives BizCall.
		if("dravedor.erp.framework.services.UserSessionService".equals(this.className)
				&& ("login".equals(this.methodName) || "loginByToken".equals(this.methodName))){
			return CommandType.Login;
		}
		else if("dravedor.erp.framework.services.UserSessionService".equals(this.className)
				&& "logout".equals(this.methodName)){
			return CommandType.Logout;
		}
		else if("dravedor.erp.framework.services.DataAreaService".equals(this.className)
				&& "getDataAreas".equals(this.methodName)){
			return CommandType.GetDataAreas;
		}
		else if("dravedor.erp.framework.services.ClientLoggingService".equals(this.className)){
			return CommandType.ClientLogging;
		}
		else{
			return CommandType.BizCall;
		}
	}
	
	
	public Command appendArg(Object value)
	{
		if(this.argType == null)
		{
			this.argType = new ArrayList<String>();
		}
		if(this.argValue == null)
		{
			this.argValue = new ArrayList<Object>();
		}
		// The type is recorded as "String" whatever the value's class, so appendArg(5) pairs
		// "String" with an Integer.
		this.argType.add("String");
		this.argValue.add(value);
		return this;
	}
	
	public Command appendArg(Object value, String argType)
	{
		if(this.argType == null)
		{
			this.argType = new ArrayList<String>();
		}
		if(this.argValue == null)
		{
			this.argValue = new ArrayList<Object>();
		}
		this.argType.add(argType);
		this.argValue.add(value);
		return this;
	}
}
