/*
 * Static entry point for business logging: writeLog looks up the BizLogAppenderChain from
 * ObjectContainer on every call and hands the log to it, catching any exception from the lookup or
 * the chain and writing it to the error log.
 */
package dravedor.erp.framework.logging;

import dravedor.erp.framework.core.ObjectContainer;

/**
 * 业务日志输出工具。
 */
public final class BizLogger {

    private static Logger logger = Logger.getLogger(BizLogger.class);

    /**
     * 写业务日志。
     * 该方法不会将生产业务日志过程中产生的异常外抛。
     * @param bizLog    业务日志
     */
    public static void writeLog(BizLog bizLog){

        writeLog(bizLog, false);
    }

    /**
     * 写业务日志。
     * @param bizLog    业务日志
     * @param throwException    是否将生产业务日志过程中产生的异常外抛
     */
    private static void writeLog(BizLog bizLog, boolean throwException){

        if(throwException){

            ObjectContainer.getInstance(BizLogAppenderChain.class).writeLog(bizLog);
        }else{

            try{

                ObjectContainer.getInstance(BizLogAppenderChain.class).writeLog(bizLog);
            }catch (Exception ex){

                // Only the exception's toString is written, not its stack trace.
                logger.error(String.format("记录业务日志时出现错误：%s", ex.toString()));
            }
        }
    }
}
