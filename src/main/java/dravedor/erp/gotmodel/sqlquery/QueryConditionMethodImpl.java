/*
 * Built-in functions for query condition values, each a public method returning String with only
 * String parameters, which is the form QueryConditionMethodManager registers. Date functions take
 * their dates from SysDateHelper and return them as java.sql.Date text; the user functions read
 * the current UserSession.
 */
package dravedor.erp.gotmodel.sqlquery;

import dravedor.erp.framework.security.UserSession;
import dravedor.erp.gotmodel.util.SysDateHelper;

import java.sql.Date;
import java.util.List;

/**
 * 查询条件接口实现<br>
 */
public class QueryConditionMethodImpl implements QueryConditionMethod {

	public static String today() {
		Date d = SysDateHelper.today();
		return d.toString();
	}
	
	public static String dateNull() {
		Date d = SysDateHelper.dateNull();
		return d.toString();
	}

	/**
	 * baseDate must be in yyyy-[m]m-[d]d form, or Date.valueOf throws IllegalArgumentException.
	 */
	public static String beginMth(String baseDate) {
		Date d = SysDateHelper.beginMth(Date.valueOf(baseDate));
		return d.toString();
	}

	public static String endMth(String baseDate) {
		Date d = SysDateHelper.endMth(Date.valueOf(baseDate));
		return d.toString();
	}

	public static String beginYear(String baseDate) {
		Date d = SysDateHelper.beginYear(Date.valueOf(baseDate));
		return d.toString();
	}

	public static String endYear(String baseDate) {
		Date d =SysDateHelper.endYear(Date.valueOf(baseDate));
		return d.toString();
	}

	public static String currentUser() {
		return UserSession.current().getUserId();
	}

	/**
	 * Joins the groups with commas and then quotes each one. For example, groups A and B give
	 * "'A','B'", and no groups give "".
	 */
	public static String currentUserGroup() {
		List<String> list = UserSession.current().getUserGroups();
		StringBuilder groups = null;
		for (String group : list) {
			if (groups == null) {
				groups = new StringBuilder(group);
			}else
			groups.append(",").append(group);
		}
		if (groups == null)
			return "";
		return addQuotes(groups.toString());
	}

	/**
	 * If either side is null, the result is "" rather than text containing "null".
	 */
	public static String concat(String first, String second) {
		if (first == null || second == null)
			return "";
		return first.concat(second);
	}
	
	/**
	 * Splits on commas, so a group name that itself contains a comma becomes two quoted items.
	 */
	private static String addQuotes(String input) {
		if(input==null ||"".equals(input))return "";
		String[] items=input.split(",");
		StringBuilder builder=new StringBuilder();
		for(int i=0;i<items.length;i++){
			if(builder.length()==0)
				builder.append("'").append(items[i]).append("'");
			else builder.append(",").append("'").append(items[i]).append("'");
		}
		return builder.toString();
	}
}
