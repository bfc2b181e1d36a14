/*
 * Holds data area tasks; DataAreaTask.run calls recycleTask on its own data area's manager after a
 * one-time run.
 */
package dravedor.erp.framework.task;

import java.util.List;

/**
 * 账套的后台任务列表（每个账套一个）
 */
public interface TaskManager {
	List<DataAreaTask> getTasks();

	List<DataAreaTask> getTasks(String dataArea);

	void registerTask(DataAreaTask task);

	void removeTask(DataAreaTask task);

	void removeTasks(String dataArea);

	/**
	 * 取消任务，从列表移除，并注销其服务会话
	 */
	void recycleTask(DataAreaTask task);

	void recycleTasks(String dataArea);
}
