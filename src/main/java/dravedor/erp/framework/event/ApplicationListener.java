/*
 * Receives events of the type named by its type argument.
 */
package dravedor.erp.framework.event;

/**
 * 应用事件侦听接口，按类型参数接收事件
 */
public interface ApplicationListener<E extends ApplicationEvent> {
	void onApplicationEvent(E event);
}
