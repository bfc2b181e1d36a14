/*
 * Entity node for enums; table fields that extend it get TypeEnum.
 */
package dravedor.erp.gotmodel.gotnode;

import dravedor.erp.gotmodel.core.EntityType;

public class GOT_Enum extends GOT_Entity {
	@Override
	public EntityType getEntityType() {
		return EntityType.Enum;
	}
}
