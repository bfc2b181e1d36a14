/*
 * Adds each layer's libraries to that layer's class loader in a single call.
 */
package dravedor.erp.framework.core;

/**
 * 将各层的类库加入各层的类加载器
 */
public interface DravedorBinaryLoader {
	void loadBinarys();
}
