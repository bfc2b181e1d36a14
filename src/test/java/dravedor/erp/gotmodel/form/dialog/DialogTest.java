/*
 * Checks that dialog fields take their editor type from a data type class or an entity id, and
 * that a table entity is refused as a field. Also checks that DialogValues converts each raw value
 * by its editor type. The model is loaded once before all tests and destroyed after them.
 */
package dravedor.erp.gotmodel.form.dialog;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import dravedor.erp.framework.exception.ERPException;
import dravedor.erp.gotmodel.core.GOTModelManager;
import dravedor.erp.gotmodel.table.RecordTestBase;
import dravedor.erp.layers.rec.datatypes.DataType_Address;

import java.io.IOException;
import java.math.BigDecimal;
import java.sql.Date;
import java.sql.Time;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Dialog fields typed from data type and enum entities, and the dialog values converted by type. */
class DialogTest extends RecordTestBase {

	@BeforeAll
	static void load() throws IOException {
		loadModel();
	}

	@AfterAll
	static void unload() {
		GOTModelManager.destroyModel();
	}

	@Test
	void fieldsFromAClassOrAnEntityIdGetTheirEditorType() {
		Dialog dialog = new Dialog("order", "订单");
		// A data type class gives a component editor. Entity 2002, the Amount type in the test
		// layer, gives a decimal editor.
		assertEquals(DialogEditorType.TypeComponent, dialog.addDialogField("ship", null, DataType_Address.class).editorType);
		assertEquals(DialogEditorType.TypeDecimal, dialog.addDialogField("amount", "金额", "2002").editorType);
		DialogFieldGroup group = dialog.addDialogFieldGroup("more", null);
		DialogField status = group.addDialogField("status", null, "1001");
		// Enum entity 1001 sets the type to Enum, and with no label given the field name becomes
		// the label.
		assertEquals("Enum " + DialogEditorType.TypeEnum + " status", status.type + " " + status.editorType + " " + status.label);
		assertEquals(DialogEditorType.TypeBoolean, group.addDialogField("flag", null, "2004").editorType);
		// a table is no dialog field
		assertThrows(ERPException.class, () -> dialog.addDialogField("order", null, TABLE_ID));
		assertThrows(ERPException.class, () -> group.addDialogField("order", null, TABLE_ID));
		// The two refused adds changed nothing: the dialog holds ship, amount and the group, and
		// the group holds status and flag.
		assertEquals(3, dialog.controls.size());
		assertEquals(2, group.fields.size());
	}

	@Test
	@SuppressWarnings("unchecked")
	void dialogValuesAreConvertedByEditorType() {
		Map<String, Object> map = new LinkedHashMap<>();
		Object[][] values = { { DialogEditorType.TypeString, "x" }, { DialogEditorType.TypeLong, "42" }, { DialogEditorType.TypeDecimal, "1.5" },
				{ DialogEditorType.TypeBoolean, "true" }, { DialogEditorType.TypeDate, "2024-02-29" }, { DialogEditorType.TypeTime, "08:30:00" },
				{ DialogEditorType.TypeEnum, "1" }, { DialogEditorType.TypeComponent, "{}" } };
		for (Object[] value : values) {
			DialogValue dialogValue = new DialogValue();
			dialogValue.editorType = (DialogEditorType) value[0];
			dialogValue.value = value[1];
			// Keys are the editor type names, so each converted value can be read back by its
			// type.
			map.put(value[0].toString(), dialogValue);
		}
		Map<String, Object> converted = (Map<String, Object>) new DialogValues(map).getValues();
		// Long becomes a Long and Enum an int, Date and Time become the java.sql types, and String
		// and Component stay as given.
		assertEquals(List.of("x", 42L, new BigDecimal("1.5"), true, Date.valueOf("2024-02-29"), Time.valueOf("08:30:00"), 1, "{}"),
				List.of(converted.get("String"), converted.get("Long"), converted.get("Decimal"), converted.get("Boolean"), converted.get("Date"),
						converted.get("Time"), converted.get("Enum"), converted.get("Component")));
	}
}
