/*
 * Bracket depths from one to five for opening or closing a group of query conditions, each holding
 * its literal text. next steps one level deeper in the same direction.
 */
package dravedor.erp.gotmodel.sqlquery;

import dravedor.erp.framework.exception.ERPException;

/** 查询条件项的括号枚举 */
public enum QueryConditionBracket {
	None(""), //
	
	LeftBracket1("("), //
	LeftBracket2("(("), //
	LeftBracket3("((("), //
	LeftBracket4("(((("), //
	LeftBracket5("((((("), //

	RightBracket1(")"), //
	RightBracket2("))"), //
	RightBracket3(")))"), //
	RightBracket4("))))"), //
	RightBracket5(")))))");//

	private QueryConditionBracket(String bracketsText) {
		this.bracketsText = bracketsText;
	}
	private String bracketsText;
	
	/**获取以文本表示的括号*/
	public String getBracketsText() {
		return bracketsText;
	}

	/**返回下一个相同类型的括号枚举*/
	public QueryConditionBracket next() {
		switch (this) {
		case LeftBracket1:
			return LeftBracket2;
		case LeftBracket2:
			return LeftBracket3;
		case LeftBracket3:
			return LeftBracket4;
		case LeftBracket4:
			return LeftBracket5;
		case RightBracket1:
			return RightBracket2;
		case RightBracket2:
			return RightBracket3;
		case RightBracket3:
			return RightBracket4;
		case RightBracket4:
			return RightBracket5;
		// Reached only by None and by the two fifth levels. For example, LeftBracket4.next() gives
		// LeftBracket5, and calling next() on that throws the depth error.
		default:
			if (this == None) {
				throw new ERPException("未指定括号类型，不支持next操作");
			}else{
				throw new ERPException("已超过括号最大支持层数");
			}
		}
	}
}
