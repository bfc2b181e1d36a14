package dravedor.erp.gotmodel.form;

import dravedor.erp.gotmodel.form.remote.CommandArg;
import dravedor.erp.gotmodel.form.remote.CommandResult;
import dravedor.erp.gotmodel.gotnode.GOT_Form;

/**
 * DravedorForm的拦截器注册接口
 */
@Deprecated
public interface DravedorFormInterceptor {
	/**
	 * 在FormDataSource执行ActiveRecord操作时触发的拦截器方法，在记录激活时调用
	 * @param cmdArg 命令参数
	 * @param dataSource 此拦截方法来自于的数据源对象
	 * @return
	 */
	CommandResult activeRecord(CommandArg cmdArg, GOT_Form.FormDataSource dataSource);
}
