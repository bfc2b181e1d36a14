/*
 * DataAreaTask.run recycles Onetime tasks after they run; Repeated ones are not recycled there.
 */
package dravedor.erp.framework.task;

/**
 * 后台任务的执行方式
 */
public enum TaskMode {
	Onetime, Repeated
}
