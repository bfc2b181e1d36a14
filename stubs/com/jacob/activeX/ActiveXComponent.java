/*
 * Stand-in for the jacob bridge's com.jacob.activeX.ActiveXComponent: "Excel.Application" whose
 * Workbooks are carried out by LibreOffice (see com.jacob.com.Dispatch). Only the members
 * JacobService calls; properties such as Visible and AutomationSecurity have no meaning here.
 */
package com.jacob.activeX;

import com.jacob.com.Dispatch;
import com.jacob.com.Variant;

public class ActiveXComponent extends Dispatch {

	public ActiveXComponent(String progId) {
		super(progId, null);
	}

	public void setProperty(String name, Variant value) {
	}

	public Variant getProperty(String name) {
		return property(name);
	}

	public Variant invoke(String name, Variant... args) {
		return Dispatch.call(this, name, (Object[]) args);
	}
}
