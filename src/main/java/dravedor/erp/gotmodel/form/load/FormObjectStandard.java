/*
 * Builds a serializable snapshot of everything a form needs when it is loaded remotely. It
 * collects the form XML, the item properties and ids, the remote method and control lists and, for
 * each data source, its query table and whether its main source is temporary, aggregate or pivot.
 * An MD5 of the serialized snapshot is computed last, so two snapshots can be compared by that
 * value alone.
 */
package dravedor.erp.gotmodel.form.load;

import dravedor.erp.framework.core.ObjectContainer;
import dravedor.erp.framework.exception.ERPException;
import dravedor.erp.framework.exception.ERPExceptionType;
import dravedor.erp.framework.tools.MD5Helper;
import dravedor.erp.framework.tools.SerializeHelper;
import dravedor.erp.gotmodel.core.LayeredGOTEntityManager;
import dravedor.erp.gotmodel.form.DravedorForm;
import dravedor.erp.gotmodel.form.datasource.FormDataSourceGroup;
import dravedor.erp.gotmodel.form.remote.CommandArgMethodInfo;
import dravedor.erp.gotmodel.form.remote.FormItemPropertyArg;
import dravedor.erp.gotmodel.gotnode.GOTManager;
import dravedor.erp.gotmodel.gotnode.GOT_Form;
import dravedor.erp.gotmodel.gotnode.GOT_Property_FormDataSourceType;
import dravedor.erp.gotmodel.query.QueryTable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * remoteService 需要预取值的一些值
 */
public class FormObjectStandard implements Serializable {

    private static final long serialVersionUID = 1L;
    
    public String md5;

    /**
     * form的XML
     */
    public String formXML;

    /**
     * 全数节点列表
     */
    public String[] formNodeList;

    /**
     * 参数用的可覆盖界面XML的内部列表
     */
    public Map<String, Boolean> mapOverrideInners;

    /**
     * 所有form本身自有的
     */
    public Map<String, QueryTable> mapQueryTable;

    /**
     * 所有远程方法信息
     */
    public List<CommandArgMethodInfo> listRemoteMethods;

    /**
     * 是否临时表
     */
    public List<String> listTmpTable;
    /**
     * 是否聚合表 
     */
    public List<String> listAggregateTable;
    
    /**
     * 是否交叉表 
     */
    public List<String> listPivotTable;

    /**
     * 所有控件信息 
     */
    public List<FormItemPropertyArg> listControlProperty;
    
    /**
     * 所有控件信息 Map
     */
    public Map<String, Map<String, Object>> mapItemProperty;

    public FormObjectStandard(String formId) {
        GOT_Form form = ObjectContainer.getInstance(GOTManager.class).getForm(formId);
        if (form == null) {
            // An unknown form id fails with a WARN exception before any field is filled.
            throw new ERPException(ERPExceptionType.WARN, "formXML不存在:" + formId);
        }
        formXML = form.getEntityXml();

        mapItemProperty = form.getFormDesign().getFormItemsProperty();
        
        formNodeList = form.getFormDesign().getFormItemIds();
        mapQueryTable = new HashMap<String, QueryTable>();
        // A second lookup of the same id, through the layered entity manager, supplies the runtime
        // form. The remote methods, control properties and data source groups all come from it.
        DravedorForm gf = ObjectContainer.getInstance(LayeredGOTEntityManager.class).getFormById(formId);
        listRemoteMethods = gf.getListMethods();
        listControlProperty = gf.getListControlProperty();
        listTmpTable = new ArrayList<String>();
        listAggregateTable = new ArrayList<String>();
        listPivotTable = new ArrayList<String>();
        List<GOT_Form.FormDataSource> formDataSources = form.getFormDataSources();
        // Each data source name from the form definition is used as the group alias on the runtime
        // form.
        for (GOT_Form.FormDataSource formDataSource : formDataSources) {
            String groupAlias = formDataSource.getName();
            FormDataSourceGroup group = gf.formDataSource(groupAlias).group;
            // Each list records the alias of the group's main source, so a data source appears in
            // a list only when its main source has that type.
            if (group.mainSource.getFormDataSourceType() == GOT_Property_FormDataSourceType.Temporary) {
                listTmpTable.add(group.mainSource.alias);
            }
            if (group.mainSource.getFormDataSourceType() == GOT_Property_FormDataSourceType.Aggregate) {
                listAggregateTable.add(group.mainSource.alias);
            }
            if (group.mainSource.getFormDataSourceType() == GOT_Property_FormDataSourceType.Pivot) {
                listPivotTable.add(group.mainSource.alias);
            }
            // The key joins the form id and the main source id, for example "SO" and "3" give
            // "SO_3".
            mapQueryTable.put(formId + "_" + group.mainSource.id, group.queryTable);
        }
        
        // Left null, so it is serialized as null when the MD5 is computed.
        mapOverrideInners = null;
        
        // Runs after every field is set, so the MD5 covers the whole snapshot except md5, which is
        // still null.
        calcMd5();
    }

    private void calcMd5() {
        byte[] bytes = SerializeHelper.ObjectToByte(this);
        md5 = MD5Helper.md5Hex(bytes);
    }
}
