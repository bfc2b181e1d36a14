/*
 * Keeps named form proxies in a concurrent map and, for a given form, returns the proxies whose
 * supports check accepts it.
 */
package dravedor.erp.gotmodel.form;

import edu.emory.mathcs.backport.java.util.Collections;

import dravedor.erp.gotmodel.gotnode.GOT_Form;

import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

/**
 * 【DravedorFormProxyManager】系统全局代理管理器实现
 */
public class DravedorFormProxyManagerImpl implements DravedorFormProxyManager {
	private Map<String, DravedorFormProxy> formProxyMap = new ConcurrentHashMap<>();

	@Override
	public void addProxy(String name, DravedorFormProxy proxy) {
		Objects.requireNonNull(name, "DravedorFormProxy实例名称不允许为空");
		Objects.requireNonNull(proxy, "DravedorFormProxy实例不允许为空");

		// Adding under an existing name replaces the earlier proxy.
		formProxyMap.put(name, proxy);
	}

	@Override
	public List<DravedorFormProxy> getProxys(GOT_Form form) {
		Objects.requireNonNull(form, "GOT_Form不允许为空");

		// The order follows the map's iteration order, not insertion order; each call builds a new
		// unmodifiable list, which is empty when nothing matches.
		List<DravedorFormProxy> proxyList = formProxyMap.values().stream().filter(proxy -> proxy.supports(form)).collect(Collectors.toList());
		return Collections.unmodifiableList(proxyList);
	}

	@Override
	public void removeProxy(String proxyName) {
		formProxyMap.remove(proxyName);
	}
}
