/*
 * Stand-in for the jacob bridge's com.jacob.com.ComThread (the native Windows COM bridge cannot
 * load here). Only the members JacobService calls; there is no COM apartment to enter or leave.
 */
package com.jacob.com;

public class ComThread {
	public static void InitSTA() {
	}

	public static void Release() {
	}
}
