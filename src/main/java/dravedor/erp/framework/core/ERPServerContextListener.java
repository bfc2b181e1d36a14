/*
 * Ties the ERP server to the servlet context lifecycle: it starts on initialization, and on
 * destruction it stops the server before releasing database resources.
 */
package dravedor.erp.framework.core;

import dravedor.erp.framework.data.DatabaseManager;

import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

/**
 * Web应用启动时启动DravedorERP，关闭时停止服务器并释放数据库资源
 */
public class ERPServerContextListener implements ServletContextListener {

	@Override
	public void contextInitialized(ServletContextEvent event) {
		ERPServer.start(event.getServletContext());
	}

	@Override
	public void contextDestroyed(ServletContextEvent event) {
		ERPServer.stop();
		DatabaseManager.contextDestroyed();
	}
}
