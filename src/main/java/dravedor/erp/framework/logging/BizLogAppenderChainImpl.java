/*
 * Keeps an ordered list of appenders and fans each business log out to them. writeLog asks
 * needsWriteLog for each appender in the order they were added, then either calls that appender or
 * writes an info line saying it was skipped. getAppender finds a registered appender by its exact
 * class.
 */
package dravedor.erp.framework.logging;

import dravedor.erp.framework.exception.ERPException;
import dravedor.erp.framework.exception.ERPExceptionType;

import java.util.ArrayList;
import java.util.List;

/**
 * 业务日志序列化器链。
 */
public class BizLogAppenderChainImpl implements BizLogAppenderChain {

    private static Logger logger = Logger.getLogger(BizLogAppenderChainImpl.class);

    private List<BizLogAppender> appenderChain;

    public BizLogAppenderChainImpl(){
        appenderChain = new ArrayList<BizLogAppender>();
    }

    @Override
    public synchronized  <T extends BizLogAppender> void addAppender(T appender) {

        appenderChain.add(appender);
    }

    @Override
    public <T extends BizLogAppender> T getAppender(Class<T> appenderType) {

        for(BizLogAppender appender : appenderChain){

            // Exact class match: a subclass of appenderType is not found, and when several of one
            // class were added the first one wins.
            if(appender.getClass().equals(appenderType))
                return (T)appender;
        }

        throw new ERPException(ERPExceptionType.WARN, String.format("系统中找不到类型为%s的业务日志序列化器！", appenderType));
    }

    @Override
    public void writeLog(BizLog bizLog) {

        // An exception from one appender ends the loop, so appenders after it don't receive this
        // log.
        for(BizLogAppender appender : appenderChain){

            if(needsWriteLog(appender, bizLog)){

                appender.writeLog(bizLog);
            }else{

                logger.info(String.format("%s类型的业务日志无需通过%s类型的Appender记录！",
                        bizLog.getClass().getSimpleName(),
                        appender.getClass().getSimpleName()));
            }
        }
    }

    private boolean needsWriteLog(BizLogAppender appender, BizLog bizLog){

        List<Class<? extends BizLog>> filters = appender.getFilters();

        // An appender with no registered filter accepts every log type.
        if(filters.size() == 0) return true;

        for(Class<? extends BizLog> filterType : filters){
            // Matching is by exact class, so a filter on BizLog itself doesn't pass its
            // subclasses.
            if(filterType.equals(bizLog.getClass()))
                return true;
        }

        return false;
    }
}
