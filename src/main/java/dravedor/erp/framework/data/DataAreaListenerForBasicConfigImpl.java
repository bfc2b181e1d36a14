/*
 * Sets up a newly created data area while that data area is switched in as the current one. It
 * makes sure a Hibernate session factory is registered for it, then sets its service, message and
 * resource URLs. The other three callbacks do nothing.
 */
package dravedor.erp.framework.data;

import dravedor.erp.framework.core.ObjectContainer;

/**
 * 为新账套初始化基本初始配置的实现类
 *
 */
public class DataAreaListenerForBasicConfigImpl implements DataAreaListener{

	@Override
	public void onDataAreaIntialized(String dataArea) {
		

	}

	@Override
	public void onDataAreaCreated(String dataArea) {
		// Switches the current data area to the new one until the matching endUsingDataArea in the
		// finally block below. Both calls pass the same switcher key.
		ObjectContainer.getInstance(DataAreaSwitcher.class,"6F8618FF-8B86-D011-B52D-00C06FC868FF").startUsingDataArea(dataArea);
		try {
			//添加基本的数据库配置
			DravedorHibernateSessionFactory sessionFactory = ObjectContainer.getInstance(DravedorHibernateSessionFactory.class, dataArea); 
			// A factory already registered under this data area name is reused; otherwise one is
			// built and registered so later lookups by the same key find it.
			if(sessionFactory==null){
				sessionFactory = new DravedorHibernateSessionFactoryImpl(dataArea);
				ObjectContainer.registerInstance(DravedorHibernateSessionFactory.class, dataArea, sessionFactory);
			}
		
			//设置地址
			DataArea dataAreaObject = ObjectContainer.getInstance(DataAreaManager.class).getDataArea(dataArea);
			// The URLs are stored with the literal "{baseURL}" text; nothing here replaces it.
			dataAreaObject.setServiceURL("{baseURL}/DravedorERP");
			dataAreaObject.setMessageURL("{baseURL}/DravedorERP/messagebroker/streamingamf");
			dataAreaObject.setResourceURL("{baseURL}/DravedorERP/resource");
		} finally {
			ObjectContainer.getInstance(DataAreaSwitcher.class,"6F8618FF-8B86-D011-B52D-00C06FC868FF").endUsingDataArea(dataArea);
		}
	}

	@Override
	public void onDataAreaActivated(String dataArea) {

	}

	@Override
	public void onDataAreaDisabled(String dataArea) {
		
	}

}
