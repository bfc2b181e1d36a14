/*
 * Loads one user's saved settings for a form under a menu item. These are the default interface
 * design and, for each data source, the default query and export settings and every query and
 * export setting the user saved. Per data source entries are keyed as formId + "_" + dataSourceId.
 * An MD5 of the serialized object is computed once all maps are filled.
 */
package dravedor.erp.gotmodel.form.load;

import dravedor.erp.framework.core.ObjectContainer;
import dravedor.erp.framework.exception.ERPException;
import dravedor.erp.framework.exception.ERPExceptionType;
import dravedor.erp.framework.tools.MD5Helper;
import dravedor.erp.framework.tools.SerializeHelper;
import dravedor.erp.gotmodel.form.userset.UserSetKeyValue;
import dravedor.erp.gotmodel.gotnode.GOTManager;
import dravedor.erp.gotmodel.gotnode.GOT_Form;
import dravedor.erp.gotmodel.userset.form.UserSetFormDAO;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

/**
 * 保存表单界面设计信息和最后使用的查询和导出信息
 */
public class FormObjectUserSet implements Serializable {

    private static final long serialVersionUID = 1L;
    
    public String md5;

    /**
     * 用户自定义界面
     */
    public UserSetKeyValue userFormDefault;

    /**
     * Category strings passed as the first argument of every DAO call.
     */
    private class Type {
        public static final String Design = "Design";
        public static final String Query = "Query";
        public static final String Export = "Export";
        public static final String Analysis = "Analysis";
    }

    /**
     * 默认的查询规则 Name+xml
     */
    public Map<String, UserSetKeyValue> mapUserQueryDefault;
    /**
     * 用户自己保存的查询规则 Name+XML
     */
    public Map<String, Map<String, String>> mapSelfUserQuery;

    /**
     * 默认导出规则 Name+xml
     */
    public Map<String, UserSetKeyValue> mapUserExportDefault;

    /**
     * 用户自己保存的导出规则 Name+XML
     */
    public Map<String, Map<String, String>> mapSelfUserExport;

    /**
     * Static, so the DAO is fetched once from the container and shared by all instances. It is
     * also excluded from serialization and so from the MD5.
     */
    private static UserSetFormDAO userSetFormDAO;

    private UserSetFormDAO getUserSetFormDAO() {
        if (userSetFormDAO == null) {
            userSetFormDAO = ObjectContainer.getInstance(UserSetFormDAO.class);
        }
        return userSetFormDAO;
    }

    public FormObjectUserSet(String formId, String menuItemId, String userId) {
        GOT_Form form = ObjectContainer.getInstance(GOTManager.class).getForm(formId);
        if (form == null) {
            throw new ERPException(ERPExceptionType.WARN, "formXML不存在:" + formId);
        }

        UserSetKeyValue kv;

        kv = new UserSetKeyValue();
        // The design setting uses an empty data source id, because it applies to the whole form.
        kv.name = getUserSetFormDAO().getDefaultUserSet(Type.Design, formId, "", menuItemId, userId);
        kv.xml = getUserSetFormDAO().loadUserSetDefault(Type.Design, formId, "", menuItemId, userId);
        // When the user has no design XML, the XML saved for the "_default" user is used. The name
        // is not looked up again, so it stays the user's own.
        if (StringUtils.isBlank(kv.xml)) {
            kv.xml = getUserSetFormDAO().loadUserSetDefault(Type.Design, formId, "", menuItemId, "_default");
        }
        userFormDefault = kv;

        mapUserQueryDefault = new HashMap<String, UserSetKeyValue>();
        mapSelfUserQuery = new HashMap<String, Map<String, String>>();
        mapUserExportDefault = new HashMap<String, UserSetKeyValue>();
        mapSelfUserExport = new HashMap<String, Map<String, String>>();

        List<GOT_Form.FormDataSource> formDataSources = form.getFormDataSources();
        for (GOT_Form.FormDataSource formDataSource : formDataSources) {
            String dsId = formDataSource.getId();
            String key = formId + "_" + dsId;

            // Query
            String defaultName = getUserSetFormDAO().getDefaultUserSet(Type.Query, formId, dsId, menuItemId, userId);
            kv = new UserSetKeyValue();
            kv.name = defaultName;
            String defaultContent = getUserSetFormDAO().loadUserSetDefault(Type.Query, formId, dsId, menuItemId, userId);
            kv.xml = defaultContent;
            // Like the design setting, a blank query XML falls back to the "_default" user.
            if (StringUtils.isBlank(kv.xml)) {
                kv.xml = getUserSetFormDAO().loadUserSetDefault(Type.Query, formId, dsId, menuItemId, "_default");
            }
            mapUserQueryDefault.put(key, kv);
            List<String> _list = getUserSetFormDAO().getUserSet(Type.Query, formId, dsId, menuItemId, userId);
            Map<String, String> _map = new HashMap<String, String>();
            for (String fileName : _list) {
                // The listed name is stored whole as the key, while its second space-separated
                // token is passed as the name to load. For example, "1 daily" is stored under "1
                // daily" and loaded as "daily". Each listed name is expected to contain a space.
                _map.put(fileName, getUserSetFormDAO().loadUserSet(Type.Query, formId, dsId, menuItemId, userId, fileName.split("[ ]")[1]));
            }
            mapSelfUserQuery.put(key, _map);

            // Export
            defaultName = getUserSetFormDAO().getDefaultUserSet(Type.Export, formId, dsId, menuItemId, userId);
            kv = new UserSetKeyValue();
            kv.name = defaultName;
            // Unlike design and query, the export default has no "_default" fallback, so a blank
            // XML stays blank.
            defaultContent = getUserSetFormDAO().loadUserSetDefault(Type.Export, formId, dsId, menuItemId, userId);
            kv.xml = defaultContent;
            mapUserExportDefault.put(key, kv);
            _list = getUserSetFormDAO().getUserSet(Type.Export, formId, dsId, menuItemId, userId);
            _map = new HashMap<String, String>();
            for (String fileName : _list) {
                _map.put(fileName, getUserSetFormDAO().loadUserSet(Type.Export, formId, dsId, menuItemId, userId, fileName.split("[ ]")[1]));
            }
            mapSelfUserExport.put(key, _map);
        }
        
        // Runs after all maps are filled. The MD5 is taken while md5 is still null.
        calcMd5();
    }

    private void calcMd5() {
        byte[] bytes = SerializeHelper.ObjectToByte(this);
        md5 = MD5Helper.md5Hex(bytes);
    }

}
