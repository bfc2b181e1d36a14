package dravedor.erp.gotmodel.services;

/**
 * GOT模型服务
 */
public interface GOTService {
	/**
	 * 从模型目录重新读取表单并初始化，动态注入的控件随初始化事件重新注入
	 */
	void reInitForm(String formId);
}
