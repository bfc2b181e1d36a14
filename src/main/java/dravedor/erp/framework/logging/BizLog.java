/*
 * Holds a business log record as a name-to-value property map that subclasses fill through
 * setProperty, and toString renders that map as one text line.
 */
package dravedor.erp.framework.logging;

import dravedor.erp.framework.exception.ERPException;
import dravedor.erp.framework.exception.ERPExceptionType;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * 业务日志基类。<br/>
 * 系统中的业务日志都应继承该类。
 */
public class BizLog {

    /**
     * 业务日志属性。
     */
    private Map<String,Object> bizLogProperties = new HashMap<String,Object>();

    /**
     * 设置业务日志属性。
     * @param propertyName  属性名
     * @param value 属性值
     */
    public void setProperty(String propertyName, Object value) {
        // Setting an existing name again replaces its earlier value, and HashMap accepts null
        // names and values.
        bizLogProperties.put(propertyName, value);
    }

    /**
     * 获取业务日志属性集合。
     * @return  业务日志属性集合
     */
    public Map<String,Object> getBizLogProperties(){
        // Callers get a read-only view rather than a copy, so later setProperty calls show through
        // it.
        return Collections.unmodifiableMap(bizLogProperties);
    }

    @Override
    public String toString() {

        StringBuffer logBuffer = new StringBuffer();
        Set<String> keys = bizLogProperties.keySet();

        for(String key : keys){

            // The separator goes before every pair but the first, e.g. properties a=1 and b=2 give
            // "a:1, b:2" in HashMap iteration order; an empty map gives an empty string.
            if(logBuffer.length() > 0)
                logBuffer.append(", ");

            logBuffer.append(key);
            logBuffer.append(":");
            logBuffer.append(bizLogProperties.get(key));
        }

        return logBuffer.toString();
    }

    /**
     * 获取Json字符串。
     * @return  json字符串
     */
    public String toJson(){
        throw new ERPException(ERPExceptionType.WARN, "目前暂时不需使用！");
    }
}
