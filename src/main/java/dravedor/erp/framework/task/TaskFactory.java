/*
 * Starts tasks either from a class plus a TaskScope or from a prepared DataAreaTask, after a delay
 * or at a Date, with or without a period.
 */
package dravedor.erp.framework.task;

import java.util.Date;

/**
 * 启动后台任务：period为-1时只执行一次
 */
public interface TaskFactory {
	<T extends DravedorTask> void newTask(TaskScope scope, Class<T> taskClass, long delay);

	<T extends DravedorTask> void newTask(TaskScope scope, Class<T> taskClass, long delay, long period);

	<T extends DravedorTask> void newTask(TaskScope scope, Class<T> taskClass, Date startTime);

	<T extends DravedorTask> void newTask(TaskScope scope, Class<T> taskClass, Date startTime, long period);

	/**
	 * These forms take an instance, so fields such as its data area can be set on it before it
	 * starts.
	 */
	void newTask(DataAreaTask dataAreaTask, long delay);

	void newTask(DataAreaTask dataAreaTask, long delay, long period);

	void newTask(DataAreaTask dataAreaTask, Date startTime);

	void newTask(DataAreaTask dataAreaTask, Date startTime, long period);
}
