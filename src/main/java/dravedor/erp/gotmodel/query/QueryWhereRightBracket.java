/*
 * Encodes closing-bracket depth from 0 to 4, mirroring the left-bracket enum. nextLevel steps one
 * level deeper and fails past Bracket4, and toHqlString renders the depth as that many ")"
 * characters.
 */
package dravedor.erp.gotmodel.query;

import dravedor.erp.framework.exception.ERPException;
import dravedor.erp.framework.exception.ERPExceptionType;

public enum QueryWhereRightBracket {
	None(0) , Bracket1(1) , Bracket2(2) , Bracket3(3) , Bracket4(4);

	private int value;

	QueryWhereRightBracket(int value) {
		this.value = value;
	}

	private int getValue() {
		return this.value;
	}

	QueryWhereRightBracket nextLevel() {
		// Looks up the constant one value higher, so Bracket1 gives Bracket2; Bracket4 has none,
		// so an ERPException of type WARN is thrown.
		int nextLevelValue = value + 1;
		for (QueryWhereRightBracket c : QueryWhereRightBracket.values()) {
			if (c.getValue() == nextLevelValue)
				return c;
		}
		throw new ERPException(ERPExceptionType.WARN, "右括号最多支持4层，当前已加到第5层");
	}

	String toHqlString() {
		if (this == None)
			return "";
		if (this == Bracket1)
			return ")";
		if (this == Bracket2)
			return "))";
		if (this == Bracket3)
			return ")))";
		if (this == Bracket4)
			return "))))";
		return null;
	}
}
