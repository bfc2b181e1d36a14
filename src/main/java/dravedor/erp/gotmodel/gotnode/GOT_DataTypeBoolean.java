/*
 * Boolean switch data type whose display style is taken from this entity, else from the extended
 * entity chain, else an empty string; clearing the style to null also sets the true and false
 * texts to "1" and "0".
 */
package dravedor.erp.gotmodel.gotnode;

import dravedor.erp.gotmodel.datatype.DravedorDataType;

/**
 * 开关数据类型
 */
public class GOT_DataTypeBoolean extends GOT_DataType {
    protected String displayStyle;
    private String textTrue;
    private String textFalse;

    /**
     * A non-null style leaves textTrue and textFalse as they were, so they stay null until a null
     * style is set.
     */
    public void setDisplayStyle(String displayStyle) {
        this.displayStyle = displayStyle;
        if (displayStyle == null) {
            textTrue = "1";
            textFalse = "0";
        }
    }

    public String getTextTrue() {
        return textTrue;
    }

    public String getTextFalse() {
        return textFalse;
    }

    @Override
    public DravedorDataType getDravedorDataType() {
        return DravedorDataType.TypeBoolean;
    }

    public String getDisplayStyle() {
        if (displayStyle != null) {
            return displayStyle;
        }
        // The cast expects the extended entity, when present, to be a boolean data type as well.
        GOT_DataTypeBoolean extendsEntity = (GOT_DataTypeBoolean) this.getExtendsEntity();
        if (extendsEntity != null) {
            return extendsEntity.getDisplayStyle();
        }
        return "";

    }
}
