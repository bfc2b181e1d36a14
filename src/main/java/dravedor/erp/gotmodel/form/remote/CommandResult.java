/*
 * Collects client commands in call order, each a command name plus an optional argument; both add
 * methods return this, so calls chain and whole results can be appended.
 */
package dravedor.erp.gotmodel.form.remote;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 远程调用返回给客户端的结果：客户端依次执行的命令（Cmd中的命令名及其参数，如OpenFormArg、Dialog、ShowInfoArg）
 */
public class CommandResult implements Serializable {
	private static final long serialVersionUID = 1L;

	public List<ClientCommand> commands = new ArrayList<ClientCommand>();

	/**
	 * 添加一个客户端命令
	 * @param cmd 命令名（Cmd）
	 * @param arg 命令参数，没有时为null
	 */
	public CommandResult addCommand(String cmd, Object arg) {
		ClientCommand command = new ClientCommand();
		command.cmd = cmd;
		command.arg = arg;
		commands.add(command);
		return this;
	}

	/**
	 * 把另一结果的命令接在本结果的命令之后，null时不变
	 */
	public CommandResult addCommandResult(CommandResult result) {
		// Skipping itself keeps a result from appending its own list, which would double every
		// command.
		if (result != null && result != this) {
			commands.addAll(result.commands);
		}
		return this;
	}

	public static class ClientCommand implements Serializable {
		private static final long serialVersionUID = 1L;

		public String cmd;
		public Object arg;
	}
}
