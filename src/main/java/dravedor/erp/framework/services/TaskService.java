/*
 * Lists the current data area's background tasks and cancels one by its service id.
 */
package dravedor.erp.framework.services;

import dravedor.erp.framework.task.DataAreaTask;

import java.util.List;

/**
 * 当前账套的后台任务服务
 */
public interface TaskService {
	List<DataAreaTask> getTasks();

	/**
	 * 按服务标识取消任务，找不到时抛出ERPException
	 */
	boolean cancelTask(String serviceId);
}
