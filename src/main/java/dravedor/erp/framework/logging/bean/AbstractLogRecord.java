/*
 * Base for log beans that write themselves to the logging database: insert and update each open an
 * auto-committing session from MyBatisUtils, run the statement named after the concrete class, and
 * close the session. Any failure is only logged at debug level, so callers never see an error.
 */
package dravedor.erp.framework.logging.bean;

import dravedor.erp.framework.logging.Logger;
import dravedor.erp.framework.logging.utils.MyBatisUtils;

import org.apache.ibatis.session.SqlSession;

public abstract class AbstractLogRecord {
	
	private final static Logger log = Logger.getLogger(AbstractLogRecord.class);
	
	private long recVersion = 0;

	public long getRecVersion() {
		return recVersion;
	}

	public void setRecVersion(long recVersion) {
		this.recVersion = recVersion;
	}
	
	public final void insert(){
		SqlSession session = null;
		
		try{
			session = getSqlSession();
			
			String statement = getStatement("insert");
			session.insert(statement, this);
		}
		catch(Throwable e){
			// Throwable is caught, so even an error while first building the MyBatis singleton
			// ends here instead of reaching the caller.
			log.debug(String.format("日志写入失败：%s", this.getClass().getSimpleName()), e);
		}
		finally{
			if(session != null){
				session.close();
				session = null;
			}
		}
	}
	
	public final void update(){
		SqlSession session = null;
		
		try{
			session = getSqlSession();
			
			String statement = getStatement("update");
			session.update(statement, this);
		}
		catch(Throwable e){
			log.debug(String.format("日志更新失败：%s", this.getClass().getSimpleName()), e);
		}
		finally{
			if(session != null){
				session.close();
				session = null;
			}
		}
	}
	
	protected SqlSession getSqlSession(){
		return MyBatisUtils.getInstance().openSession(true);
	}
	
	/**
	 * For Log_Web, getStatement("insert") yields "Log_Web.insert", so the mapper namespace must
	 * equal the simple class name.
	 */
	protected String getStatement(String id){
		return new StringBuilder(this.getClass().getSimpleName()).append(".").append(id).toString();
	}

}
