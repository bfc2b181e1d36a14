/*
 * Base class whose static util() returns a new Greeter subclass instance.
 */
package dravedor.erp.layers.sys.classes;

import dravedor.erp.gotmodel.cls.DravedorClass;

public class GreeterBase extends DravedorClass {
	public static GreeterBase util() {
		return new Greeter();
	}
}
