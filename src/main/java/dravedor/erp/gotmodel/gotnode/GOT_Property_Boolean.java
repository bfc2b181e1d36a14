/*
 * Three-valued flag that keeps an unset state apart from true and false, with conversions to a
 * Java boolean and to text.
 */
package dravedor.erp.gotmodel.gotnode;

import dravedor.erp.framework.exception.ERPException;

public enum GOT_Property_Boolean {
	True, False, Empty;
	/**
	 * Both False and Empty map to false, so the unset state is lost here; use getText to tell them
	 * apart.
	 */
	public boolean parseBoolean() {
		if (this == True) {
			return true;
		}
		return false;
	}

	public String getText() {
		if (this == True) {
			return "true";
		} else if (this == False) {
			return "false";
		} else if (this == Empty) {
			return "";
		} else {
			throw new ERPException("暂不支持的Property_Boolean：" + this.name());
		}
	}
}
