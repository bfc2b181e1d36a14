/*
 * Stand-in for the jacob bridge's com.jacob.com.Variant: holds a boolean, an int or a Dispatch.
 * Only the members JacobService calls.
 */
package com.jacob.com;

public class Variant {
	private final Object value;

	public Variant(boolean value) {
		this.value = value;
	}

	public Variant(int value) {
		this.value = value;
	}

	Variant(Object value) {
		this.value = value;
	}

	public Dispatch toDispatch() {
		if (!(value instanceof Dispatch)) {
			throw new IllegalStateException("Variant不是Dispatch：" + value);
		}
		return (Dispatch) value;
	}
}
