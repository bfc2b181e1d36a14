/*
 * Package-private key-value store for log context attributes, reached through a shared instance
 * created on first use.
 */
package dravedor.erp.framework.logging;

import java.util.HashMap;
import java.util.Map;

/**
 * 日志上下文。
 */
class LogContext {

    private Map<String,Object> contextMap;
    private static LogContext logContext;

    public LogContext(){

        contextMap = new HashMap<String,Object>();
    }

    public static LogContext getInstance(){

        // Built on the first call and reused after that; instances made with the public
        // constructor get a separate map of their own.
        if(logContext == null)
            logContext = new LogContext();

        return logContext;
    }

    public Object getAttribute(String key){
        // Returns null both for a missing key and for a key stored with null.
        return contextMap.get(key);
    }

    public void setAttribute(String key, Object value){
        contextMap.put(key, value);
    }
}
