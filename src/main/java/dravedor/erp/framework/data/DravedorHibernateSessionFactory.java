/*
 * Contract for a per-area holder of a Hibernate SessionFactory, which DataAreaManagerImpl creates
 * and registers under the area name and closes when the area is destroyed.
 */
package dravedor.erp.framework.data;

import java.util.List;

import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.StatelessSession;

public interface DravedorHibernateSessionFactory {
	public SessionFactory getSessionFactory();

	public Session openSession();
	
	public StatelessSession openStatelessSession();

	public void resetSessionFactory();
	
	public List<String> new_refreshDynamicXML(List<String> dxmlConfigPaths);

	public List<String> new_refreshDynamicRemoveXML(List<String> dxmlConfigPaths);

	public void close();

}
