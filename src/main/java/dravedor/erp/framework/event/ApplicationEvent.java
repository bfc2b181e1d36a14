package dravedor.erp.framework.event;

/**
 * 应用事件的基类
 */
public abstract class ApplicationEvent {
	private final Object source;
	private final long timestamp = System.currentTimeMillis();

	public ApplicationEvent(Object source) {
		this.source = source;
	}

	/** 事件发出源 */
	public Object getSource() { return this.source; }

	/** 事件发生时间 */
	public long getTimestamp() { return this.timestamp; }
}
