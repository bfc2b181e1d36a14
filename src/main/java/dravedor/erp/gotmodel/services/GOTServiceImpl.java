/*
 * Reinitialises a form by passing its id to the container's GOTManager.initForm.
 */
package dravedor.erp.gotmodel.services;

import dravedor.erp.framework.core.ObjectContainer;
import dravedor.erp.gotmodel.gotnode.GOTManager;

public class GOTServiceImpl implements GOTService {
	@Override
	public void reInitForm(String formId) {
		ObjectContainer.getInstance(GOTManager.class).initForm(formId);
	}
}
