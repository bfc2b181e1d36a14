/*
 * Serializable descriptor of one form remote method; only prefetch and methodName cross
 * serialization, the reflective Method stays local.
 */
package dravedor.erp.gotmodel.form.remote;

import java.io.Serializable;
import java.lang.reflect.Method;

/**
 * Form画面的一个远程方法：名称为"方法"或"数据源.方法"，prefetch的方法在打开画面时预先执行
 */
public class CommandArgMethodInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	public boolean prefetch;
	public String methodName;
	/** Method不可序列化，不随对象序列化与传送 */
	public transient Method method;
}
