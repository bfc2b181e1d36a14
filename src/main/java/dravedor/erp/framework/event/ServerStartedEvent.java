/*
 * Signals that the server has started, using the value of ServerStat.getStat() as its source.
 */
package dravedor.erp.framework.event;

import dravedor.erp.framework.core.ServerStat;

/**
 * 服务器启动完成事件
 */
public class ServerStartedEvent extends ApplicationEvent {
	public ServerStartedEvent() {
		super(ServerStat.getStat());
	}
}
