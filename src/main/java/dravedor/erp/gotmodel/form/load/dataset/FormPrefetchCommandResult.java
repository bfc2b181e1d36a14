/*
 * Invokes each prefetch-flagged remote method listed in a form's standard object and stores its
 * result under the method name. It then hashes the serialized object so a client can compare the
 * result with its own copy. Dotted names run on the form data source named before the dot, and
 * other names run on the form itself. Any failure is rethrown as ERPException.
 */
package dravedor.erp.gotmodel.form.load.dataset;

import dravedor.erp.framework.core.ObjectContainer;
import dravedor.erp.framework.exception.ERPException;
import dravedor.erp.framework.tools.MD5Helper;
import dravedor.erp.framework.tools.SerializeHelper;
import dravedor.erp.gotmodel.core.LayeredGOTEntityManager;
import dravedor.erp.gotmodel.form.DravedorForm;
import dravedor.erp.gotmodel.form.datasource.FormDataSource;
import dravedor.erp.gotmodel.form.remote.CommandArgMethodInfo;
import dravedor.erp.gotmodel.form.remote.CommandResult;

import java.io.Serializable;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class FormPrefetchCommandResult implements Serializable {
	
	private static final long serialVersionUID = 1L;
	public String md5 ;
	public Map<String, CommandResult> commandResults = new HashMap<String, CommandResult>() ;

	
	public FormPrefetchCommandResult(String formId, FormObjectStandard formObjectStandard){
		if (formObjectStandard.listRemoteMethods != null){
			for (CommandArgMethodInfo mi : formObjectStandard.listRemoteMethods){
				if (mi.prefetch){
					try {
						DravedorForm dravedorForm = ObjectContainer.getInstance(LayeredGOTEntityManager.class).getFormById(formId) ;
						Method method = mi.method ;
						// A listed method with no resolved Method still gets a null entry, so its
						// name counts in the hash.
						if (method == null){
							commandResults.put(mi.methodName, null) ;
						}
						else{
							int length = method.getParameterTypes().length ;
							// Every argument is null; the array is sized to the parameter count so
							// that invoke does not reject the call for wrong arity.
							Object[] parms = new Object[length] ;
							CommandResult commandResult ;
							if (mi.methodName.indexOf(".") == -1){
								commandResult = (CommandResult) method.invoke(dravedorForm, parms) ;
							}
							else{
								// split takes a regex, so the dot is bracketed; for example
								// "orders.load" gives the data source "orders".
								String[] ss = mi.methodName.split("[.]") ;
								FormDataSource fds = dravedorForm.formDataSource(ss[0]) ;
								commandResult = (CommandResult) method.invoke(fds, parms) ;
							}
							commandResults.put(mi.methodName, commandResult) ;
						}
					} catch (Throwable e) {
						throw new ERPException(e);
					}
				}
			}
		}
		// Runs last, while md5 is still null, so the hash depends only on the filled results map.
		calcMd5() ;
	}

	private void calcMd5(){
		byte[] bytes = SerializeHelper.ObjectToByte (this) ;
		md5 = MD5Helper.md5Hex(bytes) ;
	}

}
