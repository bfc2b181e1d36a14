/*
 * Base class for events, carrying the object that raised them.
 */
package dravedor.erp.framework.event;

/**
 * 应用事件的基类
 */
public abstract class ApplicationEvent {
	private final Object source;

	public ApplicationEvent(Object source) {
		this.source = source;
	}

	/** 事件发出源 */
	public Object getSource() { return this.source; }
}
