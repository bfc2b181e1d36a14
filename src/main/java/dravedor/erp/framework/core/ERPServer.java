/*
 * Starts, stops and reloads the server in fixed phases. start prepares a temporary working
 * directory, registers objects for the framework, server and model managers, then initialises them
 * in the same order. It then sets up data areas, loads solutions and starts the web layer. Last it
 * marks the server started, logs the startup and publishes ServerStartedEvent. A failure at any
 * step is logged and start returns false; earlier steps are not undone. stop publishes
 * ServerStoppedEvent and then tears down the web layer, data areas, model, server manager and
 * framework. reload runs only the data area, model and server manager teardown.
 */
package dravedor.erp.framework.core;

import dravedor.erp.framework.event.ApplicationEventHelper;
import dravedor.erp.framework.event.ServerStartedEvent;
import dravedor.erp.framework.event.ServerStoppedEvent;
import dravedor.erp.framework.logging.Log;
import dravedor.erp.framework.logging.Logger;
import dravedor.erp.framework.logging.utils.DateTimeUtils;
import dravedor.erp.framework.util.FileUtils;
import dravedor.erp.gotmodel.core.GOTModelManager;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Date;
import java.util.Properties;
import java.util.UUID;

import javax.servlet.ServletContext;

public class ERPServer {
	private static Logger log = Logger.getLogger(ERPServer.class);

	/**
	 * Returns true only when every step completed; because Throwable is caught, errors also come
	 * back as false instead of propagating.
	 */
	public static boolean start(ServletContext servletContext)
	{
		try
		{
			log.info("DravedorERP开始启动...");
			prepareStart();
			// All three managers finish registering before any init call runs.
			FrameworkManager.registerObjects();
			ERPServerManager.registerObjects(servletContext);
			GOTModelManager.registerObjects();

			FrameworkManager.init();
			ERPServerManager.init();
			GOTModelManager.init();

			ERPServerManager.initializeDataAreas();
			ObjectContainer.getInstance(SolutionLoaderManager.class).loadSolutions();
			ERPServerManager.initializeWeb();
			finishStart();
			log.info("DravedorERP启动成功!");
			return true;
		} catch (Throwable e)
		{
			log.error("DravedorERP启动错误", e);
			return false;
		} finally
		{
			// Runs after both success and failure.
			System.gc();
		}
	}

	private static void prepareStart()
	{
		System.setProperty("druid.mysql.usePingMethod","false");
		// The DravedorERP folder under the system temp directory is deleted on each start, so
		// nothing in it survives a restart.
		File tempDir = new File(System.getProperty("java.io.tmpdir"), "DravedorERP");
		try
		{
			if (tempDir.exists())
			{
				FileUtils.deleteDirectory(tempDir);
			}
		} catch (IOException e)
		{
			// If deletion fails, this run uses a new folder named by a random UUID under the temp
			// directory.
			File newTempDir = new File(System.getProperty("java.io.tmpdir"), UUID.randomUUID().toString());
			log.warn(
					String.format("创建工作目录%s出现错误，临时重定向工作目录位置%s", tempDir.getAbsolutePath(), newTempDir.getAbsolutePath()),
					e);
			tempDir = newTempDir;
		}
		tempDir.mkdirs();
		FileUtils.setTempDirectory(tempDir);
	}

	private static void finishStart()
	{
		// The start time is set before logServerStartup, which reads it for both log records.
		ServerStat.getStat().setStarted(true);
		ServerStat.getStat().setServerStartedTime(new Date(System.currentTimeMillis()));
		logServerStartup();
		ApplicationEventHelper.publishApplicationEvent(new ServerStartedEvent());
	}

	private static void logServerStartup()
	{
		String iPAddress;
		String hostName;
		try
		{
			InetAddress inetAddress = InetAddress.getLocalHost();
			iPAddress = inetAddress.getHostAddress();
			hostName = inetAddress.getHostName();
		} catch (UnknownHostException e)
		{
			// When the local host cannot be resolved, both fields use the same placeholder so the
			// log line keeps its shape.
			iPAddress = "unknown host";
			hostName = "unknown host";
		}
		String separator = "|";
		StringBuilder logMessageBuilder = new StringBuilder();
		// statId, startTime, version, isDebug, iPAddress, hostName, operationSystem
		logMessageBuilder.append(ServerStat.getStat().getServerStatId()).append(separator)
				.append(DateTimeUtils.formatToMillisecond(ServerStat.getStat().getServerStartedTime())).append(separator)
				.append(FrameworkVersion.getInstance().getVersion()).append(separator)
				.append(FrameworkEnvironment.isDebug()).append(separator).append(iPAddress)
				.append(separator).append(hostName).append(separator).append(System.getProperty("os.name"))
				.append(" ").append(System.getProperty("os.version"));
		// Writes one pipe-joined line, for example statId|startTime|version|false|ip|host|osName
		// osVersion.
		Logger.getLogger("dravedor.erp.framework.logging.Startup").info(logMessageBuilder.toString());

		Properties props = System.getProperties(); // 获得系统属性
		String operationSystem = props.getProperty("os.name") + "/" + props.getProperty("os.version");
		Log.logServerStart(ServerStat.getStat().getServerStatId(), FrameworkVersion.getInstance().getVersion(),
				FrameworkEnvironment.isDebug(), false,
				ServerStat.getStat().getServerStartedTime(), iPAddress,
				hostName, operationSystem, ""
		);
	}

	public static void stop()
	{
		// The stop event is published before any teardown step runs.
		ApplicationEventHelper.publishApplicationEvent(new ServerStoppedEvent());
		ERPServerManager.destroyWeb();
		ERPServerManager.destroyDataAreas();
		GOTModelManager.destroyModel();
		ERPServerManager.destroy();
		FrameworkManager.destroy();
		log.info("DravedorERP关闭");
	}

	public static void reload()
	{
		// reload ERP server资源
		ERPServerManager.destroyDataAreas();
		GOTModelManager.destroyModel();
		ERPServerManager.destroy();
	}

}
