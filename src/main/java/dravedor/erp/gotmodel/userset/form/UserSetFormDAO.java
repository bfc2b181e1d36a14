package dravedor.erp.gotmodel.userset.form;

import java.util.List;

/**
 * 用户对画面的个性化设置（XML）：type为Design（界面，dsId为""）、Query（查询）或Export（导出）
 */
public interface UserSetFormDAO {
	/**
	 * 用户的缺省设置，"<所有者用户> <名称>"，没有时为null
	 */
	String getDefaultUserSet(String type, String formId, String dsId, String menuItemId, String userId);

	/**
	 * 用户缺省设置的XML，没有时为null
	 */
	String loadUserSetDefault(String type, String formId, String dsId, String menuItemId, String userId);

	/**
	 * 用户自己保存的设置，每项为"<用户> <名称>"
	 */
	List<String> getUserSet(String type, String formId, String dsId, String menuItemId, String userId);

	/**
	 * 用户自己保存的一项设置的XML，没有时为null
	 */
	String loadUserSet(String type, String formId, String dsId, String menuItemId, String userId, String name);
}
