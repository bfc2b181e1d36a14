package dravedor.erp.gotmodel.form.dialog;

import dravedor.erp.gotmodel.datatype.DataTypeHelper;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

@Deprecated
public class DialogValues implements Serializable {
	private static final long serialVersionUID = 1L;
	
	private Map<String, Object> values = new HashMap<String, Object>();

	@Deprecated
	public DialogValues(Object map) {
		// A null map leaves the value map empty.
		if (map == null)
			return;
		Map<String, Object> tmp = (Map<String, Object>)map;
		for (String key: tmp.keySet()) {
			// Each entry must be a DialogValue whose value is a String; anything else throws
			// ClassCastException.
			DialogValue tmpValue = (DialogValue)tmp.get(key);
			String value = (String)tmpValue.value;
			
			// String, Component and Label values stay as strings; the others are parsed and
			// written back into the input DialogValue.
			if (tmpValue.editorType == DialogEditorType.TypeString) {
				
			} else if (tmpValue.editorType == DialogEditorType.TypeLong) {
				tmpValue.value = DataTypeHelper.castLong(value);
			} else if (tmpValue.editorType == DialogEditorType.TypeDecimal) {
				tmpValue.value = DataTypeHelper.castDecimal(value);
			} else if (tmpValue.editorType == DialogEditorType.TypeBoolean) {
				tmpValue.value = DataTypeHelper.castBoolean(value);
			} else if (tmpValue.editorType == DialogEditorType.TypeDate) {
				tmpValue.value = DataTypeHelper.castDate(value);
			} else if (tmpValue.editorType == DialogEditorType.TypeTime) {
				tmpValue.value = DataTypeHelper.castTime(value);
			} else if (tmpValue.editorType == DialogEditorType.TypeEnum) {
				tmpValue.value = DataTypeHelper.castEnum(value);
			} else if (tmpValue.editorType == DialogEditorType.TypeComponent) {
				
			}
			
			values.put(key, tmpValue.value);
		}
	}
	
	/**
	 * Returns the internal map, so changes made by the caller affect this object.
	 */
	public Object getValues() {
		return this.values;
	}
}
