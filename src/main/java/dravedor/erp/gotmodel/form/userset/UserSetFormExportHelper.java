package dravedor.erp.gotmodel.form.userset;

import java.util.List;

@Deprecated
public class UserSetFormExportHelper {
	
	
	private static UserSetupHelper setup = new UserSetupHelper("FormExport");
	
	/**
	 * 保存用户个性化设置
	 * @param key : form id
	 * @param secondKey1 : user id
	 * @param fileName : user setup name
	 * @param strXML : user setup
	 * @param saveAsDefault : user setup name becomes default?
	 * @return result
	 */
	public static boolean save(String key, String secondKey1,String fileName,String strXML,boolean saveAsDefault) {
		return setup.save(key, secondKey1, fileName, strXML, saveAsDefault);
	}
	/**
	 * 获取指定form + user + name的用户个性化设置
	 * @param key : form id
	 * @param secondKey1 : user id
	 * @param fileName : user setup name
	 * @return user setup
	 */
	public static String load(String key,String secondKey1,String fileName) {
		return setup.load(key, secondKey1, fileName);
	}
	/**
	 * 获取当前user设定为缺省的个性化设置
	 * @param key
	 * @param secondKey
	 * @return user setup
	 */
	public static String loadDefault(String key,String secondKey){
		return setup.loadDefault(key, secondKey);
	}
	public static String getDefault(String key,String secondKey){
		return setup.getDefault(key,secondKey);	
	}
	public static String setDefault(String key,String secondKey,String indicateSecondKey,String fileName){
		return setup.setDefault(key, secondKey, indicateSecondKey, fileName);
	}
	public static List<String>  getList(String key,String secondKey){
		return setup.getList(key, secondKey);
	}
	public static boolean unsetDefault(String key,String secondKey){
		return setup.unsetDefault(key, secondKey);
	}
	public static boolean delete(String key,String secondKey,String fileName){
		return setup.delete(key, secondKey, fileName);
	}
	
	public static List<String>  getAllList(String key){
		return setup.getAllList(key);
	}
	public static List<String>  getOwnerList(String key,String secondKey){
		return setup.getOwnerList(key, secondKey);
	}
}
