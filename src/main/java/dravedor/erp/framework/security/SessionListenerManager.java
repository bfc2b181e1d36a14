package dravedor.erp.framework.security;

/**
 * SessionListener管理器
 *
 */
@Deprecated
public interface SessionListenerManager {

    /**
     * 增加SessionListener
     * @param listener
     */
    public void addListener(SessionListener listener);
}
