/*
 * Describes one display column of a lookup: its data field, label, alignment and width. Width is
 * given either as a display length in characters or as pixels. Each setter returns the same
 * column, so calls can be chained after FormLookup.addColumn.
 */
package dravedor.erp.gotmodel.form.formlookup;

import java.io.Serializable;

public class FormLookupColumn implements Serializable {

    private static final long serialVersionUID = 1L;

    public FormLookupColumn(String dataField) {
        this.dataField = dataField;
    }
    
    /**
     * 查找显示字段
     */
    public String dataField;
    
    /**
     * 默认label值
     */
    public String label;
    
    /**
     * 显示字段的字符串长度，一个中午汉字等于两个字符串长度
     */
    public int displayLength;
    
    /**
     * 直接指定宽度像素
     */
    public int width;
    
    public FormLookupColumn setLabel(String label) {
        this.label = label;
        return this;
    }
    
    public FormLookupColumn setWidth(int width) {
        this.width = width;
        return this;
    }
    
    public FormLookupColumn setDisplayLength(int displayLength) {
        this.displayLength = displayLength;
        return this;
    }

    /**
     * 对齐方式，left center right
     */
    public String alignment;
    
    
    public FormLookupColumn setAlignment(String alignment) {
        this.alignment = alignment;
        return this;
    }
    

}
