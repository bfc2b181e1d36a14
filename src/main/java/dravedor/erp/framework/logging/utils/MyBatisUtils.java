/*
 * Builds, once per JVM, the MyBatis session factory for the logging database and hands out
 * sessions from it. Construction reads the logging-configuration section of config/Config.xml
 * under the framework base directory, sets up a c3p0 pool, registers a null-substituting type
 * handler, parses thirteen mapper files listed at class initialization, and then builds the
 * factory. AbstractLogRecord and selectOne reach it through getInstance and openSession, both with
 * auto-commit on, and close each session themselves.
 */
package dravedor.erp.framework.logging.utils;

import com.mchange.v2.c3p0.ComboPooledDataSource;

import dravedor.erp.framework.core.FrameworkEnvironment;
import dravedor.erp.framework.logging.bean.Log_ClientBehavior;
import dravedor.erp.framework.logging.bean.Log_ClientException;
import dravedor.erp.framework.logging.bean.Log_ClientNetworkError;
import dravedor.erp.framework.logging.bean.Log_ClientNetworkRequest;
import dravedor.erp.framework.logging.bean.Log_ClientOverTimeFrame;
import dravedor.erp.framework.logging.bean.Log_DravedorForm;
import dravedor.erp.framework.logging.bean.Log_PerformanceMemory;
import dravedor.erp.framework.logging.bean.Log_PerformanceTiming;
import dravedor.erp.framework.logging.bean.Log_PerformanceXmlHttpRequest;
import dravedor.erp.framework.logging.bean.Log_ServerStart;
import dravedor.erp.framework.logging.bean.Log_ServiceDispatcher;
import dravedor.erp.framework.logging.bean.Log_UserLogin;
import dravedor.erp.framework.logging.bean.Log_Web;
import dravedor.erp.framework.util.FileUtils;
import dravedor.erp.gotmodel.util.SysDateHelper;
import dravedor.erp.gotmodel.util.SysTimeHelper;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.sql.PreparedStatement;
import java.util.ArrayList;
import java.util.List;

import org.apache.ibatis.builder.xml.XMLMapperBuilder;
import org.apache.ibatis.io.Resources;
import org.apache.ibatis.mapping.Environment;
import org.apache.ibatis.session.Configuration;
import org.apache.ibatis.session.SqlSession;
import org.apache.ibatis.session.SqlSessionFactory;
import org.apache.ibatis.session.SqlSessionFactoryBuilder;
import org.apache.ibatis.transaction.TransactionFactory;
import org.apache.ibatis.transaction.jdbc.JdbcTransactionFactory;
import org.apache.ibatis.type.JdbcType;
import org.apache.ibatis.type.TypeHandlerRegistry;
import org.apache.ibatis.type.UnknownTypeHandler;
import org.dom4j.io.SAXReader;

public final class MyBatisUtils {

	/**
	 * volatile lets threads that skip the lock in getInstance see a fully constructed instance.
	 */
	private static volatile MyBatisUtils instance = null;
	
	/**
	 * Filled in the static block before any instance exists; loadMappers parses the entries in
	 * this order.
	 */
	private static List<String> mapperResources = new ArrayList<>();
	
	static{
		String pkgName = MyBatisUtils.class.getPackage().getName();
		// Takes the parent of this package: dravedor.erp.framework.logging.utils becomes
		// dravedor/erp/framework/logging/bean/. The package name must contain a dot.
		String pkg = pkgName.substring(0, pkgName.lastIndexOf(".")).replace('.', '/') + "/bean/";
		// Each entry becomes a classpath resource path, for example
		// dravedor/erp/framework/logging/bean/Log_Web-mapping.xml.
		String postfix = "-mapping.xml";
		
		// A new log bean needs its own line here, or its statements stay unknown to MyBatis; a
		// listed file that is absent makes construction fail.
		mapperResources.add(pkg + Log_ServerStart.class.getSimpleName() + postfix);
		mapperResources.add(pkg + Log_ClientBehavior.class.getSimpleName() + postfix);
		mapperResources.add(pkg + Log_ClientException.class.getSimpleName() + postfix);
		mapperResources.add(pkg + Log_ClientNetworkError.class.getSimpleName() + postfix);
		mapperResources.add(pkg + Log_ClientNetworkRequest.class.getSimpleName() + postfix);
		mapperResources.add(pkg + Log_ClientOverTimeFrame.class.getSimpleName() + postfix);
		mapperResources.add(pkg + Log_DravedorForm.class.getSimpleName() + postfix);
		mapperResources.add(pkg + Log_ServiceDispatcher.class.getSimpleName() + postfix);
		mapperResources.add(pkg + Log_UserLogin.class.getSimpleName() + postfix);
		mapperResources.add(pkg + Log_Web.class.getSimpleName() + postfix);
		mapperResources.add(pkg + Log_PerformanceTiming.class.getSimpleName() + postfix);
		mapperResources.add(pkg + Log_PerformanceMemory.class.getSimpleName() + postfix);
		mapperResources.add(pkg + Log_PerformanceXmlHttpRequest.class.getSimpleName() + postfix);
	}
	
	private SqlSessionFactory sqlSessionFactory;
	
	/**
	 * Any failure here is wrapped in a RuntimeException and instance stays null, so the next
	 * getInstance call tries the whole setup again.
	 */
	private MyBatisUtils(){
		try{
			File configFile = new File(FrameworkEnvironment.getBaseDir(), "config/Config.xml");
			String content = FileUtils.readFileToString(configFile, "utf-8");
			SAXReader reader = new SAXReader();
			reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
			reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			org.dom4j.Document configs = reader.read(new StringReader(content));
			org.dom4j.Element configuration_EL = configs.getRootElement();
			org.dom4j.Element loggingConfiguration_EL = configuration_EL.element("logging-configuration");
			// Without this section no pool is built and construction fails.
			if (loggingConfiguration_EL == null){
				throw new Exception("未配置logging信息！");
			}
			
			ComboPooledDataSource ds = new ComboPooledDataSource();
			
			// A missing property yields null here and a NullPointerException on getTextTrim, which
			// the catch below also wraps.
			org.dom4j.Element jdbc_url = (org.dom4j.Element) loggingConfiguration_EL.selectSingleNode("property[@name='dravedor.framework.logging.database.jdbc_url']");
			ds.setJdbcUrl(jdbc_url.getTextTrim());
			
			org.dom4j.Element driver_class = (org.dom4j.Element) loggingConfiguration_EL.selectSingleNode("property[@name='dravedor.framework.logging.database.driver_class']");
			ds.setDriverClass(driver_class.getTextTrim());
			
			org.dom4j.Element userElement = (org.dom4j.Element) loggingConfiguration_EL.selectSingleNode("property[@name='dravedor.framework.logging.database.user']");
			ds.setUser(userElement.getTextTrim());
			
			org.dom4j.Element passwordElement = (org.dom4j.Element) loggingConfiguration_EL.selectSingleNode("property[@name='dravedor.framework.logging.database.password']");
			ds.setPassword(passwordElement.getTextTrim());
			
			// At most ten pooled connections serve all logging sessions; three are opened at start
			// and kept.
			ds.setInitialPoolSize(3);
			ds.setMinPoolSize(3);
			ds.setMaxPoolSize(10);
						
			// JDBC transactions commit on the pooled connection, so with auto-commit sessions each
			// statement commits on its own.
			TransactionFactory transactionFactory = new JdbcTransactionFactory();		
			Environment environment = new Environment("environment", transactionFactory, ds);
			Configuration configuration = new Configuration(environment);
			
			// The handler is registered and every mapper parsed before build, so the factory sees
			// the complete configuration.
			this.registerTypeHandler(configuration);
			this.loadMappers(configuration);
			
			sqlSessionFactory = new SqlSessionFactoryBuilder().build(configuration);
		}
		catch(Exception e){
			throw new RuntimeException("数据库连接池初始化失败", e);
		}
	}
	
	/**
	 * 注册自定义类型转换器
	 * @param configuration 配置信息
	 */
	private void registerTypeHandler(Configuration configuration){
		//null 字符串写入空串，null 日期/时间写入空值常量
		TypeHandlerRegistry handlerRegistry = configuration.getTypeHandlerRegistry();
		
		// Only a null parameter bound with one of these three JDBC types is replaced; non-null
		// values and other or unset types pass to UnknownTypeHandler unchanged.
		handlerRegistry.register(new UnknownTypeHandler(handlerRegistry){
			@Override
			public void setParameter(PreparedStatement ps, int i, Object parameter, JdbcType jdbcType) throws java.sql.SQLException {
				if (jdbcType == JdbcType.VARCHAR || jdbcType == JdbcType.NVARCHAR){
					if (parameter == null){
						parameter = "";
					}
				}
				else if (jdbcType == JdbcType.DATE){
					if (parameter == null){
						parameter = SysDateHelper.dateNull();
					}
				}
				else if (jdbcType == JdbcType.TIME){
					if (parameter == null){
						parameter = SysTimeHelper.timeNull();
					}
				}
				super.setParameter(ps, i, parameter, jdbcType);
			}
		});
	}
	
	/**
	 * 加载XML文件
	 * @param configuration 配置信息
	 * @throws IOException IO异常
	 */
	private void loadMappers(Configuration configuration) throws IOException{
		for(String mapperResource : mapperResources){
			// The stream closes after each file; an IOException for a missing file ends the loop
			// and propagates to the constructor.
			try(InputStream inputStream = Resources.getResourceAsStream(mapperResource)){
				// The resource path serves as the resource name in MyBatis's loaded-resource
				// tracking and error messages, and all mappers share the configuration's
				// sqlFragments map.
				XMLMapperBuilder mapperParser = new XMLMapperBuilder(inputStream, configuration, mapperResource, configuration.getSqlFragments());
				mapperParser.parse();
			}
		}
	}
	
	/**
	 * Double-checked locking: concurrent first callers build at most one instance, and later calls
	 * skip the lock.
	 */
	public static MyBatisUtils getInstance(){
		if (instance == null){
			synchronized(MyBatisUtils.class){
				if (instance == null){
					instance = new MyBatisUtils();
				}
			}
		}
		return instance;
	}
	
	/**
	 * Callers own the returned session and must close it; both callers in view pass true, so each
	 * write commits at once.
	 */
	public SqlSession openSession(boolean autoCommit){		
		return sqlSessionFactory.openSession(autoCommit);
	}
	
	/**
	 * 执行一条select语句
	 * @param statement SqlMapper中的statement
	 * @param params 执行参数
	 * @return statement对应的java类对象
	 */
	public static Object selectOne(String statement, Object params){
		// Unlike AbstractLogRecord, exceptions here reach the caller, while the session still
		// closes in finally. A null params selects the parameterless selectOne, and MyBatis
		// returns null for no row and throws if more than one row comes back.
		SqlSession session = null;
		try{
			session = MyBatisUtils.getInstance().openSession(true);
			if(params != null){
				return session.selectOne(statement, params);
			}
			else{
				return session.selectOne(statement);
			}
		}
		finally{
			if(session != null){
				session.close();
				session = null;
			}
		}
	}
}
