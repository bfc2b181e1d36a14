/*
 * Models a table entity: its fields, its indexes, and which index gives the default order. A field
 * names its type either directly or by extending a data type or enum entity, which is resolved
 * through GOTManager. Index items point at fields by id and are resolved against this same table's
 * field list. Lookups are linear and return null on a miss.
 */
package dravedor.erp.gotmodel.gotnode;

import dravedor.erp.framework.core.ObjectContainer;
import dravedor.erp.gotmodel.core.EntityType;
import dravedor.erp.gotmodel.datatype.DravedorDataType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.commons.lang.StringUtils;

/**
 * 表：字段与索引，DefaultOrderBy指向一个索引
 */
public class GOT_Table extends GOT_Entity {
	protected List<TableField> tableFields = new ArrayList<>();
	protected List<TableIndex> tableIndexes = new ArrayList<>();
	protected String defaultOrderBy_refid;// DefaultOrderBy属性的@refinnerid

	public List<TableField> getTableFields() {
		return Collections.unmodifiableList(tableFields);
	}

	public TableField getTableFieldByName(String name) {
		// Returns the first field whose name matches exactly; every field needs a non-null name.
		for (TableField tableField : tableFields) {
			if (tableField.getName().equals(name)) {
				return tableField;
			}
		}
		return null;
	}

	/**
	 * 未设置或索引不存在时返回null
	 */
	public TableIndex getDefaultOrderBy() {
		// When defaultOrderBy_refid is null, no index id equals it, so the loop falls through to
		// null.
		for (TableIndex tableIndex : tableIndexes) {
			if (tableIndex.getId().equals(defaultOrderBy_refid)) {
				return tableIndex;
			}
		}
		return null;
	}

	@Override
	public EntityType getEntityType() {
		return EntityType.Table;
	}

	public class TableField extends GOT_Inner {
		protected String type;// @type，未继承数据类型或枚举时的DravedorDataType值
		protected String extendsEntity_refid;// @extends，数据类型或枚举的id

		public GOT_Entity getExtendsEntity() {
			if (StringUtils.isBlank(extendsEntity_refid)) {
				return null;
			}
			return ObjectContainer.getInstance(GOTManager.class).getEntity(extendsEntity_refid);
		}

		public DravedorDataType getDravedorDataType() {
			// Precedence is the extended data type's own type, then TypeEnum for an extended enum,
			// and only otherwise the @type string. For example, a field extending a
			// GOT_DataTypeString yields TypeString whatever @type holds.
			GOT_Entity extendsEntity = getExtendsEntity();
			if (extendsEntity instanceof GOT_DataType) {
				return ((GOT_DataType) extendsEntity).getDravedorDataType();
			}
			if (extendsEntity instanceof GOT_Enum) {
				return DravedorDataType.TypeEnum;
			}
			return DravedorDataType.getEnum(type);
		}
	}

	public class TableIndex extends GOT_Inner {
		protected List<TableIndexItem> indexItems = new ArrayList<>();

		public List<TableIndexItem> getIndexItems() {
			return Collections.unmodifiableList(indexItems);
		}

		public class TableIndexItem extends GOT_Inner {
			protected String tableField_refid;// @refid
			protected GOT_Property_SortOrder sortOrder = GOT_Property_SortOrder.ASC;// @sortOrder

			public TableField getRefTableField() {
				// Searches the enclosing GOT_Table's fields, so an index item can only refer to a
				// field of its own table.
				for (TableField tableField : tableFields) {
					if (tableField.getId().equals(tableField_refid)) {
						return tableField;
					}
				}
				return null;
			}

			public GOT_Property_SortOrder getSortOrder() {
				return sortOrder;
			}
		}
	}
}
