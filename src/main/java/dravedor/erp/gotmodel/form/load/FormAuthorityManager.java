package dravedor.erp.gotmodel.form.load;

import java.util.List;

/**
 * 画面控件权限：从某菜单项打开画面时，用户组或用户对各控件的权限
 */
public interface FormAuthorityManager {
	/**
	 * 用户组的控件权限，没有设置时为null
	 */
	List<?> getFormItemAuthorityListByUserGroup(String userGroupId, String menuItemId);

	/**
	 * 用户的控件权限，没有设置时为null
	 */
	List<?> getFormItemAuthorityListByUser(String userId, String menuItemId);
}
