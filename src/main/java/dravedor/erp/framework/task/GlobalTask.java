package dravedor.erp.framework.task;

/**
 * 全局后台任务，不属于任何账套
 */
public abstract class GlobalTask extends DravedorTask {
}
