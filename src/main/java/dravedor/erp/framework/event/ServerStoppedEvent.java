/*
 * Signals that the server is stopping, using the value of ServerStat.getStat() as its source.
 */
package dravedor.erp.framework.event;

import dravedor.erp.framework.core.ServerStat;

/**
 * 服务器即将关闭事件
 */
public class ServerStoppedEvent extends ApplicationEvent {
	public ServerStoppedEvent() {
		super(ServerStat.getStat());
	}
}
