/*
 * Describes a dialog as a list of controls plus layout settings, built with chained setters that
 * each return this. The add methods append fields and field groups to controls in call order. A
 * field gets its editor type either directly from the caller or from the entity model: an entity
 * class is turned into an id, and that id is looked up as an Enum or a DataType node. A group is
 * appended to controls as one item, and fields added to that group go into the group's own list,
 * not into controls.
 */
package dravedor.erp.gotmodel.form.dialog;

import dravedor.erp.framework.core.ObjectContainer;
import dravedor.erp.framework.exception.ERPException;
import dravedor.erp.gotmodel.core.EntityType;
import dravedor.erp.gotmodel.core.GOTHelper;
import dravedor.erp.gotmodel.core.LayeredGOTEntityManager;
import dravedor.erp.gotmodel.gotnode.GOTManager;
import dravedor.erp.gotmodel.gotnode.GOT_DataType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 对话框定义。由一系列字段组成
 *
 */
public class Dialog implements Serializable {
	private static final long serialVersionUID = 1L;
	
	@Deprecated public String id;
	@Deprecated public String title;
	/**
	 * Raw list, filled only through the add methods here. The order of calls is the order of
	 * items, and duplicate ids are kept side by side.
	 */
	@Deprecated public List controls = new ArrayList();
	
	@Deprecated public int width;
	@Deprecated public int height;
	/**
	 * Starts at -1, unlike width and height, which start at 0, until setMinWidth or setMinHeight
	 * is called.
	 */
	@Deprecated public int minWidth = -1;
	@Deprecated public int minHeight = -1;
	@Deprecated public boolean runOnClient;
	@Deprecated public String okLabel;
	@Deprecated public String cancelLabel;
	
	@Deprecated public Layout layout = Layout.vertical;
	@Deprecated public HorizontalAlign horizontalAlign = HorizontalAlign.center;
	@Deprecated public VerticalAlign verticalAlign = VerticalAlign.middle;
	@Deprecated public String groupAlias = null;
	@Deprecated public HorizontalAlign bottomHorizontalAlign = HorizontalAlign.center;
	
	public static enum Layout {vertical, horizontal};
	public static enum HorizontalAlign {center, left, right};	
	public static enum VerticalAlign {middle, top, bottom};
	
	/**
	 * 构造函数。
	 * <p><b>Note: </b>已作废，将用Dialog(String dialogId, String title)代替
	 * @param id - 对话框标识
	 */
	@Deprecated
	public Dialog(String id) {
		// Leaves title null.
		this.id = id;
	}
	
	/**
	 * 构造函数
	 * @param dialogId	- 对话框标识
	 * @param title		- 标题
	 */
	public Dialog(String dialogId, String title) {
		this.id = dialogId;
		this.title = title;
	}
	
	/**
	 * Each setter returns this so calls chain, e.g. new Dialog("d",
	 * "T").setWidth(400).setHeight(300).
	 */
	public Dialog setWidth(int width) {
		this.width = width;
		return this;
	}
	
	public Dialog setHeight(int height) {
		this.height = height;
		return this;
	}
	
	public Dialog setMinWidth(int minWidth) {
		this.minWidth = minWidth;
		return this;
	}
	
	public Dialog setMinHeight(int minHeight) {
		this.minHeight = minHeight;
		return this;
	}
	
	public Dialog setRunOnClient(boolean runOnClient) {
		this.runOnClient = runOnClient;
		return this;
	}
	
	public Dialog setOKLabel(String okLabel) {
		this.okLabel = okLabel;
		return this;
	}
	
	public Dialog setCancelLabel(String cancelLabel) {
		this.cancelLabel = cancelLabel;
		return this;
	}
	
	public Dialog setLayout(Layout layout) {
		this.layout = layout;
		return this;
	}
	
	public Dialog setHorizontalAlign(HorizontalAlign horizontalAlign) {
		this.horizontalAlign = horizontalAlign;
		return this;
	}
	
	public Dialog setVerticalAlign(VerticalAlign verticalAlign) {
		this.verticalAlign = verticalAlign;
		return this;
	}
	
	public Dialog setGroupAlias(String groupAlias) {
		this.groupAlias = groupAlias;
		return this;
	}
	
	public Dialog setBottomHorizontalAlign(HorizontalAlign horizontalAlign) {
		this.bottomHorizontalAlign = horizontalAlign;
		return this;
	}
	
	/**
	 * 添加普通对话框字段
	 * @param id		- 字段标识（不与对话框中的其他字段重复）
	 * @param label		- 标签
	 * @param type		- 字段编辑器类型
	 * @return			- 传入参数表示的对话框字段
	 */
	public DialogField addDialogField(String id, String label, DialogEditorType type) {
		DialogField df = new DialogField();
		df.id = id;
		// A null label falls back to the id: addDialogField("qty", null,
		// DialogEditorType.TypeLong) shows "qty". An empty label is kept as it is.
		if (label == null) {
			df.label = id;
		} else {
			df.label = label;
		}
		df.editorType = type;
		// "Normal" marks a field whose editor type was given by the caller rather than derived
		// from an entity.
		df.type = "Normal";
		
		controls.add(df);
		
		return df;
	}
	
	/**
	 * 添加与实体相关的对话框字段
	 * @param id		- 字段标识（不与对话框中的其他字段重复）
	 * @param label		- 标签
	 * @param entity	- 实体类
	 * @return			- 传入参数表示的对话框字段
	 */
	public DialogField addDialogField(String id, String label, Class<?> entity) {
		// Turns the class into its entity id and delegates, so the editor type comes from the
		// model and not from the caller.
		String entityId = GOTHelper.getEntityId(entity);
		
		return addDialogField(id, label, entityId);
	}
	
	/**
	 * **仅用于内部调用！！！
	 * @param id		- 字段标识
	 * @param label		- 标签
	 * @param entityId	- 实体标识（Enum或DataType节点）
	 * @return			- 传入参数表示的对话框字段
	 */
	@Deprecated
	public DialogField addDialogField(String id, String label, String entityId) {
		//定义并绑定字段
		DialogField df = new DialogField();
		df.id = id;
		if (label == null) {
			df.label = id;
		} else {
			df.label = label;
		}
		df.entityId = entityId;
		
		// The entity kind decides both type and editorType below, so an id unknown to this manager
		// ends in the exception branch.
		EntityType entityType = ObjectContainer.getInstance(LayeredGOTEntityManager.class).getEntityType(entityId);
		
		if (entityType == EntityType.Enum) {
			df.type = "Enum";
			df.editorType = DialogEditorType.TypeEnum;
		} else if (entityType == EntityType.DataType) {
			df.type = "DataType";
			GOT_DataType dataType = ObjectContainer.getInstance(GOTManager.class).getDataType(entityId);
			// Matches the data type's value string against DialogEditorType values, e.g. "Long"
			// gives TypeLong. getEnum throws when no editor has that string.
			df.editorType = DialogEditorType.getEnum(dataType.getDravedorDataType().getValue());
		} else {
			// Thrown before controls.add, so a rejected entity leaves the dialog unchanged.
			throw new ERPException("DialogField仅支持Enum、DataType类型节点");
		}
		
		// Reached only after the editor type is resolved, so any exception above adds nothing.
		controls.add(df);
		
		return df;
	}
	
	/**
	 * 添加对话框字段分组
	 * @param id	- 对话框字段组标识
	 * @param label	- 标签
	 * @return 对话框字段组
	 */
	public DialogFieldGroup addDialogFieldGroup(String id, String label) {
		// Unlike fields, a null group label is not replaced by the id.
		DialogFieldGroup group = new DialogFieldGroup();
		group.id = id;
		group.label = label;
		
		controls.add(group);
		
		return group;
	}
}
