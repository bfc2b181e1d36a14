/*
 * Lists and cancels the tasks of the current data area's TaskManager. cancelTask matches on
 * serviceId, recycles the first match and returns true.
 */
package dravedor.erp.framework.services;

import dravedor.erp.framework.data.DataAreaObjectContainer;
import dravedor.erp.framework.exception.ERPException;
import dravedor.erp.framework.exception.ERPExceptionType;
import dravedor.erp.framework.task.DataAreaTask;
import dravedor.erp.framework.task.TaskManager;

import java.util.List;

/**
 * 任务管理系统
 *
 */
public class TaskServiceImpl implements TaskService {

    @Override
    public List<DataAreaTask> getTasks() {

        TaskManager tm = DataAreaObjectContainer.getCurrentDataAreaInstance(TaskManager.class);
        return tm.getTasks();

    }

    @Override
    public boolean cancelTask(String serviceId) {

        for (DataAreaTask task : getTasks()) {
            if (task.getServiceId().equals(serviceId)) {
                TaskManager tm = DataAreaObjectContainer.getCurrentDataAreaInstance(TaskManager.class);
                tm.recycleTask(task);
                return true;
            }
        }

        // When no task has the given serviceId an ERROR ERPException is thrown, so cancelTask
        // never returns false.
        throw new ERPException(ERPExceptionType.ERROR, "未找到serviceId为" + serviceId + "的task");

    }

}
