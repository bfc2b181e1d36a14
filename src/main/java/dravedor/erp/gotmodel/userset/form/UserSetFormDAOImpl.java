/*
 * Answers each lookup by building a UserSetupHelper for the folder "Form" plus the type, building
 * a key from formId and dsId, and delegating the call to the helper. menuItemId is accepted by
 * every method but never passed on. A new helper is made on each call, so nothing is kept between
 * calls.
 */
package dravedor.erp.gotmodel.userset.form;

import dravedor.erp.gotmodel.form.userset.UserSetupHelper;

import java.util.List;

import org.apache.commons.lang.StringUtils;

/**
 * 读取UserSetForm{Design,Query,Export}Helper保存的文件（资源目录下usersetup/Form<type>/）：
 * 画面的设置以formId为键，数据源的设置以formId_dsId为键；菜单项不区分
 */
public class UserSetFormDAOImpl implements UserSetFormDAO {

	@Override
	public String getDefaultUserSet(String type, String formId, String dsId, String menuItemId, String userId) {
		return getHelper(type).getDefault(getKey(formId, dsId), userId);
	}

	@Override
	public String loadUserSetDefault(String type, String formId, String dsId, String menuItemId, String userId) {
		return getHelper(type).loadDefault(getKey(formId, dsId), userId);
	}

	@Override
	public List<String> getUserSet(String type, String formId, String dsId, String menuItemId, String userId) {
		return getHelper(type).getOwnerList(getKey(formId, dsId), userId);
	}

	@Override
	public String loadUserSet(String type, String formId, String dsId, String menuItemId, String userId, String name) {
		return getHelper(type).load(getKey(formId, dsId), userId, name);
	}

	private static UserSetupHelper getHelper(String type) {
		return new UserSetupHelper("Form" + type);
	}

	private static String getKey(String formId, String dsId) {
		// With formId "Order" and dsId "Lines" the key is "Order_Lines". A null or empty dsId, as
		// Design settings use, gives just "Order".
		return StringUtils.isEmpty(dsId) ? formId : formId + "_" + dsId;
	}
}
