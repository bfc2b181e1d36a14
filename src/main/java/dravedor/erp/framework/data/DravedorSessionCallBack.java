/*
 * Wraps code that runs inside a DravedorSession and may throw anything.
 */
package dravedor.erp.framework.data;

/**
 * 在DravedorSession中执行的回调
 */
public interface DravedorSessionCallBack<T> {
	T execute() throws Throwable;
}
