/*
 * Service facade over data areas; it keeps no state between calls. Listing, creating, enabling and
 * disabling delegate to the DataAreaManager or DataAreaFactory obtained from ObjectContainer.
 * getDataAreas reads config/DataArea.xml under the framework base directory and appends a list of
 * the registered data areas to it. The combined root element is returned as an XML string.
 */
package dravedor.erp.framework.services;

import dravedor.erp.framework.core.FrameworkEnvironment;
import dravedor.erp.framework.core.ObjectContainer;
import dravedor.erp.framework.data.DataArea;
import dravedor.erp.framework.data.DataAreaFactory;
import dravedor.erp.framework.data.DataAreaManager;
import dravedor.erp.framework.tools.io.FileIOXML;

import java.util.Collection;

import org.dom4j.Document;
import org.dom4j.Element;

/**
 * DataArea服务
 *
 */
public class DataAreaServiceImpl implements DataAreaService {

    @Override
    public Collection<DataArea> getDataAreaCollection() {
        return ObjectContainer.getInstance(DataAreaManager.class).getDataAreas();
    }

    // 获取所有数据源列表
    @Override
    public String getDataAreas() {

        // The file is parsed again on each call, so the elements added below go into a fresh
        // in-memory document; the file itself is not written back here.
        Document doc = FileIOXML.loadDocument(FrameworkEnvironment.getBaseDir().getAbsolutePath() + "/config/DataArea.xml");

        Collection<DataArea> dataAreas = ObjectContainer.getInstance(DataAreaManager.class).getDataAreas();
        Element root = doc.getRootElement();
        // Appended after whatever the root already holds, giving ...<dataAreas><dataArea
        // id="name"><label>label</label></dataArea>...</dataAreas>. The id comes from getName and
        // the label text from getLabel.
        Element dataAreasElement = root.addElement("dataAreas");
        for (DataArea dataArea : dataAreas) {
            Element dataAreaElement = dataAreasElement.addElement("dataArea");
            dataAreaElement.addAttribute("id", dataArea.getName());
            Element labelElement = dataAreaElement.addElement("label");
            labelElement.setText(dataArea.getLabel());
        }

        // Only the root element is serialized, so the returned string has no XML declaration.
        return doc.getRootElement().asXML();
    }

    /**
     * 创建数据源，并且启用
     * @param dataArea 数据源名称，如SystemService、SystemTest、XXXBackup（备份）
     * @param dataAreaLabel 数据源标签，如系统业务数据、系统测试数据、系统备份数据
     * @param dbURL 数据库连接字符串，如jdbc:mysql://127.0.0.1:3306/erp?useUnicode=true&characterEncoding=UTF-8
     * @param dbUsername 数据库用户名
     * @param dbPassword 数据库密码
     */
    @Override
    public void createDataArea(String dataArea, String dataAreaLabel, String dbURL, String dbUsername, String dbPassword) {
        // Both create overloads hand all arguments unchanged to the DataAreaFactory; the
        // seven-argument form also passes the driver class and dialect.
        ObjectContainer.getInstance(DataAreaFactory.class).createDataArea(dataArea, dataAreaLabel, dbURL, dbUsername, dbPassword);
    }

    /**
     * 创建数据源，并且启用
     * @param dataArea 数据源名称，如SystemService、SystemTest、XXXBackup（备份）
     * @param dataAreaLabel 数据源标签，如系统业务数据、系统测试数据、系统备份数据
     * @param dbURL 数据库连接字符串
     * @param dbUsername 数据库用户名
     * @param dbPassword 数据库密码
     * @param dbDriverClass 数据库驱动类，如com.mysql.jdbc.Driver
     * @param dbDialect 数据库方言类，如org.hibernate.dialect.MySQL5InnoDBDialect
     */
    @Override
    public void createDataArea(String dataArea, String dataAreaLabel, String dbURL, String dbUsername, String dbPassword,
            String dbDriverClass, String dbDialect) {
        ObjectContainer.getInstance(DataAreaFactory.class).createDataArea(dataArea, dataAreaLabel, dbURL, dbUsername, dbPassword, dbDriverClass, dbDialect);
    }

    /**
     * 启用/切换数据源
     * @param dataArea 数据源名称
     */
    @Override
    public void enableDataArea(String dataArea) {
        // Enable and disable pass the name straight to the DataAreaManager; what an unknown name
        // does is decided there.
        ObjectContainer.getInstance(DataAreaManager.class).enableDataArea(dataArea);
    }

    /**
     * 禁用数据源
     * @param dataArea 数据源名称
     */
    @Override
    public void disableDataArea(String dataArea) {
        ObjectContainer.getInstance(DataAreaManager.class).disableDataArea(dataArea);
    }

}
