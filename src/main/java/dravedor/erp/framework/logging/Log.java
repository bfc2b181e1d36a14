/*
 * Builds log records for server starts and service dispatches and inserts each one immediately.
 * Each method copies its arguments into a fresh bean and calls insert once.
 */
package dravedor.erp.framework.logging;

import dravedor.erp.framework.logging.bean.Log_ServerStart;
import dravedor.erp.framework.logging.bean.Log_ServiceDispatcher;
import dravedor.erp.framework.logging.utils.DateTimeUtils;
import dravedor.erp.framework.logging.utils.ReflectionUtils;

import java.lang.reflect.Method;
import java.sql.Time;
import java.util.Date;

/**
 * 写入日志库的服务器日志，写入失败不外抛
 */
public final class Log {

	/**
	 * 记录一次服务器启动
	 */
	public static void logServerStart(String serverStartId, String frameworkVersion, boolean isDebug, boolean isWebDynamic,
			Date startedTime, String iPAddress, String hostName, String operationSystem, String remark) {
		// A new record is built per call; nothing is batched.
		Log_ServerStart record = new Log_ServerStart();
		record.setServerStartId(serverStartId);
		record.setFrameworkVersion(frameworkVersion);
		record.setIsDebug(isDebug);
		record.setIsWebDynamic(isWebDynamic);
		// All three time fields come from the same millisecond value, so the formatted string, the
		// date and the time always agree.
		record.setStartDateTime(DateTimeUtils.formatToMillisecond(startedTime));
		record.setStartDate(new java.sql.Date(startedTime.getTime()));
		record.setStartTime(new Time(startedTime.getTime()));
		record.setiPAddress(iPAddress);
		record.setHostName(hostName);
		record.setOperationSystem(operationSystem);
		record.setRemark(remark);
		record.insert();
	}

	/**
	 * 记录一次ServiceDispatcher调用；类名取实例的类，无实例时取方法的声明类，method可为null
	 */
	public static void logServiceDispatcher(String serverStartId, String dataArea, String userId, String userName,
			String clientSessionId, String requestUUID, Date startTime, long duration, Method method, Object instance,
			Object reserved) {
		Log_ServiceDispatcher record = new Log_ServiceDispatcher();
		record.setServerStartId(serverStartId);
		record.setDataArea(dataArea);
		record.setUserId(userId);
		record.setUserName(userName);
		record.setClientSessionId(clientSessionId);
		record.setRequestUUID(requestUUID);
		record.setStartDateTime(DateTimeUtils.formatToMillisecond(startTime));
		record.setDuration(duration);
		// The runtime class of the instance is preferred, so a subclass is logged rather than the
		// method's declaring class; with neither instance nor method, no class name is set.
		if (instance != null) {
			record.setClassName(instance.getClass().getName());
		} else if (method != null) {
			record.setClassName(method.getDeclaringClass().getName());
		}
		record.setMethodSign(ReflectionUtils.getMethodSign(method));
		record.insert();
	}
}
