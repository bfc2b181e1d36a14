/*
 * Builds one Hibernate SessionFactory for a single data area. It uses the JDBC settings in that
 * area's configuration section, mapping files regenerated from the model, and any mapping files
 * added at run time. The factory is built in the constructor and rebuilt on reset; the refresh
 * methods change the run-time mapping list and then reset. Every change in mappings therefore
 * means closing the old factory and building a new one. Reset and refresh are synchronized so two
 * rebuilds cannot interleave.
 */
package dravedor.erp.framework.data;

import dravedor.erp.framework.configuration.ConfigurationSection;
import dravedor.erp.framework.core.FrameworkEnvironment;
import dravedor.erp.framework.core.ObjectContainer;
import dravedor.erp.framework.hibernate.MappingUtils;
import dravedor.erp.framework.util.ClassUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.StatelessSession;
import org.hibernate.boot.registry.BootstrapServiceRegistryBuilder;
import org.hibernate.cfg.AvailableSettings;
import org.hibernate.cfg.Configuration;

/**
 * 按账套配置文件database-configuration节的数据库设置创建Hibernate SessionFactory
 */
public class DravedorHibernateSessionFactoryImpl implements DravedorHibernateSessionFactory {
	/**
	 * These keys are read from the database section; each one feeds the matching Hibernate
	 * connection setting below.
	 */
	public static final String DATABASE_SECTION = "database-configuration";
	public static final String JDBC_URL = "dravedor.framework.data.database.jdbc_url";
	public static final String DRIVER_CLASS = "dravedor.framework.data.database.driver_class";
	public static final String DIALECT = "dravedor.framework.data.database.dialect";
	public static final String USER = "dravedor.framework.data.database.user";
	public static final String PASSWORD = "dravedor.framework.data.database.password";

	private final String dataArea;
	/** 动态加入的映射文件 */
	private final List<String> dynamicXMLs = new ArrayList<>();
	private SessionFactory sessionFactory;

	public DravedorHibernateSessionFactoryImpl(String dataArea) {
		this.dataArea = dataArea;
		// Construction fails unless DataAreaManager already knows this data area and its database
		// section.
		this.sessionFactory = buildSessionFactory();
	}

	private SessionFactory buildSessionFactory() {
		ConfigurationSection section = ObjectContainer.getInstance(DataAreaManager.class).getDataArea(this.dataArea)
				.getConfiguration().getSection(DATABASE_SECTION);
		// 表类由各层、各方案的类加载器加载
		ClassLoader layerClassLoader = new ClassLoader(ClassUtils.getCurrentLayerClassLoader()) {
			// findClass runs only after the parent layer loader fails to find a class, and then
			// defers to ClassUtils.loadClass so that table classes from other layers and solutions
			// still resolve.
			@Override
			protected Class<?> findClass(String name) throws ClassNotFoundException {
				return ClassUtils.loadClass(name);
			}
		};
		// Passing the loader to the bootstrap registry makes Hibernate resolve mapped class names
		// through it.
		Configuration configuration = new Configuration(new BootstrapServiceRegistryBuilder().applyClassLoader(layerClassLoader).build());
		configuration.setProperty(AvailableSettings.URL, section.getProperty(JDBC_URL));
		configuration.setProperty(AvailableSettings.DRIVER, section.getProperty(DRIVER_CLASS));
		configuration.setProperty(AvailableSettings.DIALECT, section.getProperty(DIALECT));
		configuration.setProperty(AvailableSettings.USER, section.getProperty(USER));
		configuration.setProperty(AvailableSettings.PASS, section.getProperty(PASSWORD));
		// 按映射创建或补充数据库表
		configuration.setProperty(AvailableSettings.HBM2DDL_AUTO, "update");
		// 模型中各表的映射文件，写在<home>/tmp/<账套>/mapping下
		List<String> mappingXMLs = new ArrayList<>(MappingUtils.writeMappingXMLs(new File(FrameworkEnvironment.getBaseDir(), "tmp/" + this.dataArea + "/mapping")));
		// Generated files come first, then run-time files. Both are read again on every rebuild,
		// and the generated ones are rewritten from the current model each time.
		mappingXMLs.addAll(this.dynamicXMLs);
		for (String dynamicXML : mappingXMLs) {
			configuration.addFile(new File(dynamicXML));
		}
		return configuration.buildSessionFactory();
	}

	@Override
	public SessionFactory getSessionFactory() {
		return this.sessionFactory;
	}

	@Override
	public Session openSession() {
		return this.sessionFactory.openSession();
	}

	@Override
	public StatelessSession openStatelessSession() {
		return this.sessionFactory.openStatelessSession();
	}

	@Override
	public synchronized void resetSessionFactory() {
		// The old factory is closed before the new one is built, so the two are never open at the
		// same time.
		close();
		this.sessionFactory = buildSessionFactory();
	}

	@Override
	public synchronized List<String> new_refreshDynamicXML(List<String> dxmlConfigPaths) {
		// Paths are appended as given, and the returned list is this instance's own list.
		this.dynamicXMLs.addAll(dxmlConfigPaths);
		resetSessionFactory();
		return this.dynamicXMLs;
	}

	@Override
	public synchronized List<String> new_refreshDynamicRemoveXML(List<String> dxmlConfigPaths) {
		// removeAll drops every occurrence of each given path before the rebuild.
		this.dynamicXMLs.removeAll(dxmlConfigPaths);
		resetSessionFactory();
		return this.dynamicXMLs;
	}

	@Override
	public void close() {
		// The isClosed check lets close run more than once, for example from a reset followed by
		// shutdown, without closing the factory again.
		if (!this.sessionFactory.isClosed()) {
			this.sessionFactory.close();
		}
	}
}
