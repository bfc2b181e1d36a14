/*
 * Builds the standard part of a data set view: the data set name, the remote methods of the data
 * set view form, and an MD5 of the object's serialized bytes. The constructor throws a
 * warning-level ERPException when that form is not found.
 */
package dravedor.erp.gotmodel.form.load.dataset;

import dravedor.erp.framework.core.ObjectContainer;
import dravedor.erp.framework.exception.ERPException;
import dravedor.erp.framework.exception.ERPExceptionType;
import dravedor.erp.framework.tools.MD5Helper;
import dravedor.erp.framework.tools.SerializeHelper;
import dravedor.erp.gotmodel.core.LayeredGOTEntityManager;
import dravedor.erp.gotmodel.form.DravedorForm;
import dravedor.erp.gotmodel.form.remote.CommandArgMethodInfo;

import java.io.Serializable;
import java.util.List;

/**
 * 数据集视图的标准部分：数据集名称与数据集视图画面（FormWholeObject.dataSetViewFormId）的远程方法
 */
public class FormObjectStandard implements Serializable {
	private static final long serialVersionUID = 1L;

	public String md5;
	public String dataSetName;
	public List<CommandArgMethodInfo> listRemoteMethods;

	public FormObjectStandard(String dataSetName, String userId) {
		DravedorForm form = ObjectContainer.getInstance(LayeredGOTEntityManager.class).getFormById(FormWholeObject.dataSetViewFormId);
		if (form == null) {
			throw new ERPException(ERPExceptionType.WARN, "数据集视图画面不存在:" + FormWholeObject.dataSetViewFormId);
		}
		this.dataSetName = dataSetName;
		this.listRemoteMethods = form.getListMethods();
		// Hashing runs last, while md5 is still null, so the digest reflects dataSetName and
		// listRemoteMethods; fields changed after this line would leave md5 out of date.
		this.md5 = MD5Helper.md5Hex(SerializeHelper.ObjectToByte(this));
	}
}
