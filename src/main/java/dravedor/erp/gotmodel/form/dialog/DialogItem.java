/*
 * Empty common supertype shared by dialog fields and field groups.
 */
package dravedor.erp.gotmodel.form.dialog;

import java.io.Serializable;

/**
 * 对话框内容项。包括对话框字段、字段组
 *
 */
public class DialogItem implements Serializable {
	private static final long serialVersionUID = 1L;

}
