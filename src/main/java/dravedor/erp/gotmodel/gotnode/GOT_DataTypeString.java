/*
 * Data type node for strings: getDravedorDataType reports TypeString, which any table field
 * extending it adopts.
 */
package dravedor.erp.gotmodel.gotnode;

import dravedor.erp.gotmodel.datatype.DravedorDataType;

/**
 * 字符串数据类型
 */
public class GOT_DataTypeString extends GOT_DataType {
	@Override
	public DravedorDataType getDravedorDataType() {
		return DravedorDataType.TypeString;
	}
}
