/*
 * Base class for form screen events. It records the form id and passes that id up as the event
 * source. It also keeps the command argument. Each event creates its own CommandResult, so
 * getCommandResult never returns null and listeners of one event share that result.
 */
package dravedor.erp.gotmodel.event.form;

import dravedor.erp.framework.event.ApplicationEvent;
import dravedor.erp.gotmodel.form.remote.CommandArg;
import dravedor.erp.gotmodel.form.remote.CommandResult;

/**
 * Form画面事件公共父类
 *
 */
abstract class FormEvent extends ApplicationEvent {
	private final String formId;
    private final CommandArg commandArg;
	/**
	 * Created here rather than passed in, unlike the result in the data source events.
	 */
	private CommandResult commandResult = new CommandResult();
	
	/**
	 * 创建Form画面事件，事件发出源等于formId
	 * @param formId Form画面编号
	 * @param arg Command调用参数
	 */
	public FormEvent(String formId, CommandArg arg) {
		super(formId);
		this.formId = formId;
        this.commandArg = arg;
	}
	
	/**
	 * 获取Form画面编号
	 * @return Form画面编号
	 */
	public String getFormId() { return this.formId; }
    
    /** 获取Command调用参数*/
    public CommandArg getCommandArg() { return this.commandArg; }
	
	/** 获取Command执行结果对象 */
	public CommandResult getCommandResult() { return this.commandResult; }
}
