/*
 * Provides the query-condition functions as static methods that take and return strings. The date
 * functions parse their text with java.sql.Date.valueOf and return the helper's result via
 * toString. The user functions read the current UserSession, and concat joins two strings. Every
 * parameter is a String, which matches the all-String lookup QueryWhereMethodManager uses to call
 * them.
 */
package dravedor.erp.gotmodel.query;

import dravedor.erp.framework.security.UserSession;
import dravedor.erp.gotmodel.util.SysDateHelper;

import java.sql.Date;
import java.util.List;

public class QueryWhereMethodImpl implements QueryWhereMethod {

	/**
	 * 取当前日期
	 */
	public static String today() {
		return SysDateHelper.today().toString();
	}

	public static String dateNull() {
		return SysDateHelper.dateNull().toString();
	}

	/**
	 * 取所在月第一天
	 */
	public static String beginMth(String baseDate) {
		// Date.valueOf accepts only the yyyy-[m]m-[d]d form and throws IllegalArgumentException
		// otherwise; the same applies to endMth, beginYear and endYear.
		return SysDateHelper.beginMth(Date.valueOf(baseDate)).toString();
	}

	/**
	 * 取所在月最后一天
	 */
	public static String endMth(String baseDate) {
		return SysDateHelper.endMth(Date.valueOf(baseDate)).toString();
	}

	/**
	 * 取所在年的第一天
	 */
	public static String beginYear(String baseDate) {
		return SysDateHelper.beginYear(Date.valueOf(baseDate)).toString();
	}

	/**
	 * 取所在年的最后一天
	 */
	public static String endYear(String baseDate) {
		return SysDateHelper.endYear(Date.valueOf(baseDate)).toString();
	}

	/**
	 * 取当前登录用户的id
	 */
	public static String currentUser() {
		return UserSession.current().getUserId();
	}

	/**
	 * 取当前登录用户的用户组
	 */
	public static String currentUserGroup() {
		// The groups are joined with commas, then addQuotes splits them again and quotes each one,
		// so groups A and B yield "'A','B'"; with no groups, groups stays null and the result is
		// "".
		List<String> list = UserSession.current().getUserGroups();
		StringBuilder groups = null;
		for (String group : list) {
			if (groups == null)
				groups = new StringBuilder(group);
			else
				groups.append(",").append(group);
		}
		return addQuotes(groups == null ? null : groups.toString());
	}

	/**
	 * 连接两个字符串
	 */
	public static String concat(String str1, String str2) {
		if (str1 == null || str2 == null)
			return "";
		return str1.concat(str2);
	}
	private static String addQuotes(String input){
		if(input == null || "".equals(input)){
			return "";
		}
		String[] items = input.split(",");
		StringBuilder builder = new StringBuilder();
		for(int i = 0;i < items.length;i++){
			if(builder.length() == 0){
				builder.append("'").append(items[i]).append("'");
			}else{
				builder.append(",").append("'").append(items[i]).append("'");
			}
		}	
		return builder.toString();
	}
}
