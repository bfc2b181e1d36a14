/*
 * Runs client commands against framework objects through reflection, and runs code as a given user
 * on worker threads. The public callWithCommand sends client-logging commands aside. Every other
 * command goes to the private overload, which sets the layer class loader and per-call
 * thread-local ids, validates the license and enforces maintenance mode and login. It then calls
 * getResult, which resolves the target class and instance from classType/className, converts the
 * arguments and invokes the method, usually inside DravedorSessionTemplate. The
 * runService/supplyService family wraps work in CompletableFuture and, on the worker thread, sets
 * up a service identity for the user. Afterwards it removes that thread's session and clears its
 * thread locals.
 */
package dravedor.erp.framework.core;

import com.alibaba.fastjson.JSONArray;

import dravedor.erp.framework.data.DataAreaHelper;
import dravedor.erp.framework.data.DataAreaManager;
import dravedor.erp.framework.data.DravedorSessionCallBack;
import dravedor.erp.framework.data.DravedorSessionTemplate;
import dravedor.erp.framework.exception.ERPException;
import dravedor.erp.framework.exception.ERPExceptionType;
import dravedor.erp.framework.exception.ExceptionConstants;
import dravedor.erp.framework.exception.ExceptionPolicy;
import dravedor.erp.framework.exception.LoginFailException;
import dravedor.erp.framework.license.LicenseManager;
import dravedor.erp.framework.logging.Log;
import dravedor.erp.framework.logging.Logger;
import dravedor.erp.framework.logging.utils.DateTimeUtils;
import dravedor.erp.framework.logging.utils.ReflectionUtils;
import dravedor.erp.framework.security.SessionType;
import dravedor.erp.framework.security.UserSession;
import dravedor.erp.framework.security.UserSessionManager;
import dravedor.erp.framework.services.ClientLoggingService;
import dravedor.erp.framework.services.UserSessionService;
import dravedor.erp.framework.util.ClassUtils;
import dravedor.erp.gotmodel.core.LayeredGOTEntityManager;

import java.lang.reflect.Array;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Date;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.function.Supplier;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public final class ServiceDispatcher {
	/**
	 * Used for this class's debug and error messages; the per-call access line in log_callOut goes
	 * to a separately named logger.
	 */
	private static Logger log = Logger.getLogger(ServiceDispatcher.class);
	
	/**
	 * Stamps the session's last-call suffix so a failed call still closes the window opened by
	 * setSessionLastCallPrefix, reports the failure to SysDebugHelper, then applies the service
	 * exception policy; if the policy returns normally, callWithCommand returns null.
	 */
	private static void handleException(Exception e){
		setSessionLastCallSuffix();
		SysDebugHelper.getInstance().clientCallOut(e);
		ExceptionPolicy.handleException(e,ExceptionConstants.SERVICE_EXCEPTION_POLICY);
	}
	
	/**
	 * Acts only on the method name saveLog; any other method name does nothing. The first argument
	 * is read as a map from category key to JSONArray, and each of the seven keys is forwarded to
	 * its ClientLoggingService method; a missing key passes null to that method.
	 */
	private static void clientLogging(Command command){
		if(command.methodName.equals("saveLog")){
			Map<String,JSONArray> clientLogs = (Map<String, JSONArray>) command.argValue.get(0);
			ObjectContainer.getInstance(ClientLoggingService.class).clientBehavior(clientLogs.get("operate"));
			ObjectContainer.getInstance(ClientLoggingService.class).clientException(clientLogs.get("errorInfo"));
			ObjectContainer.getInstance(ClientLoggingService.class).clientNetworkRequest(clientLogs.get("rpcCall"));
			ObjectContainer.getInstance(ClientLoggingService.class).clientNetworkError(clientLogs.get("rpcCallError"));
			ObjectContainer.getInstance(ClientLoggingService.class).clientPerformanceTiming(clientLogs.get("PerformanceTiming"));
			ObjectContainer.getInstance(ClientLoggingService.class).clientPerformanceMemory(clientLogs.get("PerformanceMemory"));
			ObjectContainer.getInstance(ClientLoggingService.class).clientPerformanceXmlHttpRequest(clientLogs.get("PerformanceXmlHttpRequest"));
		}
	}
	
	/**
	 * Invoke Method with a Command object
	 */
	public static final Object callWithCommand(Command command){
		log.debug(String.format("进入public callWithCommand，调用方法为:" + command.classType + "," + command.className + "," + command.methodName));
		
		// Client logging runs before any license, maintenance or session check, and its errors are
		// only logged, so it always returns null to the client.
		if(command.getCommandType() == CommandType.ClientLogging){
			try{
				clientLogging(command);
			}catch(Throwable e){
				log.error("客户端日志记录异常", e);
			}
			return null;
		}
		try{
			// GetDataAreas is invoked without the DravedorSessionTemplate wrapper; every other
			// command type gets it (Login is wrapped regardless, see getResult).
			if(command.getCommandType() == CommandType.GetDataAreas){
				return callWithCommand(command, false);
			}else{
				return callWithCommand(command, true);
			}
			
		}catch (Exception e) {
			handleException(e);
			return null;
		}
	}
	
	
	/**
	 * 不推荐使用，可使用runAsyncService(String userId, Runnable runnable)
	 */
	@Deprecated // 不推荐使用，可使用runAsyncService(String userId, Runnable runnable)
	public static CompletableFuture<Void> runAsyncService(String dataArea, String userId, Runnable runnable){
		// The dataArea argument is not used: runService drops it, and the work runs under the
		// default data area on a second async task that this task blocks on.
		return CompletableFuture.runAsync(()->{
			runService(dataArea, userId, runnable);
		});
	}
	
	/**
	 * 新建线程异步执行runnable，使用默认dataArea
	 * @param userId 指定运行的用户
	 */
	public static CompletableFuture<Void> runAsyncService(String userId, Runnable runnable) {
		// The default data area is looked up on the caller's thread before scheduling; with no
		// executor, runAsync uses the common ForkJoinPool.
		String dataArea =  ObjectContainer.getInstance(DataAreaManager.class).getDefaultDataArea();
		return CompletableFuture.runAsync(()->{
			doRunAsyncService(dataArea, userId, runnable);
		});
	}
	
	/**
	 * 新建线程异步执行runnable，使用默认dataArea
	 * @param userId 指定运行的用户
	 */
	public static CompletableFuture<Void> runAsyncService(String userId, Runnable runnable, Executor executor) {
		// Same as the two-argument form, but the task runs on the given executor.
		String dataArea =  ObjectContainer.getInstance(DataAreaManager.class).getDefaultDataArea();
		return CompletableFuture.runAsync(()->{
			doRunAsyncService(dataArea, userId, runnable);
		}, executor);
	}
	
	/**
	 * The worker thread's context class loader is set to the layer loader so classes loaded inside
	 * the runnable resolve from the layer. ServiceGuard receives the id "service_" plus the user
	 * id, e.g. "u1" gives "service_u1". ERPExceptions pass through and other throwables are
	 * wrapped with type ERROR. The finally removes whatever session this thread now holds in that
	 * data area's manager and clears thread locals, so a pooled thread does not carry this user
	 * into its next task.
	 */
	private static void doRunAsyncService(String dataArea, String userId, Runnable runnable){
		try{
			Thread.currentThread().setContextClassLoader(ClassUtils.getCurrentLayerClassLoader());
			
			String serviceId = "service_" + userId;
			ServiceGuard.ensureFrameworkPolicy(serviceId, dataArea);
			DravedorSessionTemplate.run(runnable);
		}catch(Throwable e){
			if(e instanceof ERPException){
				throw e;
			}
			throw new ERPException(ERPExceptionType.ERROR, e);
		}finally{			
			UserSessionManager sessionManager = ObjectContainer.getInstance(UserSessionManager.class, dataArea);
			UserSession session = sessionManager.getCurrentSession(); 
			if(session != null){
				sessionManager.removeSession(session);
			}
			
			// 释放session, 重置线程变量
			ThreadLocalManager.clear();
		}
	}
	
	/**
	 * 不推荐使用，可使用runService(String userId, Runnable runnable)
	 */
	@Deprecated // 不推荐使用，可使用runService(String userId, Runnable runnable)
	public static void runService(String dataArea, String userId, Runnable runnable) {
		// The dataArea argument is dropped; the default data area is used.
		runService(userId, runnable);
	}
	
	/**
	 * 使用指定运行的用户运行Runnable
	 * @param userId 指定运行的用户
	 */
	public static void runService(String userId, Runnable runnable) {
		// Runs the work on another thread and blocks until it ends. ExecutionException is
		// unwrapped to its cause, which doRunAsyncService has already made an ERPException, so the
		// caller gets that failure wrapped once more with type ERROR.
		try{
			runAsyncService(userId, runnable).get();
		}catch(InterruptedException e){
			throw new ERPException(ERPExceptionType.ERROR, e);
		}catch(ExecutionException e){
			throw new ERPException(ERPExceptionType.ERROR, e.getCause());
		}
	}
	
	/**
	 * 异步执行supplier
	 * @param userId 指定运行的用户
	 */
	public static <T> CompletableFuture<T> supplyAsyncService(String userId, Supplier<T> supplier){
		// The default data area is read on the caller's thread; passing a null executor selects
		// the common pool.
		String dataArea =  ObjectContainer.getInstance(DataAreaManager.class).getDefaultDataArea();
		return supplyAsyncService(dataArea, userId, supplier, null);
	}
	
	/**
	 * 异步执行supplier
	 * @param userId 指定运行的用户
	 */
	public static <T> CompletableFuture<T> supplyAsyncService(String userId, Supplier<T> supplier, Executor executor){
		String dataArea =  ObjectContainer.getInstance(DataAreaManager.class).getDefaultDataArea();
		return supplyAsyncService(dataArea, userId, supplier, executor);
	}
	
	/**
	 * 不推荐使用，可使用supplyAsyncService(String userId, Supplier<T> supplier)
	 * @param dataArea DataArea
	 * @param userId 指定运行的用户
	 */
	@Deprecated // 不推荐使用，可使用supplyAsyncService(String userId, Supplier<T> supplier)
	public static <T> CompletableFuture<T> supplyAsyncService(String dataArea, String userId, Supplier<T> supplier){
		// Unlike the deprecated supplyService, this overload passes the given dataArea through to
		// the worker.
		return supplyAsyncService(dataArea, userId, supplier, null);
	}
	
	
	/**
	 * A null executor means CompletableFuture's default pool; otherwise the task runs on the given
	 * executor. Both paths run doSupplyService.
	 */
	private static <T> CompletableFuture<T> supplyAsyncService(String dataArea, String userId, Supplier<T> supplier, Executor executor){
		if( executor == null){
			return CompletableFuture.supplyAsync(()->{
				return doSupplyService(dataArea, userId, supplier);
			});
		}
		return CompletableFuture.supplyAsync(()->{
			return doSupplyService(dataArea, userId, supplier);
		},executor);
		
	}
	
	/**
	 * Same setup and cleanup as doRunAsyncService, but it returns the supplier's value through
	 * DravedorSessionTemplate. Non-ERP throwables are wrapped with the single-argument
	 * ERPException constructor instead of an explicit ERROR type.
	 */
	private static <T> T doSupplyService(String dataArea,String  userId, Supplier<T> supplier){
		try{
			Thread.currentThread().setContextClassLoader(ClassUtils.getCurrentLayerClassLoader());
			String serviceId = "service_" + userId;
			ServiceGuard.ensureFrameworkPolicy(serviceId, dataArea);
			return DravedorSessionTemplate.run(supplier);
		}catch(Throwable e){
			if(e instanceof ERPException){
				throw e;
			}
			throw new ERPException(e);
		}finally{
			UserSessionManager sessionManager = ObjectContainer.getInstance(UserSessionManager.class, dataArea);
			UserSession session = sessionManager.getCurrentSession(); 
			if(session != null){
				sessionManager.removeSession(session);
			}
			ThreadLocalManager.clear();// 重置线程变量
		}
	}
	
	/**
	 * 不推荐使用，可使用supplyService(String userId, Supplier<T> supplier)
	 * @param dataArea DataArea
	 * @param userId 指定运行的用户
	 */
	@Deprecated // 不推荐使用，可使用supplyService(String userId, Supplier<T> supplier)
	public static <T> T supplyService(String dataArea,String  userId, Supplier<T> supplier){
		// The dataArea argument is dropped; the default data area is used.
		return supplyService(userId, supplier);
	}
	
	/**
	 * 执行supplier，返回对象
	 * @param userId 指定运行的用户
	 */
	public static <T> T supplyService(String userId, Supplier<T> supplier) {
		// Blocks for the async result; failures are unwrapped and rewrapped exactly as in
		// runService.
		try{
			return supplyAsyncService(userId, supplier).get();
		}catch(InterruptedException e){
			throw new ERPException(ERPExceptionType.ERROR, e);
		}catch(ExecutionException e){
			throw new ERPException(ERPExceptionType.ERROR, e.getCause());
		}
	}
	
	
	/**
	 * Returns the request UUID sent by the client, or generates a new one.
	 */
	private static String getRequestUUID(Command command){
		// Reusing the client's id lets client and server records of one request be matched;
		// without one, each call gets a fresh random id.
		if(command.requestUUID != null){
			return command.requestUUID;
		}
		
		return UUID.randomUUID().toString();
	}
	
	/**
	 * Core dispatch. The ordering matters: thread-local ids and the start time are set before the
	 * license, maintenance and session checks, so every later step and log_callOut see them.
	 * GetDataAreas skips the session check, timing log and call stamps.
	 */
	private static final Object callWithCommand(Command command, boolean autoCreateDravedorSession) throws Exception{
		/**
		 * Make sure the context class loader used matches with the current one:
		 */
		LayerClassLoader classLoader = ClassUtils.getCurrentLayerClassLoader();
		Thread.currentThread().setContextClassLoader(classLoader);
		
		HttpSession httpSession = HttpContext.current().getSession();
		log.debug("HttpSession Id from ServiceDispatcher:" + ((httpSession == null)? "" : httpSession.getId()));
		
		String requestUUID = getRequestUUID(command);
		
		// The client request id is stored per thread. A new trace id is generated on every call
		// and also used as the Dravedor session id for this call.
		ThreadLocalManager.setProperty("Goongqi_Client_Request_Id", requestUUID);
		String traceId = UUID.randomUUID().toString(); //重新生成traceId
		ThreadLocalManager.setTraceId(traceId);
		ThreadLocalManager.setDravedorSessionId(traceId);
		
		// Paired with clientCallOut(result) on success; on failure, handleException calls
		// clientCallOut with the exception instead.
		SysDebugHelper.getInstance().clientCallIn(command,autoCreateDravedorSession);
		long startTimeMills = System.currentTimeMillis();

		// Checked on every dispatched command, ahead of the maintenance and login checks.
		LicenseManager.getFrameworkLicense().validate();
		
		// In maintenance mode a call is refused only when a User-type session exists whose groups
		// lack "admin" and the command is neither GetDataAreas nor
		// UserSessionService.getCurrentUserSession. Calls with no session pass here but, unless
		// they are Login or GetDataAreas, are stopped by the login check below.
		if(FrameworkEnvironment.isMaintenance()){//维护模式 
			if(UserSession.current() == null || UserSession.current().getSessionType() != SessionType.User || UserSession.current().getUserGroups().contains("admin") || command.getCommandType() == CommandType.GetDataAreas ||
					(command.className.equals(UserSessionService.class.getName()) && "getCurrentUserSession".equals(command.methodName))){
				//do nothing
			}else{
				ERPException exception = new ERPException("系统维护中...");
				exception.setErrorCode("SystemMaintenance");
				throw exception;
			}
		}
		Object result = null;
		if(command.getCommandType() == CommandType.GetDataAreas){
			result = getResult(command,autoCreateDravedorSession);
		}
		else if(command.getCommandType() == CommandType.Login){
				try{
					result = getResult(command,autoCreateDravedorSession);
					setSessionLastCallSuffix();
				} finally{
					log_callOut(requestUUID, startTimeMills, command);
				}
				
		}
		else{
			// Every other command needs a current UserSession. The two branches tell apart an
			// existing HTTP session without a UserSession (its id goes into the debug message)
			// from no HTTP session at all; getSession(false) does not create one. Both carry the
			// same error code.
			if(UserSession.current() == null){
				HttpServletRequest request = HttpContext.current().getRequest();
				if(request != null && request.getSession(false) != null){
					ERPException e = new ERPException(ERPExceptionType.DEBUG, "UserSession.current()为null，但HttpSession不为null, httpSessionId为" + request.getSession(false).getId());
					e.setErrorCode(ExceptionConstants.USER_SESSION_NOT_EXISTS_ERROR_CODE);
					throw e;
				}else{
					ERPException e = new ERPException(ERPExceptionType.DEBUG, "用户尚未登录或Session已过期，请重新登录后重试！");
					e.setErrorCode(ExceptionConstants.USER_SESSION_NOT_EXISTS_ERROR_CODE);
					throw e;
				}
			}
			else{	
				// Prefix and suffix stamps bracket the call. If getResult throws, the suffix is
				// stamped later by handleException, while log_callOut still runs here.
				try{
					setSessionLastCallPrefix();
					result = getResult(command,autoCreateDravedorSession);
					setSessionLastCallSuffix();
				}finally{
					log_callOut(requestUUID, startTimeMills, command);
				}
			}
		}
		SysDebugHelper.getInstance().clientCallOut(result);
		return result;
	}

	/**
	 * Stamps the call start on the session and writes it back through updateSession so the manager
	 * holds the new time; it does nothing without a session. setSessionLastCallSuffix works the
	 * same way for the call end.
	 */
	private static void setSessionLastCallPrefix() {
		UserSession currentSession = UserSession.current();
		if(currentSession != null) {
			currentSession.setLastCallPrefix(System.currentTimeMillis());
			ObjectContainer.getInstance(UserSessionManager.class).updateSession(currentSession);
		}
	}
	
	private static void setSessionLastCallSuffix() {
		UserSession currentSession = UserSession.current();
		if(currentSession != null) {
			currentSession.setLastCallSuffix(System.currentTimeMillis());
			ObjectContainer.getInstance(UserSessionManager.class).updateSession(currentSession);
		}
	}
	
	private static Object getResult(Command command, final boolean autoCreateDravedorSession) throws Exception{
		Class<?> cls = null;
		final Object instance;
		// With a ready instance, the class comes from its runtime type; otherwise class and
		// instance are resolved separately from classType, and getMethod uses the class while
		// invoke uses the instance.
		if(command.instance != null){
			instance = command.instance;
			cls = instance.getClass();
		}else{
			cls = getClass(command.classType, command.className);
			instance = getInstance(command.classType, command.className, command.instanceType, command.instanceId);
		}
		
		
		// A null argType list means a no-argument call. Otherwise command.argValue must hold at
		// least as many entries as argType.
		int argSize = (command.argType == null ? 0 : command.argType.size());
		Class[] argType = new Class[argSize];
		Object[] argValue = new Object[argSize];
		for(int i = 0; i < argSize; i++){
			argType[i] = CommandHelper.getClass(command.argType.get(i));
			argValue[i] = getArgObject(argType[i], command.argValue.get(i));
		}
		
		
		// getMethod returns only public methods, including inherited ones, so the accessibility
		// step below in practice acts on public methods whose declaring class is not public.
		final Method method = cls.getMethod(command.methodName, argType);
		
		// Make non-public methods or methods of non-public classes accessible
		if(!Modifier.isPublic(method.getModifiers()) || 
		   !Modifier.isPublic(method.getDeclaringClass().getModifiers())){
			
			if(!method.isAccessible())
				method.setAccessible(true);
		}
		
		// Ensure the return type matches the requested one
		if (!method.getReturnType().getSimpleName().equals(command.returnType)&&
				!method.getReturnType().getName().equals(command.returnType)) {
			throw new ERPException(ERPExceptionType.WARN, 
					String.format("returnType error type='%s' name='%s' instanceType='%s' instanceId='%s' methodName='%s' returnType='%s'",
					command.classType,
					command.className,
					command.instanceType,
					command.instanceId,
					command.methodName, 
					command.returnType));
		}
		
		final Object[] finalArgValue = argValue;
		// Login is always wrapped in DravedorSessionTemplate. Its last argument must be the data
		// area String, which is stored as a thread-local property keyed by the current Dravedor
		// session id value. Every failure is turned into LoginFailException: a target's own
		// LoginFailException is rethrown as is, and other target throwables are wrapped.
		if(command.getCommandType() == CommandType.Login){
			String dataArea = (String)finalArgValue[finalArgValue.length - 1];
			ThreadLocalManager.setProperty((String)ThreadLocalManager.getProperty(ThreadConstants.DRAVEDOR_SESSION_ID), dataArea);
			
			Object result = DravedorSessionTemplate.run(new DravedorSessionCallBack() {
				@Override
				public Object execute() throws Throwable {
					try{
						return method.invoke(instance, finalArgValue);
					}catch(Throwable e){
						if(e instanceof LoginFailException)
							throw e;
						else if(e instanceof IllegalArgumentException)
							throw new LoginFailException("IllegalArgumentException", e);
						else if(e instanceof IllegalAccessException)
							throw new LoginFailException("IllegalAccessException", e);
						else if(e instanceof InvocationTargetException){
							Throwable t = ((InvocationTargetException)e).getTargetException();
							if(t instanceof LoginFailException)
								throw t;
							throw new LoginFailException(t);
						}
						else
							throw new LoginFailException(e);
					}
				}
			});
			return result;
			
		}
		
		Object result = null;
		// Inside the session template, reflection errors become ERPException and
		// InvocationTargetException is unwrapped, so the method's own exception reaches
		// ExceptionPolicy. The direct path lets reflection exceptions, including
		// InvocationTargetException, propagate unchanged.
		if(autoCreateDravedorSession){
			result = DravedorSessionTemplate.run(new DravedorSessionCallBack() {
				
				@Override
				public Object execute() throws Throwable {
					try {
						return method.invoke(instance, finalArgValue);
					} catch (IllegalArgumentException e) {
						throw new ERPException("IllegalArgumentException", e);
					} catch (IllegalAccessException e) {
						throw new ERPException("IllegalAccessException", e);
					} catch (InvocationTargetException e) {
						throw e.getTargetException();
					}
					
				}
			});
		}else{
			result = method.invoke(instance, argValue);
		}
		return result;
	}
	
	/**
	 * Resolves the object to invoke on. "layerForm" strips a leading "Form_" and looks the form up
	 * by name, so "Form_Customer" becomes "Customer". "layerReport" asks ObjectContainer for a
	 * layered instance. "job" and "new" call the no-argument constructor for a fresh object on
	 * each call.
	 */
	private static Object getInstance(String classType, String className, String instanceType, String instanceId) throws Exception{
		if("service".equals(classType))
			return ObjectContainer.getInstance(Thread.currentThread().getContextClassLoader().loadClass(className));
		else if("layerForm".equals(classType)){
			String formName = className.startsWith("Form_") ? className.substring(5) : className;//remove prefix "Form_"
			return ObjectContainer.getInstance(LayeredGOTEntityManager.class).getFormByName(formName);
		}
		else if("layerReport".equals(classType)){
			Class<?> cls = getClass(classType,className);
			return ObjectContainer.newLayeredInstance(cls);
		}
		else if("job".equals(classType)){
			return getClass(classType, className).newInstance();
		}
		else if("new".equals(classType)){
			return getClass(classType, className).newInstance();
		}
					
		throw new ERPException(ERPExceptionType.WARN, "调用的对象类型未定义：" + classType);

	}
	
	/**
	 * Class names are derived per type. "layerReport" strips "Report_", so "Report_Sales" becomes
	 * "Sales". A "job" name without a dot is placed under the current layer's jobs package: layer
	 * "base" and "Nightly" give dravedor.erp.layers.base.jobs.Nightly. A dotted name only gets the
	 * "dravedor.erp.layers." prefix. getResult calls this before getInstance, so an unknown type
	 * fails here with ERROR.
	 */
	private static Class<?> getClass(String classType, String className) throws ClassNotFoundException{
		LayerClassLocator layerClassLocator = ObjectContainer.getInstance(LayerClassLocator.class);
		if("service".equals(classType))
			return Thread.currentThread().getContextClassLoader().loadClass(className);
		else if("layerForm".equals(classType)){
			String entityName = className;
			if(entityName.startsWith("Form_"))
				entityName = entityName.substring(5);
			
			return layerClassLocator.getLayerClass(LayerClassType.Form, entityName);
	
		}else if("layerReport".equals(classType)){
			String entityName = className;
			if(entityName.startsWith("Report_"))
				entityName = entityName.substring(7);
			
			return layerClassLocator.getLayerClass(LayerClassType.Report, entityName);
		}
		else if("job".equals(classType)){
			String classFullName;
			
			if(className.indexOf('.') == -1)
				classFullName = String.format("dravedor.erp.layers.%s.jobs.%s", 
						ObjectContainer.getInstance(LayerDefinationManager.class).getCurrentLayer().getLayerName() , className);
			else
				classFullName = String.format("dravedor.erp.layers.%s", className);
			return Thread.currentThread().getContextClassLoader().loadClass(classFullName);	
		}
		else if("new".equals(classType)){
			return Thread.currentThread().getContextClassLoader().loadClass(className);
		}
		else
			throw new ERPException(ERPExceptionType.ERROR, "调用的对象类型未定义：" + classType);
	}

	/**
	 * 记录ServiceDispatcher调用完成后的相关日志
	 */
	private static void log_callOut(String requestUUID, long startTimeMills, Command command) {
		
		// Builds one pipe-separated line with server id, data area, session id, user id, user
		// name, trace id, request id, start time, duration, class name and method signature.
		// Missing session fields are appended as the text "null". Any failure here is logged at
		// debug and swallowed.
		try {
			long duration = System.currentTimeMillis() - startTimeMills;
			String dataArea = DataAreaHelper.getCurrentDataArea();
			UserSession userSession = UserSession.current();
			String clientSessionId = null;
			String userId = null;
			String userName = null;
			if (userSession != null) {
				clientSessionId = userSession.getUserSessionId();
				userId = userSession.getUserId();
				userName = userSession.getUserName();
			}
			String splitor = "|";
			StringBuilder logMessageBuilder = new StringBuilder();
			logMessageBuilder
					.append(ServerStat.getStat().getServerStatId()).append(splitor)
					.append(dataArea).append(splitor)
					.append(clientSessionId).append(splitor)
					.append(userId).append(splitor)
					.append(userName).append(splitor)
					.append(ThreadLocalManager.getTraceId()).append(splitor)
					.append(requestUUID).append(splitor)
					.append(DateTimeUtils.formatToMillisecond(new Date(startTimeMills))).append(splitor)
					.append(duration).append(splitor);
			
			// getInvokeMethod may return null; invokeMethod.getDeclaringClass() then throws, and
			// the catch below absorbs it.
			Method invokeMethod = getInvokeMethod(command);
			if (command.instance == null) {
				logMessageBuilder.append(invokeMethod.getDeclaringClass().getName()).append(splitor);
			} else {
				logMessageBuilder.append(command.instance.getClass().getName()).append(splitor);
			}
			logMessageBuilder.append(ReflectionUtils.getMethodSign(invokeMethod));
			
			Logger.getLogger("dravedor.erp.framework.logging.ServiceDispatcher").info(logMessageBuilder.toString());
		} catch (Throwable e) {

			log.debug("ServiceDispatch日志记录错误",e);
		}
		
		// A second record goes to Log.logServiceDispatcher with recomputed values. It sits outside
		// the try, so a failure here propagates out of the caller's finally block.
		long duration = System.currentTimeMillis() - startTimeMills;
		String dataArea = DataAreaHelper.getCurrentDataArea();
		UserSession userSession = UserSession.current();
		String clientSessionId = null;
		String userId = null;
		String userName = null;
		
		if(userSession != null) {
			userId = userSession.getUserId();
			userName = userSession.getUserName();
			clientSessionId = userSession.getUserSessionId();
		}
		Log.logServiceDispatcher(ServerStat.getStat().getServerStatId(), dataArea,
				userId, userName, clientSessionId,
				requestUUID, new Date(startTimeMills), duration, 
				getInvokeMethod(command), command.instance,null);
	}
	
	/**
	 * Repeats getResult's lookup without converting argument values, and returns null on any
	 * failure. The getInstance call still runs and its result is discarded, so "job" and "new"
	 * commands construct one extra instance each time this is called.
	 */
	private static Method getInvokeMethod(Command command) {
		try {
			Class<?> cls = null;
			if(command.instance != null){
				cls = command.instance.getClass();
			}else{
				cls = getClass(command.classType, command.className);
				getInstance(command.classType, command.className, command.instanceType, command.instanceId);
			}
				
			
			int argSize = (command.argType == null ? 0 : command.argType.size());
			Class[] argType = new Class[argSize];
			for(int i = 0; i < argSize; i++){
				
				argType[i] = CommandHelper.getClass(command.argType.get(i));
			}
			
			return cls.getMethod(command.methodName, argType);
		}catch(Throwable e) {
		
			return null;
		}
		
	}

	/**
	 * A null value stays null; for a primitive parameter, method.invoke then rejects it. long
	 * accepts Long, Integer or a numeric String ("42" gives 42L). int accepts only Integer or
	 * String, so a Long value fails with WARN. double accepts any Number or String. boolean
	 * accepts Boolean or a String, where only "true" in any case parses as true, so "yes" gives
	 * false. Arrays built from a JSONArray convert each element to the component type through
	 * fastjson. Any other value, including boxed wrapper parameter types, passes through
	 * unchanged.
	 */
	private static Object getArgObject(Class<?> argType, Object argValue) {
		if(argValue == null)
			return null;
		else if(argType.equals(long.class)){
			if(argValue instanceof Long)
				return (Long)argValue;
			else if (argValue instanceof Integer)
				return ((Integer)argValue).longValue();
			else if(argValue instanceof String)
				return Long.parseLong((String)argValue);
			else
				throw new ERPException(ERPExceptionType.WARN,"command argValue 转换出错：long->" + argValue.toString());
		}
		else if(argType.equals(String.class))
			return (String)argValue;
		else if(argType.equals(boolean.class)){
			if(argValue instanceof Boolean)
				return (Boolean)argValue;
			else if(argValue instanceof String)
				return Boolean.parseBoolean((String)argValue);
			else
				throw new ERPException(ERPExceptionType.WARN,"command argValue 转换出错：boolean->" + argValue.toString());
		}else if(argType.equals(double.class)){
			if(argValue instanceof Double)
				return (Double)argValue;
			else if(argValue instanceof Number)
				return ((Number)argValue).doubleValue();
			else if(argValue instanceof String)
				return Double.parseDouble((String)argValue);
			else
				throw new ERPException(ERPExceptionType.WARN,"command argValue 转换出错：double->" + argValue.toString());
		}else if(argType.equals(int.class)){
			if(argValue instanceof Integer)
				return (Integer)argValue;
			else if(argValue instanceof String)
				return Integer.parseInt((String)argValue);
			else
				throw new ERPException(ERPExceptionType.WARN,"command argValue 转换出错：int->" + argValue.toString());
		}else if(argType.isArray() && argValue instanceof JSONArray){
			JSONArray jsonArray = (JSONArray)argValue;
			int length = jsonArray.size();
			Class<?> componentType = argType.getComponentType();
			Object objs = Array.newInstance(componentType, length);
			for(int i = 0; i < length; i++){
				Array.set(objs, i, jsonArray.getObject(i, componentType));
			}
			return objs;
		}else{
			return argValue;
		}
		
		
	}
}
