/*
 * Creates a data area by writing its configuration file, enabling it, and then telling listeners.
 * Listeners also receive initialised, activated and disabled events through one application
 * listener registered when the class loads. Creation and event dispatch share the same listener
 * list.
 */
package dravedor.erp.framework.data;

import dravedor.erp.framework.core.DravedorEnvironment;
import dravedor.erp.framework.core.ObjectContainer;
import dravedor.erp.framework.event.ApplicationEvent;
import dravedor.erp.framework.event.ApplicationEventHelper;
import dravedor.erp.framework.event.ApplicationListener;
import dravedor.erp.framework.event.DataAreaActivatedEvent;
import dravedor.erp.framework.event.DataAreaDisabledEvent;
import dravedor.erp.framework.event.DataAreaIntializedEvent;
import dravedor.erp.framework.exception.ERPException;
import dravedor.erp.framework.exception.ERPExceptionType;
import dravedor.erp.framework.logging.Logger;
import dravedor.erp.framework.tools.io.FileIOXML;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;

/**
 * 写入账套配置文件dataArea.<name>.xml，启用账套，再通知侦听者账套已创建
 */
public class DataAreaFactoryImpl implements DataAreaFactory {
	public static final String DEFAULT_DRIVER_CLASS = "com.mysql.cj.jdbc.Driver";
	public static final String DEFAULT_DIALECT = "org.hibernate.dialect.MariaDB103Dialect";

	private static Logger log = Logger.getLogger(DataAreaFactoryImpl.class);

	/**
	 * A copy-on-write list lets listeners be added while a notification loop runs, without a
	 * concurrent modification error.
	 */
	private final List<DataAreaListener> listeners = new CopyOnWriteArrayList<>();

	static {
		// 账套事件只登记一次，转给当前登记的DataAreaFactory的侦听者
		ApplicationEventHelper.addApplicationListener(new ApplicationListener<ApplicationEvent>() {
			@Override
			public void onApplicationEvent(ApplicationEvent event) {
				// The factory is looked up when each event arrives, so events reach the listeners
				// of whichever factory is registered at that moment. If another implementation is
				// registered, no listeners are notified here.
				DataAreaFactory factory = ObjectContainer.getInstance(DataAreaFactory.class);
				if (factory instanceof DataAreaFactoryImpl) {
					((DataAreaFactoryImpl) factory).notifyListeners(event);
				}
			}
		});
	}

	@Override
	public void createDataArea(String dataArea, String dataAreaLabel, String dbURL, String dbUsername, String dbPassword) {
		// Uses the MySQL driver and MariaDB dialect defined above.
		createDataArea(dataArea, dataAreaLabel, dbURL, dbUsername, dbPassword, DEFAULT_DRIVER_CLASS, DEFAULT_DIALECT);
	}

	@Override
	public void createDataArea(String dataArea, String dataAreaLabel, String dbURL, String dbUsername, String dbPassword,
			String dbDriverClass, String dbDialect) {
		log.info(String.format("创建%s账套", dataArea));
		File configFile = new File(ObjectContainer.getInstance(DravedorEnvironment.class).getBaseDir(),
				"config/dataArea/dataArea." + dataArea + ".xml");
		// If a configuration file for the name already exists, creation stops with a warning-level
		// error before anything is written.
		if (configFile.exists()) {
			throw new ERPException(ERPExceptionType.WARN, String.format("%s账套已存在，不能重复创建", dataArea));
		}
		Document doc = DocumentHelper.createDocument();
		Element root = doc.addElement("configuration");
		Element general = root.addElement("general-configuration");
		// The file is saved with status Disabled, and the enable call below is what activates the
		// area.
		addProperty(general, "dravedor.framework.data.data_area_status", DataAreaMgtStatus.Disabled.toString());
		addProperty(general, "dravedor.framework.data.data_area_label", dataAreaLabel);
		Element database = root.addElement(DravedorHibernateSessionFactoryImpl.DATABASE_SECTION);
		addProperty(database, DravedorHibernateSessionFactoryImpl.JDBC_URL, dbURL);
		addProperty(database, DravedorHibernateSessionFactoryImpl.DRIVER_CLASS, dbDriverClass);
		addProperty(database, DravedorHibernateSessionFactoryImpl.DIALECT, dbDialect);
		addProperty(database, DravedorHibernateSessionFactoryImpl.USER, dbUsername);
		addProperty(database, DravedorHibernateSessionFactoryImpl.PASSWORD, dbPassword);
		FileIOXML.saveDocument(configFile.getAbsolutePath(), doc);

		// 侦听者（如基本配置）需要账套已启用
		ObjectContainer.getInstance(DataAreaManager.class).enableDataArea(dataArea);
		// Listeners run only after the data area is enabled, in the order they were added, and an
		// exception from one stops the rest.
		for (DataAreaListener listener : this.listeners) {
			listener.onDataAreaCreated(dataArea);
		}
	}

	@Override
	public void addDataAreaListener(DataAreaListener listener) {
		this.listeners.add(listener);
	}

	private void notifyListeners(ApplicationEvent event) {
		for (DataAreaListener listener : this.listeners) {
			// Events of any other type are ignored, and each listener gets at most one callback
			// per event.
			if (event instanceof DataAreaIntializedEvent) {
				listener.onDataAreaIntialized(((DataAreaIntializedEvent) event).getDataArea());
			} else if (event instanceof DataAreaActivatedEvent) {
				listener.onDataAreaActivated(((DataAreaActivatedEvent) event).getDataArea());
			} else if (event instanceof DataAreaDisabledEvent) {
				listener.onDataAreaDisabled(((DataAreaDisabledEvent) event).getDataArea());
			}
		}
	}

	private static void addProperty(Element section, String name, String value) {
		// Each setting is stored as a property element with a name attribute and the value as its
		// text.
		section.addElement("property").addAttribute("name", name).setText(value);
	}
}
