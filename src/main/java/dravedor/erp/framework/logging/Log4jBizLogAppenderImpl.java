/*
 * Writes each business log it receives at info level to a logger named after this class.
 */
package dravedor.erp.framework.logging;

/**
 * 基于log4j的业务日志序列化器。
 */
public class Log4jBizLogAppenderImpl extends BizLogAppenderBase {

    private static Logger logger = Logger.getLogger(Log4jBizLogAppenderImpl.class);

    @Override
    public void writeLog(BizLog bizLog) {

        logger.info(bizLog);
    }
}
