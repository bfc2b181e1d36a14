/*
 * Maps one field of a lookup result to a field on the form data source. An optional source group
 * alias can be set, and the setter returns this for chaining.
 */
package dravedor.erp.gotmodel.form.formlookup;

import java.io.Serializable;

public class FormLookupReturnField implements Serializable {

    private static final long serialVersionUID = 1L;

    public FormLookupReturnField(String fromDataField, String toDataField) {
        this.fromDataField = fromDataField;
        this.toDataField = toDataField;
    }

    /**
     * 仅用来支持一对多的关系，取最后一次的记录的字段值！字段为groupAlias.dataField
     */
    @Deprecated
    public String fromGroupAlias;
    
    @Deprecated
    public String fromDataField;
    
    @Deprecated
    public String toDataField;
    
    public FormLookupReturnField setFromGroupAlias(String groupAlias) {
        this.fromGroupAlias = groupAlias;
        return this;
    }
    
}
