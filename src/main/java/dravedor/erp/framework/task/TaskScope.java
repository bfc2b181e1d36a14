/*
 * Passed to TaskFactory's class-based newTask forms to choose where a task runs.
 */
package dravedor.erp.framework.task;

/**
 * 后台任务的范围
 */
public enum TaskScope {
	CurrentDataArea, EveryDataArea, Global
}
