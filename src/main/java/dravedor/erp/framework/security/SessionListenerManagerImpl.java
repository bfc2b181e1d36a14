/*
 * Adapts a SessionListener to application events. Each addListener call registers two listeners
 * with ApplicationEventHelper: UserSessionCreatedEvent triggers doAfterLogin and
 * UserSessionDestroyedEvent triggers doBeforeLogout. Adding the same listener twice registers it
 * twice.
 */
package dravedor.erp.framework.security;

import dravedor.erp.framework.event.ApplicationEventHelper;
import dravedor.erp.framework.event.ApplicationListener;
import dravedor.erp.framework.event.UserSessionCreatedEvent;
import dravedor.erp.framework.event.UserSessionDestroyedEvent;

public class SessionListenerManagerImpl implements SessionListenerManager {

    @Override
    public void addListener(final SessionListener listener) {

        // 新的session创建（登录成功）后触发doAfterLogin()方法
        ApplicationEventHelper.addApplicationListener(new ApplicationListener<UserSessionCreatedEvent>(){
            @Override
            public void onApplicationEvent(UserSessionCreatedEvent event) {
                // The creation event's data is not passed on; doAfterLogin always receives null
                // here.
                listener.doAfterLogin(null);
            }
        });

        // session删除（退出登录）后触发doBeforeLogout()方法
        ApplicationEventHelper.addApplicationListener(new ApplicationListener<UserSessionDestroyedEvent>(){
            @Override
            public void onApplicationEvent(UserSessionDestroyedEvent event) {
                listener.doBeforeLogout(event.getUserSession());
            }
        });

    }

}
