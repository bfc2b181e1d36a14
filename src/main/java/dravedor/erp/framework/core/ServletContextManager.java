/*
 * Keeps the web application's ServletContext, given once at construction, and returns it from the
 * getter.
 */
package dravedor.erp.framework.core;

import javax.servlet.ServletContext;

/**
 * 保存Web应用的ServletContext（Spring根上下文挂在其上）
 */
public class ServletContextManager {
	private final ServletContext servletContext;

	public ServletContextManager(ServletContext servletContext) {
		this.servletContext = servletContext;
	}

	public ServletContext getServletContext() {
		return this.servletContext;
	}
}
