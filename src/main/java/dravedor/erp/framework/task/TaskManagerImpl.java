/*
 * Keeps an in-memory list of registered data-area tasks, and every list access is synchronized on
 * this instance. Removing a task only drops its list entry. Recycling also cancels the task and
 * removes the user session stored under the task's service id.
 */
package dravedor.erp.framework.task;

import dravedor.erp.framework.core.ObjectContainer;
import dravedor.erp.framework.logging.Logger;
import dravedor.erp.framework.security.UserSession;
import dravedor.erp.framework.security.UserSessionManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 后台任务管理
 * 
 */
public class TaskManagerImpl implements TaskManager {
    /**
     * Holds tasks of every data area in registration order, and keeps duplicates.
     */
    private List<DataAreaTask> tasks = new ArrayList<DataAreaTask>();
    private static Logger log = Logger.getLogger(TaskManagerImpl.class);

    /*
     * (non-Javadoc)
     * 
     * @see dravedor.erp.framework.task.TaskManager#getTasks()
     */
    @Override
    public synchronized List<DataAreaTask> getTasks() {
        // Returns a copy, so callers can iterate it while tasks are registered or removed.
        return new ArrayList<DataAreaTask>(tasks);
    }

    /*
     * (non-Javadoc)
     * 
     * @see dravedor.erp.framework.task.TaskManager#getTasks(java.lang.String)
     */
    @Override
    public synchronized List<DataAreaTask> getTasks(String dataArea) {
        List<DataAreaTask> dataAreaTasks = new ArrayList<DataAreaTask>();

        for (DataAreaTask task : tasks) {
            // A task whose data area is null throws NullPointerException here. A null argument
            // matches nothing and yields an empty list.
            if (task.getDataArea().equals(dataArea)) {
                dataAreaTasks.add(task);
            }
        }

        return dataAreaTasks;
    }

    /*
     * (non-Javadoc)
     * 
     * @see dravedor.erp.framework.task.TaskManager#registerTask(dravedor.erp.framework.task.DataAreaTask)
     */
    @Override
    public synchronized void registerTask(DataAreaTask task) {
        log.info(String.format("为%s账套注册后台任务：%s", task.getDataArea(), task.getTaskName()));
        tasks.add(task);
    }

    /*
     * (non-Javadoc)
     * 
     * @see dravedor.erp.framework.task.TaskManager#removeTask(dravedor.erp.framework.task.DataAreaTask)
     */
    @Override
    public synchronized void removeTask(DataAreaTask task) {
        log.info(String.format("移除%s账套的后台任务：%s", task.getDataArea(), task.getTaskName()));
        // List.remove drops only the first equal entry, so a task registered twice stays listed
        // once. Removing a task that is not listed only logs.
        tasks.remove(task);
    }

    /*
     * (non-Javadoc)
     * 
     * @see dravedor.erp.framework.task.TaskManager#removeTasks(java.lang.String)
     */
    @Override
    public synchronized void removeTasks(String dataArea) {
        log.info(String.format("移除%s账套的所有后台任务", dataArea));
        // Loops over the copy that getTasks returns, so removing entries does not hit
        // ConcurrentModificationException. The lock is reentrant, so the nested synchronized calls
        // don't block.
        List<DataAreaTask> dataAreaTasks = getTasks(dataArea);
        for (DataAreaTask task : dataAreaTasks) {
            removeTask(task);
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see dravedor.erp.framework.task.TaskManager#recycleTask(dravedor.erp.framework.task.DataAreaTask)
     */
    @Override
    public void recycleTask(DataAreaTask task) {
        // Not synchronized itself, but it calls the synchronized removeTask. Cancelling first
        // stops the timer from scheduling further runs before the entry is dropped.
        log.info(String.format("回收后台任务：%s", task.getTaskName()));
        // 取消任务
        task.cancel();

        // 移除任务列表
        removeTask(task);

        // 注销用户会话
        UserSessionManager sessionManager = ObjectContainer.getInstance(UserSessionManager.class, task.getDataArea());
        // The session is found by the task's service id in that data area's session manager, then
        // removed.
        UserSession session = sessionManager.getSession(task.getServiceId());
        sessionManager.removeSession(session);
    }

    /*
     * (non-Javadoc)
     * 
     * @see dravedor.erp.framework.task.TaskManager#recycleTasks(java.lang.String)
     */
    @Override
    public void recycleTasks(String dataArea) {
        log.info(String.format("回收%s账套的所有后台任务", dataArea));
        List<DataAreaTask> dataAreaTasks = getTasks(dataArea);

        // Iterates a copy, so each recycle can remove its entry from the list without disturbing
        // the loop.
        for (DataAreaTask task : dataAreaTasks) {
            recycleTask(task);
        }
    }
}
