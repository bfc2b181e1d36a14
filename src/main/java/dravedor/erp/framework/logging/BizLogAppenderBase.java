/*
 * Gives appenders a shared filter list: registerFilter appends business log types, getFilters
 * returns them, and subclasses supply only writeLog.
 */
package dravedor.erp.framework.logging;

import java.util.ArrayList;
import java.util.List;

/**
 * 业务日志基础抽象类。
 */
public abstract class BizLogAppenderBase implements BizLogAppender {

    /**
     * 过滤器向量。
     */
    private List<Class<? extends BizLog>> filterTypes;

    public BizLogAppenderBase(){
        filterTypes = new ArrayList<Class<? extends BizLog>>();
    }

    @Override
    public abstract void writeLog(BizLog bizLog);

    @Override
    public void registerFilter(Class<? extends BizLog> bizLogType) {
        // Duplicates are kept; while the list stays empty the chain sends this appender every log
        // type.
        filterTypes.add(bizLogType);
    }

    /**
     * 获取该序列化器关注的日志类型。
     * @return 业务日志类型集合
     */
    @Override
    public List<Class<? extends BizLog>> getFilters(){
        // Returns the live list itself, so changes made through it alter the filters.
        return filterTypes;
    }
}
