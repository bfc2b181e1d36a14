/*
 * Passes the got directory to the base event; no accessor is defined here.
 */
package dravedor.erp.gotmodel.event;

import dravedor.erp.framework.event.ApplicationEvent;

import java.io.File;

/**
 * 整个GOT模型加载后发出，事件发出源为模型的got目录
 */
public class InitializeGlobalEvent extends ApplicationEvent {
	public InitializeGlobalEvent(File gotDir) {
		super(gotDir);
	}
}
