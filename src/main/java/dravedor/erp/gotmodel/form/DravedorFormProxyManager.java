/*
 * Named registry of form proxies: add and remove them by name, and list those matching a given
 * form.
 */
package dravedor.erp.gotmodel.form;

import dravedor.erp.gotmodel.gotnode.GOT_Form;

import java.util.List;

/**
 * 系统全局的Form画面代理管理器
 */
public interface DravedorFormProxyManager {
	void addProxy(String name, DravedorFormProxy proxy);

	/**
	 * 支持该Form画面的代理
	 */
	List<DravedorFormProxy> getProxys(GOT_Form form);

	void removeProxy(String proxyName);
}
