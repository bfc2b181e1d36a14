package dravedor.erp.gotmodel.gotnode;

import dravedor.erp.gotmodel.core.EntityType;

/**
 * Entity node for reports, reported to callers as EntityType.Report.
 */
public class GOT_Report extends GOT_Entity {
	@Override
	public EntityType getEntityType() {
		return EntityType.Report;
	}
}
