/*
 * Routes each business log to a logger for its data area, keyed by data area name and named after
 * this class plus that name. Loggers are built for every data area known to DataAreaManager when
 * serverStarted fires, added for a single area when it is initialized, and removed when it is
 * disabled. writeLog picks the logger of DataAreaHelper's current data area, but only once
 * ServerStat reports the server started. All map access goes through synchronized methods.
 */
package dravedor.erp.framework.logging;

import dravedor.erp.framework.core.ObjectContainer;
import dravedor.erp.framework.core.ServerListener;
import dravedor.erp.framework.core.ServerStat;
import dravedor.erp.framework.data.DataArea;
import dravedor.erp.framework.data.DataAreaHelper;
import dravedor.erp.framework.data.DataAreaListener;
import dravedor.erp.framework.data.DataAreaManager;
import dravedor.erp.framework.exception.ERPException;
import dravedor.erp.framework.exception.ERPExceptionType;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * Log4j多账套业务日志序列化器。
 */
public class Log4jMultiDataAreaBizLogAppenderImpl extends BizLogAppenderBase implements ServerListener,
                                                                                        DataAreaListener {

    /**
     * Reports problems of this appender itself; business logs go to the per-area loggers.
     */
    private static Logger sysLogger = Logger.getLogger(Log4jMultiDataAreaBizLogAppenderImpl.class);

    /**
     * 账套Logger映射表。
     */
    private Map<String,Logger> loggersMap;

    public Log4jMultiDataAreaBizLogAppenderImpl(){

        loggersMap = new HashMap<String, Logger>();
    }

    @Override
    public void writeLog(BizLog bizLog) {

        // Before start the log is dropped with a warning, not an exception.
        if(!canLog()){

            sysLogger.warn("多账套业务日志组件尚未初始化，此时无法记录业务日志！");
        }else{

            // Throws a WARN ERPException when the current area has no logger, e.g. one disabled
            // after start, and that exception reaches the chain's caller.
            Logger logger = getLogger(DataAreaHelper.getCurrentDataArea());
            logger.info(bizLog);
        }
    }

    private boolean canLog(){

        return ServerStat.getStat().isStarted();
    }

    /**
     * 初始化所有账套的Logger。
     */
    private synchronized void initLoggers(){

        // A fresh map replaces the old one, so loggers added earlier through onDataAreaIntialized
        // survive only if their area is still listed by DataAreaManager.
        loggersMap = new HashMap<String, Logger>();

        Collection<DataArea> dataAreas = ObjectContainer.getInstance(DataAreaManager.class).getDataAreas();

        for(DataArea dataArea : dataAreas){

            // For data area "A" the logger name is
            // "dravedor.erp.framework.logging.Log4jMultiDataAreaBizLogAppenderImpl.A".
            Logger logger = Logger.getLogger(String.format("%s.%s", Log4jMultiDataAreaBizLogAppenderImpl.class.getName(),
                                                                    dataArea.getName()));
            loggersMap.put(dataArea.getName(), logger);
        }
    }

    /**
     * 初始化指定账套的Logger。
     * @param dataAreaName  账套名
     */
    private synchronized void initLogger(String dataAreaName){

        Logger logger = Logger.getLogger(String.format("%s.%s", Log4jMultiDataAreaBizLogAppenderImpl.class.getName(),
                dataAreaName));
        // Replaces any logger already mapped to this name.
        loggersMap.put(dataAreaName, logger);
    }

    /**
     * 删除指定账套的Logger。
     * @param dataAreaName  账套名
     */
    private synchronized void recycleLogger(String dataAreaName){

        if(loggersMap.containsKey(dataAreaName)){

            loggersMap.remove(dataAreaName);
        }
    }

    /**
     * 获取指定账套的Logger。
     * @param dataAreaName  账套名
     * @return 当前账套的Logger
     */
    private synchronized Logger getLogger(String dataAreaName){

        // Synchronized with initLoggers, which assigns the new map before filling it, so a lookup
        // waits until the map is complete.
        if(loggersMap != null && loggersMap.containsKey(dataAreaName))
            return loggersMap.get(dataAreaName);
        else
            throw new ERPException(ERPExceptionType.WARN, String.format("%s账套的Logger尚未初始化，" +
                    "无法获取%s账套的Logger！", dataAreaName, dataAreaName));
    }

    /**
     * 服务器启动后，初始化所有账套的Logger容器。
     */
    @Override
    public void serverStarted() {

        initLoggers();
    }

    @Override
    public void serverStopping() {

    }

    @Override
    public void onDataAreaIntialized(String dataAreaName) {

        initLogger(dataAreaName);
    }

    @Override
    public void onDataAreaCreated(String dataAreaName) {

    }

    @Override
    public void onDataAreaActivated(String dataAreaName) {

    }

    @Override
    public void onDataAreaDisabled(String dataAreaName) {

        recycleLogger(dataAreaName);
    }
}
