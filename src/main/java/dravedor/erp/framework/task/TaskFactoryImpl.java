/*
 * Starts background tasks on java.util.Timer and, for data-area tasks, records them with the
 * TaskManager obtained from ObjectContainer for that data area. The public newTask overloads check
 * the scope, pick the data area or areas, and pass to private start methods. Each start method
 * configures the instance, creates its own Timer and schedules the task either once or at a fixed
 * rate, then registers it. A period of -1 marks a one-shot run. Every started task gets its own
 * Timer thread, and global tasks are never registered.
 */
package dravedor.erp.framework.task;

import dravedor.erp.framework.core.ObjectContainer;
import dravedor.erp.framework.core.ThreadConstants;
import dravedor.erp.framework.core.ThreadLocalManager;
import dravedor.erp.framework.data.DataArea;
import dravedor.erp.framework.data.DataAreaManager;
import dravedor.erp.framework.data.DataAreaSwitcher;
import dravedor.erp.framework.exception.ERPException;
import dravedor.erp.framework.exception.ERPExceptionType;
import dravedor.erp.framework.logging.Logger;
import dravedor.erp.framework.security.UserSession;

import java.util.Collection;
import java.util.Date;
import java.util.Timer;

/**
 * Starts DravedorTask subclasses on java.util.Timer. Each start creates its own Timer, so every
 * started task runs on its own background thread. Data-area tasks are registered with the
 * TaskManager of their data area; global tasks are registered nowhere.
 */
public class TaskFactoryImpl implements TaskFactory {
    private static Logger log = Logger.getLogger(TaskFactoryImpl.class);

    /*
     * (non-Javadoc)
     *
     * @see dravedor.erp.framework.task.TaskFactory#newTask(dravedor.erp.framework.task.TaskScope, java.lang.Class,
     * long)
     */
    @Override
    public <T extends DravedorTask> void newTask(TaskScope scope, Class<T> taskClass, long delay) {
        // Passing -1 as the period selects the one-shot branch in the start methods, so the task
        // runs once after delay milliseconds.
        newTask(scope, taskClass, delay, -1);
    }

    /*
     * (non-Javadoc)
     *
     * @see dravedor.erp.framework.task.TaskFactory#newTask(dravedor.erp.framework.task.TaskScope, java.lang.Class,
     * long, long)
     */
    @Override
    public <T extends DravedorTask> void newTask(TaskScope scope, Class<T> taskClass, long delay, long period) {
        // 若要启动多账套任务，则必须继承自DataAreaTask基类
        if ((scope == TaskScope.CurrentDataArea || scope == TaskScope.EveryDataArea) && !DataAreaTask.class.isAssignableFrom(taskClass)) {
            // Reached only for the two data-area scopes when the class does not extend
            // DataAreaTask. This check is what lets the later cast to DataAreaTask succeed. Global
            // scope is not checked here, so a class that isn't a GlobalTask fails only at the cast
            // inside startGlobalTask, where the error is wrapped in ERPException.
            throw new ERPException(ERPExceptionType.WARN, String.format("不能将%s启动为多账套任务：要启动多账套任务，%s必须继承自DataAreaTask基类！", taskClass.getSimpleName(), taskClass.getSimpleName()));
        }

        // The current data area is read here, on the caller's thread, and fixed on the task. A
        // scope that matches none of the three branches, including null, starts nothing and
        // returns normally.
        if (scope == TaskScope.CurrentDataArea) {
            startTaskForCurrentDataArea(ObjectContainer.getInstance(DataAreaManager.class).getCurrentDataArea(), taskClass, delay, period);
        } else if (scope == TaskScope.EveryDataArea) {
            startTaskForEveryDataArea(taskClass, delay, period);
        } else if (scope == TaskScope.Global) {
            startGlobalTask(taskClass, delay, period);
        }
    }

    /*
     * (non-Javadoc)
     *
     * @see dravedor.erp.framework.task.TaskFactory#newTask(dravedor.erp.framework.task.TaskScope, java.lang.Class,
     * java.util.Date)
     */
    @Override
    public <T extends DravedorTask> void newTask(TaskScope scope, Class<T> taskClass, Date startTime) {
        // Same as the delay form, but the single run happens at the given absolute time.
        newTask(scope, taskClass, startTime, -1);
    }

    /*
     * (non-Javadoc)
     *
     * @see dravedor.erp.framework.task.TaskFactory#newTask(dravedor.erp.framework.task.TaskScope, java.lang.Class,
     * java.util.Date, long)
     */
    @Override
    public <T extends DravedorTask> void newTask(TaskScope scope, Class<T> taskClass, Date startTime, long period) {
        // 若要启动多账套任务，则必须继承自DataAreaTask基类
        if ((scope == TaskScope.CurrentDataArea || scope == TaskScope.EveryDataArea) && !DataAreaTask.class.isAssignableFrom(taskClass)) {
            // The same guard as the delay form, so a data-area scope again requires a DataAreaTask
            // subclass.
            throw new ERPException(ERPExceptionType.WARN, String.format("不能将%s启动为多账套任务：要启动多账套任务，%s必须继承自DataAreaTask基类！", taskClass.getSimpleName(), taskClass.getSimpleName()));
        }

        if (scope == TaskScope.CurrentDataArea) {
            startTaskForCurrentDataArea(ObjectContainer.getInstance(DataAreaManager.class).getCurrentDataArea(), taskClass, startTime, period);
        } else if (scope == TaskScope.EveryDataArea) {
            startTaskForEveryDataArea(taskClass, startTime, period);
        } else if (scope == TaskScope.Global) {
            startGlobalTask(taskClass, startTime, period);
        }
    }

    /**
     * 为当期账套自动启动多账套后台任务
     *
     * @param <T>
     * @param dataArea 当前账套
     * @param taskClass 后台任务类
     * @param delay 延迟
     * @param period 每次执行间隔时间，当为-1时仅执行一次
     */
    private <T extends DravedorTask> void startTaskForCurrentDataArea(String dataArea, Class<T> taskClass, long delay, long period) {
        // Builds the instance with its no-argument constructor through Class.newInstance. A
        // failure in construction, scheduling or registration is wrapped in one ERPException that
        // names the class.
        try {
            log.info(String.format("为%s账套启动%s任务", dataArea, taskClass.getSimpleName()));
            DataAreaTask taskInstance = (DataAreaTask) taskClass.newInstance();
            taskInstance.period = period;
            taskInstance.setDataArea(dataArea);
            setCallerInfo(taskInstance);
            // Records when the task was set up, not when it first runs. With a delay of 5000, this
            // time comes about five seconds before the first run.
            taskInstance.setStartTime(System.currentTimeMillis());

            // A new Timer is created for each call, so each started task gets its own background
            // thread.
            Timer timer = new Timer();
            // -1 is the one-shot marker, and any other value becomes the fixed-rate period. Timer
            // rejects a period of zero or less, or a negative delay, with
            // IllegalArgumentException, which the catch below wraps.
            if (period == -1) {
                // 只执行一次
                taskInstance.setTaskMode(TaskMode.Onetime);
                timer.schedule(taskInstance, delay);
            } else {
                taskInstance.setTaskMode(TaskMode.Repeated);
                // Runs are timed from the first scheduled run. With a delay of 1000 and a period
                // of 60000, runs aim at 1 s, 61 s, 121 s and so on, even if one run is late.
                timer.scheduleAtFixedRate(taskInstance, delay, period);
            }

            // Registration follows scheduling, so a task whose scheduling throws never reaches the
            // TaskManager. That TaskManager is looked up by the data-area name.
            ObjectContainer.getInstance(TaskManager.class, dataArea).registerTask(taskInstance);
        } catch (Exception e) {
            throw new ERPException(String.format("启动多账套任务%s时出现错误！", taskClass.getSimpleName()), e);
        }
    }

    /**
     * 为当期账套自动启动多账套后台任务
     *
     * @param <T>
     * @param dataArea 当前账套
     * @param taskClass 后台任务类
     * @param startTime 在某个时间执行
     * @param period 每次执行间隔时间，当为-1时仅执行一次
     */
    private <T extends DravedorTask> void startTaskForCurrentDataArea(String dataArea, Class<T> taskClass, Date startTime, long period) {
        // Same steps as the delay form, but Timer is given an absolute Date. A start time already
        // in the past makes the one-shot run happen at once.
        try {
            log.info(String.format("为%s账套启动%s任务", dataArea, taskClass.getSimpleName()));
            DataAreaTask taskInstance = (DataAreaTask) taskClass.newInstance();
            taskInstance.period = period;
            taskInstance.setDataArea(dataArea);
            setCallerInfo(taskInstance);
            taskInstance.setStartTime(System.currentTimeMillis());

            Timer timer = new Timer();
            if (period == -1) {
                // 只执行一次
                taskInstance.setTaskMode(TaskMode.Onetime);
                timer.schedule(taskInstance, startTime);
            } else {
                taskInstance.setTaskMode(TaskMode.Repeated);
                // With a past startTime, fixed-rate scheduling runs the missed executions back to
                // back to catch up, then continues at the period.
                timer.scheduleAtFixedRate(taskInstance, startTime, period);
            }

            ObjectContainer.getInstance(TaskManager.class, dataArea).registerTask(taskInstance);
        } catch (Exception e) {
            throw new ERPException(String.format("启动多账套任务%s时出现错误！", taskClass.getSimpleName()), e);
        }
    }

    /**
     * 为当前账套启动DataAreaTask后台任务
     *
     * @param dataArea 账套
     * @param dataAreaTask 后台任务
     * @param delay 延迟
     * @param period 每次执行间隔时间，当为-1时仅执行一次
     */
    private void startTaskForCurrentDataArea(String dataArea, DataAreaTask dataAreaTask, long delay, long period) {
        // Configures a caller-supplied instance in place instead of creating one. A TimerTask can
        // be scheduled only once, so an instance already scheduled or cancelled makes Timer throw
        // IllegalStateException, which is wrapped below with the data-area name.
        try {
            log.info(String.format("为%s账套启动%s任务", dataArea, dataAreaTask.getClass().getSimpleName()));
            dataAreaTask.period = period;
            dataAreaTask.setDataArea(dataArea);
            setCallerInfo(dataAreaTask);
            dataAreaTask.setStartTime(System.currentTimeMillis());

            Timer timer = new Timer();
            if (period == -1) {
                dataAreaTask.setTaskMode(TaskMode.Onetime);
                timer.schedule(dataAreaTask, delay);
            } else {
                dataAreaTask.setTaskMode(TaskMode.Repeated);
                timer.scheduleAtFixedRate(dataAreaTask, delay, period);
            }

            ObjectContainer.getInstance(TaskManager.class, dataArea).registerTask(dataAreaTask);
        } catch (Exception e) {
            throw new ERPException(String.format("为%s账套启动任务%s时出现错误！", dataArea, dataAreaTask.getClass().getSimpleName()), e);
        }
    }

    /**
     * 为当前账套启动DataAreaTask后台任务
     *
     * @param dataArea 账套
     * @param dataAreaTask 后台任务
     * @param startTime 在某个时间执行
     * @param period 每次执行间隔时间，当为-1时仅执行一次
     */
    private void startTaskForCurrentDataArea(String dataArea, DataAreaTask dataAreaTask, Date startTime, long period) {
        // Date form of the caller-supplied variant: the same steps, and the same rule that an
        // instance can be scheduled only once.
        try {
            log.info(String.format("为%s账套启动%s任务", dataArea, dataAreaTask.getClass().getSimpleName()));
            dataAreaTask.period = period;
            dataAreaTask.setDataArea(dataArea);
            setCallerInfo(dataAreaTask);
            dataAreaTask.setStartTime(System.currentTimeMillis());

            Timer timer = new Timer();
            if (period == -1) {
                dataAreaTask.setTaskMode(TaskMode.Onetime);
                timer.schedule(dataAreaTask, startTime);
            } else {
                dataAreaTask.setTaskMode(TaskMode.Repeated);
                timer.scheduleAtFixedRate(dataAreaTask, startTime, period);
            }

            ObjectContainer.getInstance(TaskManager.class, dataArea).registerTask(dataAreaTask);
        } catch (Exception e) {
            throw new ERPException(String.format("为%s账套启动任务%s时出现错误！", dataArea, dataAreaTask.getClass().getSimpleName()), e);
        }
    }

    /**
     * 为每一个账套启动一个多账套后台任务
     *
     * @param <T>
     * @param taskClass 后台任务类
     * @param delay 延迟
     * @param period 每次执行间隔时间，当为-1时仅执行一次
     */
    private <T extends DravedorTask> void startTaskForEveryDataArea(Class<T> taskClass, long delay, long period) {
        try {
            // The data-area collection is fetched once. A separate instance and Timer are created
            // for each entry, so N data areas give N timer threads.
            Collection<DataArea> dataAreas = ObjectContainer.getInstance(DataAreaManager.class).getDataAreas();
            log.info(String.format("共有%s个账套需要启动%s任务", dataAreas.size(), taskClass.getSimpleName()));

            for (DataArea dataArea : dataAreas) {
                log.info(String.format("为%s账套启动%s任务", dataArea.getName(), taskClass.getSimpleName()));

                // 切换至对应的账套
                ObjectContainer.getInstance(DataAreaSwitcher.class, "6F8618FF-8B86-D011-B52D-00C06FC868FF").startUsingDataArea(dataArea.getName());
                // The switcher obtained under the fixed key has already switched to this data
                // area, so the constructor and setup run inside it. The finally block ends the
                // switch for the same name even when a step throws.
                try {
                    DataAreaTask taskInstance = (DataAreaTask) taskClass.newInstance();

                    taskInstance.period = period;
                    taskInstance.setDataArea(dataArea.getName());
                    setCallerInfo(taskInstance);
                    taskInstance.setStartTime(System.currentTimeMillis());

                    Timer timer = new Timer();
                    if (period == -1) {
                        // 只执行一次
                        taskInstance.setTaskMode(TaskMode.Onetime);
                        timer.schedule(taskInstance, delay);
                    } else {
                        taskInstance.setTaskMode(TaskMode.Repeated);
                        timer.scheduleAtFixedRate(taskInstance, delay, period);
                    }

                    // Each instance is registered with the TaskManager of its own data area, not
                    // with one shared manager.
                    ObjectContainer.getInstance(TaskManager.class, dataArea.getName()).registerTask(taskInstance);

                } finally {
                    // Ending the switch inside the loop keeps each iteration's start and end
                    // paired before the next data area is switched in.
                    ObjectContainer.getInstance(DataAreaSwitcher.class, "6F8618FF-8B86-D011-B52D-00C06FC868FF").endUsingDataArea(dataArea.getName());
                }
            }
        } catch (Exception e) {
            // A failure in one data area leaves the earlier ones started and registered, and skips
            // all later ones.
            throw new ERPException(String.format("启动多账套任务%s时出现错误！", taskClass.getSimpleName()), e);
        }
    }

    /**
     * 为每一个账套启动一个多账套后台任务
     *
     * @param <T>
     * @param taskClass 后台任务类
     * @param startTime 在某个时间执行
     * @param period 每次执行间隔时间，当为-1时仅执行一次
     */
    private <T extends DravedorTask> void startTaskForEveryDataArea(Class<T> taskClass, Date startTime, long period) {
        try {
            // Date form of the per-data-area loop; all instances share the same absolute start
            // time.
            Collection<DataArea> dataAreas = ObjectContainer.getInstance(DataAreaManager.class).getDataAreas();
            log.info(String.format("共有%s个账套需要启动%s任务", dataAreas.size(), taskClass.getSimpleName()));

            for (DataArea dataArea : dataAreas) {
                log.info(String.format("为%s账套启动%s任务", dataArea.getName(), taskClass.getSimpleName()));

                // 切换至对应的账套
                ObjectContainer.getInstance(DataAreaSwitcher.class, "6F8618FF-8B86-D011-B52D-00C06FC868FF").startUsingDataArea(dataArea.getName());
                // Same pairing as the delay form: start using the data area, build and schedule,
                // then end using it in finally.
                try {
                    DataAreaTask taskInstance = (DataAreaTask) taskClass.newInstance();

                    taskInstance.period = period;
                    taskInstance.setDataArea(dataArea.getName());
                    setCallerInfo(taskInstance);
                    taskInstance.setStartTime(System.currentTimeMillis());

                    Timer timer = new Timer();
                    if (period == -1) {
                        // 只执行一次
                        taskInstance.setTaskMode(TaskMode.Onetime);
                        timer.schedule(taskInstance, startTime);
                    } else {
                        taskInstance.setTaskMode(TaskMode.Repeated);
                        timer.scheduleAtFixedRate(taskInstance, startTime, period);
                    }

                    ObjectContainer.getInstance(TaskManager.class, dataArea.getName()).registerTask(taskInstance);
                } finally {
                    ObjectContainer.getInstance(DataAreaSwitcher.class, "6F8618FF-8B86-D011-B52D-00C06FC868FF").endUsingDataArea(dataArea.getName());
                }
            }
        } catch (Exception e) {
            throw new ERPException(String.format("启动多账套任务%s时出现错误！", taskClass.getSimpleName()), e);
        }
    }

    /**
     * 启动全局性任务
     *
     * @param taskClass
     * @param delay 延迟
     * @param period 每次执行间隔时间，当为-1时仅执行一次
     */
    private <T extends DravedorTask> void startGlobalTask(Class<T> taskClass, long delay, long period) {
        try {
            // Global tasks get no data area, caller info or start time, and no registration. The
            // cast throws ClassCastException, wrapped below, if the class isn't a GlobalTask.
            GlobalTask taskInstance = (GlobalTask) taskClass.newInstance();
            Timer timer = new Timer();
            taskInstance.period = period;

            if (period == -1) {
                // 只执行一次
                taskInstance.setTaskMode(TaskMode.Onetime);
                timer.schedule(taskInstance, delay);
            } else {
                taskInstance.setTaskMode(TaskMode.Repeated);
                timer.scheduleAtFixedRate(taskInstance, delay, period);
            }
        } catch (Exception e) {
            throw new ERPException(String.format("启动全局性任务%s时出现错误！", taskClass.getSimpleName()), e);
        }
    }

    /**
     * 启动全局性任务
     *
     * @param taskClass
     * @param startTime 在某一时刻执行
     * @param period 执行周期
     */
    private <T extends DravedorTask> void startGlobalTask(Class<T> taskClass, Date startTime, long period) {
        try {
            Timer timer = new Timer();
            // Same as the delay form of startGlobalTask, except scheduling uses the absolute
            // startTime.
            GlobalTask taskInstance = (GlobalTask) taskClass.newInstance();
            taskInstance.period = period;

            if (period == -1) {
                // 只执行一次
                taskInstance.setTaskMode(TaskMode.Onetime);
                timer.schedule(taskInstance, startTime);
            } else {
                taskInstance.setTaskMode(TaskMode.Repeated);
                timer.scheduleAtFixedRate(taskInstance, startTime, period);
            }
        } catch (Exception e) {
            throw new ERPException(String.format("启动全局性任务%s时出现错误！", taskClass.getSimpleName()), e);
        }
    }

    /**
     * 设置调用者信息
     *
     * @param task
     */
    private void setCallerInfo(DataAreaTask task) {
        // User id and session id are copied only when a session is bound to the calling thread.
        // Otherwise the task keeps whatever values it already held.
        if (UserSession.current() != null) {
            UserSession session = UserSession.current();
            task.setCallerUserId(session.getUserId());
            task.setCallerUserSessionId(session.getUserSessionId());
        }

        // Read from a thread-local, so this must run on the calling thread before the Timer thread
        // takes over. It is set even when the property is null.
        task.setCallerThreadId((String) ThreadLocalManager.getProperty(ThreadConstants.DRAVEDOR_SESSION_ID));
    }

    /*
     * (non-Javadoc)
     *
     * @see dravedor.erp.framework.task.TaskFactory#newTask(dravedor.erp.framework.task.DataAreaTask, long)
     */
    @Override
    public void newTask(DataAreaTask dataAreaTask, long delay) {
        // Uses the data area current on the caller's thread. No scope check is needed, since the
        // parameter is already a DataAreaTask.
        startTaskForCurrentDataArea(ObjectContainer.getInstance(DataAreaManager.class).getCurrentDataArea(), dataAreaTask, delay, -1);
    }

    /*
     * (non-Javadoc)
     *
     * @see dravedor.erp.framework.task.TaskFactory#newTask(dravedor.erp.framework.task.DataAreaTask, long, long)
     */
    @Override
    public void newTask(DataAreaTask dataAreaTask, long delay, long period) {
        // Repeats at a fixed rate unless period is -1; the same single-schedule rule for instances
        // applies.
        startTaskForCurrentDataArea(ObjectContainer.getInstance(DataAreaManager.class).getCurrentDataArea(), dataAreaTask, delay, period);
    }

    /*
     * (non-Javadoc)
     *
     * @see dravedor.erp.framework.task.TaskFactory#newTask(dravedor.erp.framework.task.DataAreaTask, java.util.Date)
     */
    @Override
    public void newTask(DataAreaTask dataAreaTask, Date startTime) {
        // One-shot run at the given time in the caller's current data area.
        startTaskForCurrentDataArea(ObjectContainer.getInstance(DataAreaManager.class).getCurrentDataArea(), dataAreaTask, startTime, -1);
    }

    /*
     * (non-Javadoc)
     *
     * @see dravedor.erp.framework.task.TaskFactory#newTask(dravedor.erp.framework.task.DataAreaTask, java.util.Date,
     * long)
     */
    @Override
    public void newTask(DataAreaTask dataAreaTask, Date startTime, long period) {
        // Fixed-rate run from startTime in the caller's current data area; -1 still means run
        // once.
        startTaskForCurrentDataArea(ObjectContainer.getInstance(DataAreaManager.class).getCurrentDataArea(), dataAreaTask, startTime, period);
    }
}
