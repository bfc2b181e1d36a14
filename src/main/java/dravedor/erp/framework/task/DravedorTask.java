/*
 * Base for background tasks: run just delegates to runTask, and DataAreaTask overrides run to wrap
 * that call in its data area setup.
 */
package dravedor.erp.framework.task;

import java.util.TimerTask;

/**
 * 后台任务，由TaskFactory按计时器启动
 */
public abstract class DravedorTask extends TimerTask {
	/** 执行间隔（毫秒），-1表示只执行一次 */
	protected long period;

	/**
	 * Null until set; DataAreaTask treats anything other than Onetime as not to recycle.
	 */
	private TaskMode taskMode;

	public TaskMode getTaskMode() { return this.taskMode; }

	public void setTaskMode(TaskMode taskMode) { this.taskMode = taskMode; }

	/**
	 * 任务的工作
	 */
	public abstract void runTask();

	@Override
	public void run() {
		runTask();
	}
}
