/*
 * Static shutdown routine that first closes each enabled area's Hibernate SessionFactory, then
 * deregisters every JDBC driver DriverManager reports, then stops running threads whose names
 * match a fixed list. The class holds no state apart from its logger.
 */
package dravedor.erp.framework.data;

import dravedor.erp.framework.core.ObjectContainer;
import dravedor.erp.framework.logging.Logger;

import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.Collection;
import java.util.Enumeration;
import java.util.List;
import java.util.Set;

import org.hibernate.SessionFactory;

public class DatabaseManager {
    private static Logger log = Logger.getLogger(DatabaseManager.class);

    public static void contextDestroyed() {
        closeDatasource();
        destroyJDBCDrivers();
        destroySpecifyThreads();
    }
    
    private static void destroyJDBCDrivers() { 
        // DriverManager.getDrivers lists only the drivers visible to the caller's class loader, so
        // drivers loaded elsewhere stay registered.
        Enumeration<Driver> driverList = DriverManager.getDrivers(); 
        while (driverList.hasMoreElements()) { 
            Driver driver = driverList.nextElement();  
            try {  
                DriverManager.deregisterDriver(driver);  
            }  
            catch (SQLException e) {  
                e.printStackTrace();  
            }  
        }  
    }
    
    private static void closeDatasource() {
        DataAreaManager dataAreaManager = ObjectContainer.getInstance(DataAreaManager.class);
        // 服务器已停止时账套已销毁，会话工厂已关闭
        if (dataAreaManager == null) {
            return;
        }
        // Goes through getDataAreas, which scans the directory if nothing has been cached yet, and
        // closes each factory unless it is null or already closed.
        Collection<DataArea> dataAreas = dataAreaManager.getDataAreas();
        for (DataArea dataArea : dataAreas) {
            SessionFactory sessionFactory = ObjectContainer
                    .getInstance(DravedorHibernateSessionFactory.class, dataArea.getName()).getSessionFactory();
            if (sessionFactory != null && !sessionFactory.isClosed()) {
                sessionFactory.close();
            }
        }
    }

    private static void destroySpecifyThreads() {
        // Takes a snapshot of the threads alive at the moment of the call.
        Set<Thread> threads = Thread.getAllStackTraces().keySet();
        for (Thread thread : threads) {
            if (needManualDestroy(thread)) {
                synchronized (thread) {
                    try {
                        // Each matched thread is stopped while holding its monitor; any exception
                        // is reported on standard output and the loop continues.
                        thread.stop();
                    } catch(Exception e) { 
                        System.out.println("关闭失败"); 
                    };
                }
            }
        }
    }

    private static boolean needManualDestroy(Thread thread) {
        // A name matches when it equals an identifier or continues it after a space, so "Timer-10"
        // does not match "Timer-1".
        List<String> threadNames = Arrays.asList("Timer-1", "MySQL Statement Cancellation Timer", "Resource Destroyer");
        String threadName = thread.getName();
        for (String manualDestroyThreadIdentifier : threadNames) {
            if(threadName.equals(manualDestroyThreadIdentifier) || threadName.startsWith(manualDestroyThreadIdentifier + " ")){
                return true; 
            }
        }
        return false;
    }
}
