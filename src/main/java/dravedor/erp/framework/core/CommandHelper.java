/*
 * Builds Command objects from parameters or from an XML element, and resolves type names to
 * classes. Names registered through addClassType take priority. Any other name is loaded through
 * the current thread's context class loader. The registry is one static HashMap shared by every
 * caller.
 */
package dravedor.erp.framework.core;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.dom4j.Element;

public class CommandHelper {

	/**
	 * Maps a type name to a class; registering the same name again replaces the earlier class.
	 */
	private static Map<String, Class<?>> mapClass = new HashMap<String, Class<?>>();
	
	public static void addClassType(String type, Class<?> cls)
	{
		mapClass.put(type, cls);
	}
	
	public static Class<?> getClass(String type) throws ClassNotFoundException
	{
		Class<?> classType = mapClass.get(type);
		if(classType == null)
		{
			// An unregistered name must be a full binary class name; if loading fails,
			// ClassNotFoundException is thrown. The loaded class is not added to the map.
			classType = Thread.currentThread().getContextClassLoader().loadClass(type);
		}
		return classType;
	}
	
	private static Command createCommand(String classType, String className, String instanceType, String instanceId, String methodName, String returnType, Object instance)
	{
		Command command = new Command();
		command.classType = classType;
		command.className = className;
		command.instanceType = instanceType;
		command.instanceId = instanceId;
		command.methodName = methodName;
		command.returnType = returnType;
		command.instance = instance;
		return command;
	}
	
	public static Command createNew(String classType, String className, String methodName, String returnType)
	{
		// Marks the command with instance type "new" and leaves the instance id and instance
		// empty.
		return createCommand(classType, className, "new", null, methodName, returnType, null);
	}
	

	public static Command createInstance(Object instance, String methodName, String returnType)
	{
		// Only the instance, method and return type are set; the class fields stay null.
		return createCommand(null, null, null, null, methodName, returnType, instance);
	}
	
	/**
	 * Expects a Class element with Type, Name, InstanceType and InstanceId children, and a Method
	 * element with Name, ReturnType and Args. A missing Class, Method or Args element throws
	 * NullPointerException, while a missing leaf gives null.
	 */
	public static Command createCommand(Element xml)
	{
		Command command = new Command();
		Element eClass = xml.element("Class");
		
		command.classType = eClass.elementText("Type");
		command.className = eClass.elementText("Name");
		command.instanceType = eClass.elementText("InstanceType");
		command.instanceId = eClass.elementText("InstanceId");
		
		Element eMethod = xml.element("Method");
		
		command.methodName = eMethod.elementText("Name");
		command.returnType = eMethod.elementText("ReturnType");
		Element eArgs = eMethod.element("Args");
		int argCount = eArgs.elements().size();
		command.argType = new ArrayList<String>();
		command.argValue = new ArrayList<Object>();
		for(int i = 0; i < argCount; i++)
		{
			// Every child of Args becomes one argument whatever its tag, and its value stays the
			// raw "value" attribute string.
			Element child = (Element)eArgs.elements().get(i);
			command.argType.add(child.attributeValue("type"));
			command.argValue.add(child.attributeValue("value"));
		}
		return command;
	}
}
