/*
 * Models a form entity in two parts: the data sources it reads, and a design that holds every
 * control in one flat list, where nesting survives only as each control's parent id. Lookups scan
 * these lists linearly and return null on a miss. References to tables and other entities are
 * stored as ids and resolved through the container's GOTManager on each call. FormDesign and its
 * item classes are inner classes, so a field group can resolve its data source against the
 * enclosing form's list.
 */
package dravedor.erp.gotmodel.gotnode;

import dravedor.erp.framework.core.ObjectContainer;
import dravedor.erp.gotmodel.core.EntityType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

/**
 * 表单：数据源与设计（控件树，按文档顺序平铺，子控件记父控件id）
 */
public class GOT_Form extends GOT_Entity {
	protected String formTitle;// -------------------------- Title属性
	protected List<FormDataSource> formDataSources = new ArrayList<>();
	protected FormDesign formDesign = new FormDesign();

	public String getFormTitle() {
		return formTitle;
	}

	public FormDesign getFormDesign() {
		return formDesign;
	}

	public List<FormDataSource> getFormDataSources() {
		return Collections.unmodifiableList(formDataSources);
	}

	/**
	 * 按id查找数据源，不存在返回null
	 */
	public FormDataSource getFormDataSource(String id) {
		// Linear scan that returns the first match; every data source needs a non-null id because
		// getId() is dereferenced, while a null argument simply matches nothing.
		for (FormDataSource formDataSource : formDataSources) {
			if (formDataSource.getId().equals(id)) {
				return formDataSource;
			}
		}
		return null;
	}

	@Override
	public EntityType getEntityType() {
		return EntityType.Form;
	}

	public class FormDataSource extends GOT_Inner {
		protected GOT_Property_FormDataSourceType formDataSourceType = GOT_Property_FormDataSourceType.Table;// FormDataSourceType属性
		protected String table_refid;// Table属性的@refentityid

		public GOT_Property_FormDataSourceType getFormDataSourceType() {
			return formDataSourceType;
		}

		public GOT_Table getRefTable() {
			// Resolved through GOTManager on every call rather than stored, so the result follows
			// whatever table the manager holds for table_refid at that moment.
			return ObjectContainer.getInstance(GOTManager.class).getTable(table_refid);
		}
	}

	public class FormDesign {
		List<FormItem> formItems = new ArrayList<>();

		public FormItem getFormItem(String id) {
			// A null id returns early; items themselves may have null ids, since the comparison
			// runs as id.equals(item id).
			if (id == null) {
				return null;
			}
			for (FormItem formItem : formItems) {
				if (id.equals(formItem.getId())) {
					return formItem;
				}
			}
			return null;
		}

		public FormItem getFormItemByName(String name) {
			for (FormItem formItem : formItems) {
				// First match wins; unlike getFormItem, every item must have a non-null name here.
				if (formItem.getName().equals(name)) {
					return formItem;
				}
			}
			return null;
		}

		public String[] getFormItemIds() {
			return formItems.stream().map(FormItem::getId).toArray(String[]::new);
		}

		/**
		 * 控件id -> (属性名 -> 属性值)，按控件顺序
		 */
		public Map<String, Map<String, Object>> getFormItemsProperty() {
			Map<String, Map<String, Object>> formItemsProperty = new LinkedHashMap<>();
			for (FormItem formItem : formItems) {
				// Each inner map is a fresh LinkedHashMap, so callers can edit it without touching
				// the item. If two items share an id, the later item's properties replace the
				// earlier ones, but the key keeps its first position.
				formItemsProperty.put(formItem.getId(), new LinkedHashMap<>(formItem.properties));
			}
			return formItemsProperty;
		}

		public class FormItem extends GOT_Inner {
			protected Map<String, String> properties = new LinkedHashMap<>();
			String parentFormItem_refId;// 父控件id，顶层控件为null
		}

		public class FormItem_FieldGroup extends FormItem {
			protected String dataSource_refid;// DataSource属性的@refinnerid
			protected String componentEntity_refid;// DataType属性的@refentityid

			public FormDataSource getRefDataSource() {
				// Looks the id up among the enclosing GOT_Form's data sources; a missing or null
				// refid yields null.
				return getFormDataSource(dataSource_refid);
			}

			public GOT_Entity getComponentRefEntity() {
				// A blank id (null, empty or whitespace only) returns null without consulting
				// GOTManager.
				if (StringUtils.isBlank(componentEntity_refid)) {
					return null;
				}
				return ObjectContainer.getInstance(GOTManager.class).getEntity(componentEntity_refid);
			}
		}
	}
}
