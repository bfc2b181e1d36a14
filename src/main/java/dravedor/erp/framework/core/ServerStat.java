/*
 * Holds one process-wide run state whose id is replaced each time the state moves to started, so
 * callers can tell one server run from the next.
 */
package dravedor.erp.framework.core;

import java.util.Date;
import java.util.UUID;

/**
 * 服务器运行状态，每次启动一个编号
 */
public final class ServerStat {
	private static final ServerStat stat = new ServerStat();

	private volatile String serverStatId = UUID.randomUUID().toString();
	private volatile boolean started;
	private volatile Date serverStartedTime;

	public static ServerStat getStat() { return stat; }

	public String getServerStatId() { return this.serverStatId; }

	public boolean isStarted() { return this.started; }

	/**
	 * 每次启动时取新的编号
	 */
	public void setStarted(boolean started) {
		// Only a change from false to true draws a new id. Calling with true twice keeps the
		// current id, and stopping keeps it as well.
		if (started && !this.started) {
			this.serverStatId = UUID.randomUUID().toString();
		}
		this.started = started;
	}

	public Date getServerStartedTime() { return this.serverStartedTime; }

	public void setServerStartedTime(Date serverStartedTime) { this.serverStartedTime = serverStartedTime; }
}
