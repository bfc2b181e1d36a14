/*
 * Base for data type entities that may inherit settings from another entity whose id is in
 * @extends. getExtendsEntity resolves that id through GOTManager at call time.
 */
package dravedor.erp.gotmodel.gotnode;

import dravedor.erp.framework.core.ObjectContainer;
import dravedor.erp.gotmodel.core.EntityType;
import dravedor.erp.gotmodel.datatype.DravedorDataType;

import org.apache.commons.lang.StringUtils;

/**
 * 数据类型，可继承（extends）另一个数据类型的设置
 */
public abstract class GOT_DataType extends GOT_Entity {
	protected String extendsEntity_refid;// 继承的数据类型 -------- @extends

	public abstract DravedorDataType getDravedorDataType();

	/**
	 * 继承链顶端返回null
	 */
	public GOT_Entity getExtendsEntity() {
		// Blank covers absent and whitespace-only ids; otherwise any entity with that id is
		// returned, without checking that it is a data type.
		if (StringUtils.isBlank(extendsEntity_refid)) {
			return null;
		}
		return ObjectContainer.getInstance(GOTManager.class).getEntity(extendsEntity_refid);
	}

	@Override
	public EntityType getEntityType() {
		return EntityType.DataType;
	}
}
