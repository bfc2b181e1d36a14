/*
 * Serializable list of FormParamConditionItem entries, starting empty, that together form one
 * condition over form parameters.
 */
package dravedor.erp.gotmodel.form.remote;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FormParamCondition implements Serializable {
	private static final long serialVersionUID = 1L;
	public List<FormParamConditionItem> items =new ArrayList<FormParamConditionItem>();
}
