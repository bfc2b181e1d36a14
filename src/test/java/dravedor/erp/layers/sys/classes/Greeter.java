package dravedor.erp.layers.sys.classes;

/** The layer class of the test's Class entity Greeter (7001); its superclass gives util(). */
public class Greeter extends GreeterBase {
	public String greet(String name) {
		if (name == null) {
			throw new IllegalArgumentException("no name");
		}
		return "你好，" + name;
	}
}
