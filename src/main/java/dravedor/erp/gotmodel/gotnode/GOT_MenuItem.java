/*
 * Describes a menu entry whose content comes from a source type plus a referenced id, with help
 * text, a URL and a popup flag. The label is resolved lazily from an explicit value, the
 * referenced form's title, or the name, and the form is fetched through the GOTManager in
 * ObjectContainer.
 */
package dravedor.erp.gotmodel.gotnode;

import dravedor.erp.framework.core.ObjectContainer;
import dravedor.erp.framework.exception.ERPException;
import dravedor.erp.framework.exception.ERPExceptionType;
import dravedor.erp.gotmodel.core.EntityType;

import org.apache.commons.lang.StringUtils;

public class GOT_MenuItem extends GOT_Entity {
	protected String label;// labelInfo-------------------------- Label属性 名称规则为空则默认用name
	protected String helpText;// -------------------------- HelpText属性
	protected GOT_Property_MenuItemSource sourceType;// 内容来源--------------------------MenuItemSourceType属性
	protected String source_refid;
	protected String url;
	protected boolean popup;// 是否弹出--------------------------Popup

	/**
	 * Resolution order: a non-blank label wins. Otherwise a Form-sourced item uses its form's
	 * title, and any other source uses the name. For example, a blank label with a Form source and
	 * a found form returns that form's title.
	 */
	public String getLabel() {// 名称，规则为空则默认用name
		if (StringUtils.isNotBlank(label)) {
			return label;
		}
		if (sourceType == GOT_Property_MenuItemSource.Form) {
			GOT_Form form = this.getRefForm();
			if (form != null) {
				return form.getFormTitle();// 表单的标题
			} else {
				// A Form-sourced item with no label and an unresolvable form is treated as an
				// error rather than falling back to the name.
				throw new ERPException(ERPExceptionType.ERROR,
						String.format("MenuItem【%s】关联的Form【%s】未找到", this.getName(), this.source_refid));
			}
		}
		return this.getName();
	}

	public GOT_Property_MenuItemSource getSourceType() {
		return sourceType;
	}

	/**
	 * Returns null for any source other than Form without consulting the manager.
	 */
	public GOT_Form getRefForm() {
		if (sourceType != GOT_Property_MenuItemSource.Form) {
			return null;
		}
		return ObjectContainer.getInstance(GOTManager.class).getForm(this.source_refid);
	}

	@Override
	public EntityType getEntityType() {
		return EntityType.MenuItem;
	}

}
