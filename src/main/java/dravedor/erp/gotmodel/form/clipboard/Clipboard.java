/*
 * Describes a clipboard dialog: an id, mode, type, display settings and an ordered list of fields.
 * Setters return this, so settings can be chained after construction. Each addClipboardField
 * overload creates a ClipboardField, appends it to fields and returns it, so the field's own
 * setters can be chained.
 */
package dravedor.erp.gotmodel.form.clipboard;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Clipboard implements Serializable {

	private static final long serialVersionUID = 1L;
	@Deprecated
	public String id;
	@Deprecated
	public ClipboardMode mode;
	@Deprecated
	public ClipboardType type;
	@Deprecated
	public String title;
	@Deprecated
	public String promptInfo;
	/**
	 * The only non-deprecated field; both constructors start it as an empty list, and the add
	 * methods append in call order.
	 */
	public List<ClipboardField> fields;
	@Deprecated
	public boolean isDataWithHeader;
	@Deprecated
	public int width;
	@Deprecated
	public int height;
	@Deprecated
	public String okLabel;
	@Deprecated
	public String cancelLabel;

	/**
	 * Defaults to mode In and type DataGrid; title, labels, data and sizes stay null, false or
	 * zero until set.
	 */
	public Clipboard(String id) {
		this.id = id;
		this.mode = ClipboardMode.In;
		this.type = ClipboardType.DataGrid;
		this.fields = new ArrayList<ClipboardField>();
	}

	/**
	 * Mode and type are stored as given, with no null checks.
	 */
	public Clipboard(String id, ClipboardMode mode, ClipboardType type) {
		this.id = id;
		this.mode = mode;
		this.type = type;
		this.fields = new ArrayList<ClipboardField>();
	}

	@Deprecated
	public String groupAlias = null;
	@Deprecated
	public Object data;

	public Clipboard setTitle(String title) {
		this.title = title;
		return this;
	}

	public Clipboard setPromptInfo(String promptInfo) {
		this.promptInfo = promptInfo;
		return this;
	}

	public Clipboard setIsDataWithHeader(boolean isDataWithHeader) {
		this.isDataWithHeader = isDataWithHeader;
		return this;
	}

	public Clipboard setWidth(int width) {
		this.width = width;
		return this;
	}

	public Clipboard setHeight(int height) {
		this.height = height;
		return this;
	}

	public Clipboard setOKLabel(String okLabel) {
		this.okLabel = okLabel;
		return this;
	}

	public Clipboard setCancelLabel(String cancelLabel) {
		this.cancelLabel = cancelLabel;
		return this;
	}

	public Clipboard setData(Object data) {
		this.data = data;
		return this;
	}

	public Clipboard setGroupAlias(String groupAlias) {
		this.groupAlias = groupAlias;
		return this;
	}

	/**
	 * Duplicate dataField names are not checked; each call appends a new entry.
	 */
	public ClipboardField addClipboardField(String dataField, String label,
			ClipboardFieldType fieldType) {
		ClipboardField field = new ClipboardField();
		field.dataField = dataField;
		field.fieldType = fieldType;
		field.label = label;
		this.fields.add(field);
		return field;
	}

	/**
	 * The type defaults to TypeString.
	 */
	public ClipboardField addClipboardField(String dataField, String label) {
		ClipboardField field = new ClipboardField();
		field.dataField = dataField;
		field.fieldType = ClipboardFieldType.TypeString;
		field.label = label;
		this.fields.add(field);
		return field;
	}

	/**
	 * The data field name doubles as the label; for example, addClipboardField("qty") gives label
	 * "qty" and type TypeString.
	 */
	public ClipboardField addClipboardField(String dataField) {
		ClipboardField field = new ClipboardField();
		field.dataField = dataField;
		field.fieldType = ClipboardFieldType.TypeString;
		field.label = dataField;
		this.fields.add(field);
		return field;
	}
}
