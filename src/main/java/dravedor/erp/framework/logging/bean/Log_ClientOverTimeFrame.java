package dravedor.erp.framework.logging.bean;

/**
 * 客户端超时日志。类名即语句与映射文件名（Log_ClientOverTimeFrame-mapping.xml）
 */
public class Log_ClientOverTimeFrame extends AbstractClientLogRecord {
}
