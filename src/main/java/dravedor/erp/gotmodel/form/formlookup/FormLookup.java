/*
 * Holds the configuration of a form lookup: the columns to display and the mappings that copy
 * fields back to the form data source. Both add methods append a new element to their list and
 * return it, so its setters can be chained.
 */
package dravedor.erp.gotmodel.form.formlookup;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 表单查找对象
 */
public class FormLookup implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 配置查找列信息
     */
    public List<FormLookupColumn> columns = new ArrayList<FormLookupColumn>();

    /**
     * 添加查找列
     * 
     * @param dataField
     * @return
     */
    public FormLookupColumn addColumn(String dataField) {
        // Columns are kept in the order they are added, and duplicates of dataField are not
        // checked.
        FormLookupColumn column = new FormLookupColumn(dataField);
        columns.add(column);
        return column;
    }

    /**
     * 配置FormDatasource和返回字段的赋值关系
     */
    public List<FormLookupReturnField> returnFields = new ArrayList<FormLookupReturnField>();

    /**
     * 添加返回字段
     * 
     * @param fromDataField
     * @param toDataField
     * @return
     */
    public FormLookupReturnField addReturnField(String fromDataField, String toDataField) {
        FormLookupReturnField returnField = new FormLookupReturnField(fromDataField, toDataField);
        returnFields.add(returnField);
        return returnField;
    }

}
