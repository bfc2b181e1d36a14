/*
 * Decimal data type whose formatting settings each resolve the same way: this entity's own value
 * if set, else the value from the extended entity chain, else a default. Unset is marked by -1 for
 * the integer fields, Empty for the enum fields and a blank string for the text fields. Defaults
 * are HalfUp rounding, showing zero and thousand separator on, empty strings, and -1 for the two
 * digit counts.
 */
package dravedor.erp.gotmodel.gotnode;

import dravedor.erp.gotmodel.datatype.DravedorDataType;

import org.apache.commons.lang.StringUtils;

public class GOT_DataTypeDecimal extends GOT_DataType {
    /**
     * 小数位数
     * */
    protected int numOfDecimals;
    /**
     * 取舍方法
     */
    protected GOT_Property_RoundOff roundOff;
    /**
     * 正则表达式
     */
    protected String regular;
    /**
     * 是否显示0
     */
    protected GOT_Property_Boolean showZero;
    /**
     * 千位分隔符
     */
    protected GOT_Property_Boolean thousandSeperator;
    /**
     * 显示位数
     */
    protected int displayDecimals;
    /**
     * 显示方式
     */
    protected String displayStyle;

    @Override
    public DravedorDataType getDravedorDataType() {
        return DravedorDataType.TypeDecimal;
    }

    /**
     * Unlike the other getters this checks instanceof, so a parent of another type stops the
     * chain; e.g. own -1 with a decimal parent set to 2 gives 2, and with no parent -1.
     */
    public int getNumOfDecimals() {
        if(numOfDecimals!=-1){
            return numOfDecimals;
        }
        GOT_Entity extendsEntity=this.getExtendsEntity();
        if(extendsEntity instanceof GOT_DataTypeDecimal){
            return ((GOT_DataTypeDecimal)extendsEntity).getNumOfDecimals();
        }

        return numOfDecimals;
    }

    /**
     * E.g. own Empty, parent Empty and no grandparent resolves to HalfUp.
     */
    public GOT_Property_RoundOff getRoundOff() {
        if (roundOff != GOT_Property_RoundOff.Empty) {
            return roundOff;
        }
        GOT_DataTypeDecimal extendsEntity = (GOT_DataTypeDecimal) this.getExtendsEntity();
        if (extendsEntity != null) {
            return extendsEntity.getRoundOff();
        }
        return GOT_Property_RoundOff.HalfUp;
    }

    /**
     * A whitespace-only pattern counts as unset because isNotBlank rejects it.
     */
    public String getRegular() {
        if (StringUtils.isNotBlank(regular)) {
            return regular;
        }
        GOT_DataTypeDecimal extendsEntity = (GOT_DataTypeDecimal) this.getExtendsEntity();
        if (extendsEntity != null) {
            return extendsEntity.getRegular();
        }
        return "";
    }

    public GOT_Property_Boolean getShowZero() {
        if (showZero != GOT_Property_Boolean.Empty) {
            return showZero;
        }
        GOT_DataTypeDecimal extendsEntity = (GOT_DataTypeDecimal) this.getExtendsEntity();
        if (extendsEntity != null) {
            return extendsEntity.getShowZero();
        }
        return GOT_Property_Boolean.True;
    }

    public GOT_Property_Boolean getThousandSeperator() {
        if (thousandSeperator != GOT_Property_Boolean.Empty) {
            return thousandSeperator;
        }
        GOT_DataTypeDecimal extendsEntity = (GOT_DataTypeDecimal) this.getExtendsEntity();
        if (extendsEntity != null) {
            return extendsEntity.getThousandSeperator();
        }
        return GOT_Property_Boolean.True;
    }

    /**
     * Returns -1 when no entity in the chain sets a value.
     */
    public int getDisplayDecimals() {
        if (displayDecimals != -1) {
            return displayDecimals;
        }
        GOT_DataTypeDecimal extendsEntity = (GOT_DataTypeDecimal) this.getExtendsEntity();
        if (extendsEntity != null) {
            return extendsEntity.getDisplayDecimals();
        }
        return displayDecimals;
    }

    public String getDisplayStyle() {
        if (StringUtils.isNotBlank(displayStyle)) {
            return displayStyle;
        }
        GOT_DataTypeDecimal extendsEntity = (GOT_DataTypeDecimal) this.getExtendsEntity();
        if (extendsEntity != null) {
            return extendsEntity.getDisplayStyle();
        }
        return "";
    }
}
