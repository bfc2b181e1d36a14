/*
 * Checks the two ways a Command is made: parsed from client XML, or built in code with createNew
 * and createInstance. It checks the command type derived from the class and method. Resolving type
 * names with getClass happens only after FrameworkManager is registered and initialised.
 */
package dravedor.erp.framework.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import dravedor.erp.HomeTestBase;

import java.util.Arrays;

import org.dom4j.DocumentHelper;
import org.junit.jupiter.api.Test;

class CommandHelperTest extends HomeTestBase {

	@Test
	void buildsCommandFromClientXml() throws Exception {
		String xml = "<Command><Class><Type>service</Type><Name>dravedor.erp.framework.services.UserSessionService</Name>"
				+ "<InstanceType/><InstanceId/></Class><Method><Name>login</Name><ReturnType>UserSession</ReturnType>"
				+ "<Args><a type=\"String\" value=\"admin\"/><a type=\"long\" value=\"7\"/></Args></Method></Command>";
		// Argument types and values are read from the type and value attributes of each <a>, in
		// document order, into two parallel lists.
		Command command = CommandHelper.createCommand(DocumentHelper.parseText(xml).getRootElement());
		assertEquals("service", command.classType);
		assertEquals("UserSession", command.returnType);
		assertEquals(Arrays.asList("String", "long"), command.argType);
		assertEquals(Arrays.asList("admin", "7"), command.argValue);
		// UserSessionService.login is mapped to CommandType.Login.
		assertEquals(CommandType.Login, command.getCommandType());

		FrameworkManager.registerObjects();
		// getClass is called only after registration and init, while createCommand above ran
		// before them.
		FrameworkManager.init();
		// Primitive names resolve to primitive classes and simple names such as String to their
		// java.lang class. An unknown name throws ClassNotFoundException.
		assertEquals(long.class, CommandHelper.getClass("long"));
		assertEquals(String.class, CommandHelper.getClass("String"));
		assertThrows(ClassNotFoundException.class, () -> CommandHelper.getClass("NoSuchType"));
	}

	@Test
	void buildsCommandsInProgram() {
		Command command = CommandHelper.createNew("service", "dravedor.erp.framework.services.DataAreaService", "getDataAreas", "String");
		// createNew sets instanceType to "new".
		assertEquals("new", command.instanceType);
		assertEquals(CommandType.GetDataAreas, command.getCommandType());
		// appendArg returns the command, so calls chain. An argument given without a type is
		// listed as "String", which the assertion on the two types below shows.
		command.appendArg("x").appendArg(1, "int");
		assertEquals(Arrays.asList("String", "int"), command.argType);

		Command onObject = CommandHelper.createInstance(new Object(), "toString", "String");
		// A command made on an existing object has no class name, and its type falls back to
		// BizCall.
		assertNull(onObject.className);
		assertEquals(CommandType.BizCall, onObject.getCommandType());
		assertEquals(CommandType.ClientLogging,
				CommandHelper.createNew("service", "dravedor.erp.framework.services.ClientLoggingService", "saveLog", "void").getCommandType());
	}
}
