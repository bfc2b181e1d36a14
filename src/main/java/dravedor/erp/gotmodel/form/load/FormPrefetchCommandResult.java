/*
 * Runs ahead of time every remote method of a form marked for prefetch and stores each returned
 * CommandResult under the method's name, then hashes the serialized result. One constructor takes
 * an already built FormObjectStandard. The other reads it from the global cache and fails with a
 * WARN exception if the form has not been initialized there. In both, any error during a call is
 * wrapped in an ERPException, so one failing method stops the whole build.
 */
package dravedor.erp.gotmodel.form.load;

import dravedor.erp.framework.cache.CacheHelper;
import dravedor.erp.framework.core.ObjectContainer;
import dravedor.erp.framework.exception.ERPException;
import dravedor.erp.framework.exception.ERPExceptionType;
import dravedor.erp.framework.tools.MD5Helper;
import dravedor.erp.framework.tools.SerializeHelper;
import dravedor.erp.gotmodel.core.LayeredGOTEntityManager;
import dravedor.erp.gotmodel.form.DravedorForm;
import dravedor.erp.gotmodel.form.datasource.FormDataSource;
import dravedor.erp.gotmodel.form.remote.CommandArg;
import dravedor.erp.gotmodel.form.remote.CommandArgMethodInfo;
import dravedor.erp.gotmodel.form.remote.CommandResult;

import java.io.Serializable;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class FormPrefetchCommandResult implements Serializable {

    private static final long serialVersionUID = 1L;

    public String md5;
    /**
     * 预获取值
     */
    public Map<String, CommandResult> commandResults = new HashMap<String, CommandResult>();

    public FormPrefetchCommandResult(String formId, FormObjectStandard formObjectStandard) {
        if (formObjectStandard.listRemoteMethods != null) {
            for (CommandArgMethodInfo mi : formObjectStandard.listRemoteMethods) {
                // Methods not marked for prefetch are skipped and get no entry.
                if (mi.prefetch != true) {
                    continue;
                }

                try {
                    // The runtime form is looked up again for each prefetched method.
                    DravedorForm dravedorForm = ObjectContainer.getInstance(LayeredGOTEntityManager.class).getFormById(formId);
                    Method method = mi.method;
                    // A method with no resolved Method object still gets an entry, with a null
                    // value, so the key is present.
                    if (method == null) {
                        commandResults.put(mi.methodName, null);
                        continue;
                    }
                    int length = method.getParameterTypes().length;
                    // Every argument passed is null, and the array length matches the resolved
                    // method's parameter count.
                    Object[] parms = new Object[length];
                    CommandResult commandResult = null;
                    // A name without a dot is a form-level method and is invoked on the form. For
                    // beforeInit and afterInit the call goes to doBeforeInit or doAfterInit, which
                    // each take one CommandArg.
                    if (mi.methodName.indexOf(".") == -1) {
                        Method proxyMethod = method;
                        // 如果是标准函数,指向框架动态生成函数
                        if ("beforeInit".equals(method.getName())) {
                            proxyMethod = DravedorForm.class.getMethod("doBeforeInit", CommandArg.class);
                        } else if ("afterInit".equals(method.getName())) {
                            proxyMethod = DravedorForm.class.getMethod("doAfterInit", CommandArg.class);
                        }

                        commandResult = (CommandResult) proxyMethod.invoke(dravedorForm, parms);
                    } else {
                        // A dotted name is a data source method. Everything before the last dot
                        // names the data source, for example "Orders.refresh" gives "Orders".
                        String dataSourceName = mi.methodName.substring(0, mi.methodName.lastIndexOf("."));
                        FormDataSource formDataSource = dravedorForm.formDataSource(dataSourceName);
                        commandResult = (CommandResult) method.invoke(formDataSource, parms);
                    }
                    commandResults.put(mi.methodName, commandResult);
                } catch (Throwable e) {
                    throw new ERPException(e);
                }

            }
        }
        // The MD5 is computed after all results are stored, while md5 is still null.
        calcMd5();
    }

    public FormPrefetchCommandResult(String formId) {
        // Depends on a FormObjectStandard for this form id having been placed in the global cache
        // beforehand.
        FormObjectStandard formObjectStandard = (FormObjectStandard) CacheHelper.getGlobalCache(FormObjectStandard.class, formId);
        if (formObjectStandard == null) {
            throw new ERPException(ERPExceptionType.WARN, "form尚未初始化：" + formId);
        }
        if (formObjectStandard.listRemoteMethods != null) {
            for (CommandArgMethodInfo mi : formObjectStandard.listRemoteMethods) {
                if (mi.prefetch != true) {
                    continue;
                }

                try {
                    DravedorForm dravedorForm = ObjectContainer.getInstance(LayeredGOTEntityManager.class).getFormById(formId);
                    Method method = mi.method;
                    if (method == null) {
                        commandResults.put(mi.methodName, null);
                        continue;
                    }
                    int length = method.getParameterTypes().length;
                    Object[] parms = new Object[length];
                    CommandResult commandResult = null;
                    if (mi.methodName.indexOf(".") == -1) {
                        Method proxyMethod = method;
                        // 如果是标准函数,指向框架动态生成函数
                        if ("beforeInit".equals(method.getName())) {
                            proxyMethod = DravedorForm.class.getMethod("doBeforeInit", CommandArg.class);
                        } else if ("afterInit".equals(method.getName())) {
                            proxyMethod = DravedorForm.class.getMethod("doAfterInit", CommandArg.class);
                        }

                        commandResult = (CommandResult) proxyMethod.invoke(dravedorForm, parms);
                    } else {
                        // This constructor takes the first dot-separated segment as the data
                        // source name, so "a.b.c" gives "a" here but "a.b" in the other
                        // constructor. Names with a single dot give the same result in both.
                        String[] ss = mi.methodName.split("[.]");
                        FormDataSource fds = dravedorForm.formDataSource(ss[0]);
                        commandResult = (CommandResult) method.invoke(fds, parms);
                    }
                    commandResults.put(mi.methodName, commandResult);
                } catch (Throwable e) {
                    throw new ERPException(e);
                }

            }
        }

        // Same as the other constructor: the MD5 is taken last, over the stored results.
        calcMd5();
    }

    private void calcMd5() {
        byte[] bytes = SerializeHelper.ObjectToByte(this);
        md5 = MD5Helper.md5Hex(bytes);
    }

}
