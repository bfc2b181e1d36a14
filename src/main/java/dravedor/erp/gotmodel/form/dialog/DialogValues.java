/*
 * Turns a map of DialogValue entries, keyed by field, into a map of typed values, parsing each
 * string according to its editor type.
 */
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
		// A null map leaves values empty.
		if (map == null)
			return;
		Map<String, Object> fieldValues = (Map<String, Object>)map;
		for (String key: fieldValues.keySet()) {
			DialogValue dialogValue = (DialogValue)fieldValues.get(key);
			// Every entry's value is cast to String here, whatever its editor type.
			String value = (String)dialogValue.value;
			
			// String, Component and Label values pass through unchanged.
			if (dialogValue.editorType == DialogEditorType.TypeString) {
				
			} else if (dialogValue.editorType == DialogEditorType.TypeLong) {
				// The parsed value is written back into the DialogValue, so the caller's entries
				// change too.
				dialogValue.value = DataTypeHelper.castLong(value);
			} else if (dialogValue.editorType == DialogEditorType.TypeDecimal) {
				dialogValue.value = DataTypeHelper.castDecimal(value);
			} else if (dialogValue.editorType == DialogEditorType.TypeBoolean) {
				dialogValue.value = DataTypeHelper.castBoolean(value);
			} else if (dialogValue.editorType == DialogEditorType.TypeDate) {
				dialogValue.value = DataTypeHelper.castDate(value);
			} else if (dialogValue.editorType == DialogEditorType.TypeTime) {
				dialogValue.value = DataTypeHelper.castTime(value);
			} else if (dialogValue.editorType == DialogEditorType.TypeEnum) {
				dialogValue.value = DataTypeHelper.castEnum(value);
			} else if (dialogValue.editorType == DialogEditorType.TypeComponent) {
				
			}
			
			values.put(key, dialogValue.value);
		}
	}
	
	/**
	 * Returns the internal map itself, typed as Object.
	 */
	public Object getValues() {
		return this.values;
	}
}
