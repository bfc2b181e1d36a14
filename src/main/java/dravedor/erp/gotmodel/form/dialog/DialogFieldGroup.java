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
 * 对话框字段分组，与组相关的字段集合
 *
 */
public class DialogFieldGroup extends DialogItem implements Serializable {
	private static final long serialVersionUID = 1L;
	
	@Deprecated public String id;
	@Deprecated public String label;
	@Deprecated public String helpText;
	@Deprecated public int width;
	@Deprecated public int height;
	@Deprecated public boolean allowEdit = true;
	/**
	 * Layout of the fields inside the group; unlike the other members it is private and its setter
	 * returns void, so it cannot be chained.
	 */
	private Dialog.Layout layout = Dialog.Layout.vertical;		//放置在group的字段的布局方式
	
	/**
	 * Fields added to a group live only in this list, not in the dialog's controls.
	 */
	@Deprecated public List<DialogField> fields = new ArrayList<DialogField>();
	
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
		// A null label falls back to the field id; ids are not checked for duplicates.
		if (label == null) {
			df.label = id;
		} else {
			df.label = label;
		}
		df.editorType = type;
		// "Normal" marks an editor type given by the caller, not derived from an entity.
		df.type = "Normal";
		
		fields.add(df);
		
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
		String entityId = GOTHelper.getEntityId(entity);
		
		return addDialogField(id, label, entityId);
	}
	
	/**
	 * *仅用于内部调用！！！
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
		
		// Only Enum and DataType entities are accepted; other types throw before the field is
		// added, so the list stays unchanged.
		EntityType entityType = ObjectContainer.getInstance(LayeredGOTEntityManager.class).getEntityType(entityId);
		
		if (entityType == EntityType.Enum) {
			df.type = "Enum";
			df.editorType = DialogEditorType.TypeEnum;
		} else if (entityType == EntityType.DataType) {
			df.type = "DataType";
			GOT_DataType dataType = ObjectContainer.getInstance(GOTManager.class).getDataType(entityId);
			// The data type's value string must match a DialogEditorType value exactly, or getEnum
			// throws.
			df.editorType = DialogEditorType.getEnum(dataType.getDravedorDataType().getValue());
		} else {
			throw new ERPException("DialogField仅支持Enum、DataType类型节点");
		}
		
		fields.add(df);
		
		return df;
	}

	/**
	 * 设置组里元素的宽度
	 * @param width	- 宽度
	 * @return 当前group对象
	 */
	public DialogFieldGroup setWidth(int width) {
		this.width = width;
		return this;
	}
	
	/**
	 * 设计组里元素的高度
	 * @param height - 高度
	 * @return 当前group对象
	 */
	public DialogFieldGroup setHeight(int height) {
		this.height = height;
		return this;
	}
	
	/**
	 * 设置分组（fieldGroup）帮助信息
	 * @param helpText	- 帮助信息
	 * @return 当前对话框字段对象
	 */
	public DialogFieldGroup setHelpText(String helpText) {
		this.helpText = helpText;
		return this;
	}
	
	/**
	 * 设置是否允许用户修改
	 * @param allowEdit	- 是否允许用户修改（展示型字段）
	 * @return 当前对话框字段对象
	 */
	public DialogFieldGroup setAllowEdit(boolean allowEdit) {
		this.allowEdit = allowEdit;
		return this;
	}

	/**
	 * 获取字段的布局方式
	 * @return 布局方式
	 */
	public Dialog.Layout getLayout() {
		return this.layout;
	}

	/**
	 * 设置字段的布局方式
	 * @param layout	- 布局方式
	 */
	public void setLayout(Dialog.Layout layout) {
		this.layout = layout;
	}
}
