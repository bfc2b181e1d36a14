package dravedor.erp.framework.logging;

/**
 * 业务日志序列化器链。
 */
public interface BizLogAppenderChain {

    /**
     * 加入序列化器。
     * @param appender  业务日志序列化器
     * @param <T> 业务日志序列化器类型泛型
     */
    <T extends BizLogAppender> void addAppender(T appender);

    /**
     * 获取业务日志序列化器。
     * @param appenderType  业务日志序列化器类型
     * @param <T> 业务日志序列化器
     * @return  指定类型的业务日志序列化器
     */
    <T extends BizLogAppender> T getAppender(Class<T> appenderType);

    /**
     * 将业务日志写入序列化器链中的各个业务日志序列化器。
     * @param bizLog    业务日志
     */
    void writeLog(BizLog bizLog);
}
