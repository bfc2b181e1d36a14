package dravedor.erp.framework.logging;

import java.util.List;

/**
 * 业务日志序列化器。
 */
public interface BizLogAppender {

    /**
     * 写日志。
     * @param bizLog    业务日志
     */
    void writeLog(BizLog bizLog);

    /**
     * 注册关注的业务日志类型。<br/>
     * 注意，如果不注册想要关注的业务日志类型，那么会关注所有的业务日志类型。
     * @param bizLogType    业务日志类型
     */
    void registerFilter(Class<? extends BizLog> bizLogType);

    /**
     * 获取该序列化器关注的日志类型。
     * @return 业务日志类型集合
     */
    List<Class<? extends BizLog>> getFilters();
}
