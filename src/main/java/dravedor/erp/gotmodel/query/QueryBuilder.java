/*
 * Turns a QueryTable into a QueryHqlObject. createQueryHqlObject resolves the table through
 * GOTManager, builds SELECT and FROM, folds each QueryWhereItem into a WHERE clause via condition,
 * and appends ordering from FieldOrderBy. Condition values are cut up by split and indexOfTop, and
 * each piece is resolved by evaluate, which may call QueryWhereMethodManager and split the result
 * again. Every literal becomes a named parameter p0, p1 and so on in one shared map via param.
 * split is public, and SQLQueryBuilder and DAOHelper reuse its quote- and bracket-aware comma
 * splitting.
 */
package dravedor.erp.gotmodel.query;

import dravedor.erp.framework.core.LayerClassLocator;
import dravedor.erp.framework.core.LayerClassType;
import dravedor.erp.framework.core.ObjectContainer;
import dravedor.erp.framework.exception.ERPException;
import dravedor.erp.framework.exception.ERPExceptionType;
import dravedor.erp.framework.hibernate.MappingUtils;
import dravedor.erp.gotmodel.datatype.DataTypeHelper;
import dravedor.erp.gotmodel.datatype.DravedorDataType;
import dravedor.erp.gotmodel.gotnode.GOTManager;
import dravedor.erp.gotmodel.gotnode.GOT_Table;
import dravedor.erp.gotmodel.table.FieldOrderBy;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

import com.alibaba.fastjson.JSON;

/**
 * 由QueryTable生成HQL。条件值的写法：逗号分隔的多个值（或），'文本'，*通配，
 * #null空值，#(方法名,参数...)调用QueryWhereMethod的方法（可嵌套）
 */
public class QueryBuilder {

	/**
	 * 按最外层（不在引号与括号中）的逗号拆分并去掉首尾空白，空串得到空列表
	 */
	public static List<String> split(String argText) {
		// Pieces are trimmed but otherwise kept intact, quotes and #( ) included. For example, "a,
		// 'b,c', #(m,x)" gives [a, 'b,c', #(m,x)], and "a," gives [a, ""].
		List<String> list = new ArrayList<String>();
		if (StringUtils.isBlank(argText)) {
			return list;
		}
		int start = 0;
		// Each search restarts just past the previous comma with quote and bracket state back at
		// zero; this is consistent because a top-level comma never lies inside quotes or brackets.
		for (int i = indexOfTop(argText, ",", 0); i != -1; i = indexOfTop(argText, ",", start)) {
			list.add(argText.substring(start, i).trim());
			start = i + 1;
		}
		// The tail after the last comma is always added, so non-blank input yields at least one
		// piece.
		list.add(argText.substring(start).trim());
		return list;
	}

	/**
	 * token在引号与括号之外首次出现的位置
	 */
	private static int indexOfTop(String text, String token, int from) {
		int depth = 0;
		boolean quoted = false;
		for (int i = from; i < text.length(); i++) {
			char c = text.charAt(i);
			// A single quote toggles quoting even inside brackets, and brackets inside quotes are
			// ignored; the token matches only at depth zero outside quotes.
			if (c == '\'') {
				quoted = !quoted;
			} else if (!quoted && c == '(') {
				depth++;
			} else if (!quoted && c == ')') {
				depth--;
			} else if (!quoted && depth == 0 && text.startsWith(token, i)) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * QueryTable取其副本，字符串按JSON解析，其他对象（客户端的Map）按字段转换
	 */
	public static QueryTable getQueryTableFromObject(Object queryObject) {
		// Null gives null. A QueryTable is returned as a copy rather than the same instance, a
		// String is parsed as JSON text, and anything else, such as a Map, is converted with
		// fastjson's toJSON and then mapped onto QueryTable fields.
		if (queryObject == null) {
			return null;
		}
		if (queryObject instanceof QueryTable) {
			return ((QueryTable) queryObject).copy();
		}
		if (queryObject instanceof String) {
			return JSON.parseObject((String) queryObject, QueryTable.class);
		}
		return ((JSON) JSON.toJSON(queryObject)).toJavaObject(QueryTable.class);
	}

	/**
	 * 有查询字段时为"SELECT 字段,... FROM 实体"（QueryType.Properties），否则为"FROM 实体"；
	 * 按条件项生成WHERE，按表的默认排序索引生成order by
	 */
	public static QueryHqlObject createQueryHqlObject(QueryTable qt) {
		if (qt == null) {
			return null;
		}
		// The table id must resolve; otherwise a WARN ERPException reports the id.
		GOT_Table table = ObjectContainer.getInstance(GOTManager.class).getTable(qt.tableId);
		if (table == null) {
			throw new ERPException(ERPExceptionType.WARN, String.format("查询的表【%s】不存在", qt.tableId));
		}
		QueryHqlObject qho = new QueryHqlObject();
		// Parameters are named in the order they are added, so this map starts empty and every
		// condition appends to it.
		qho.params = new HashMap<String, Object>();
		StringBuilder hql = new StringBuilder();
		// Non-empty fields are joined with commas, verbatim, into the SELECT list and switch the
		// result to Properties; null or empty fields select whole records.
		if (qt.fields != null && !qt.fields.isEmpty()) {
			qho.queryType = QueryType.Properties;
			hql.append("SELECT ").append(StringUtils.join(qt.fields, ",")).append(" ");
		} else {
			qho.queryType = QueryType.Record;
		}
		// The FROM target is the mapped entity name derived from the table's name, not from its
		// id.
		hql.append("FROM ").append(MappingUtils.getMappingEntityName(table.getName()));

		StringBuilder where = new StringBuilder();
		if (qt.queryWhere != null) {
			for (QueryWhereItem item : qt.queryWhere) {
				// Items with a blank tableId inherit the query's table, and init then resolves
				// fieldId and fieldType before condition uses them. This writes into the items of
				// qt itself.
				if (StringUtils.isBlank(item.tableId)) {
					item.tableId = qt.tableId;
				}
				item.init();
				// No connector precedes the first emitted condition, so its andOr is ignored.
				// Later items get ' or ' only for Or, and ' and ' otherwise, null included.
				if (where.length() > 0) {
					where.append(item.andOr == QueryWhereAndOr.Or ? " or " : " and ");
				}
				where.append(item.leftBracket == null ? "" : item.leftBracket.toHqlString()).append(condition(item, qho.params))
						.append(item.rightBracket == null ? "" : item.rightBracket.toHqlString());
			}
		}
		// Because a blank value yields 1=1, WHERE is added whenever qt has at least one item.
		if (where.length() > 0) {
			hql.append(" WHERE ").append(where);
		}

		// Ordering comes from FieldOrderBy.calcListOrderBy for the table's layer class. Each entry
		// becomes its fieldName, a space and its orderBy, joined by commas; a null or empty list
		// adds no order by.
		List<FieldOrderBy> orderBy = FieldOrderBy.calcListOrderBy(
				ObjectContainer.getInstance(LayerClassLocator.class).getLayerClass(LayerClassType.Table, table.getName()));
		if (orderBy != null && !orderBy.isEmpty()) {
			List<String> keys = new ArrayList<String>();
			for (FieldOrderBy fieldOrderBy : orderBy) {
				keys.add(fieldOrderBy.fieldName + " " + fieldOrderBy.orderBy);
			}
			hql.append(" order by ").append(StringUtils.join(keys, ","));
		}
		qho.hql = hql.toString();
		return qho;
	}

	/**
	 * 一个条件项的条件，多个值以or连接；值为空时不限制（1=1）
	 */
	private static String condition(QueryWhereItem item, Map<String, Object> params) {
		// A blank field value does not restrict the query and adds no parameter.
		if (StringUtils.isBlank(item.fieldValue)) {
			return "1=1";
		}
		List<String> conditions = new ArrayList<String>();
		// Each top-level piece is expanded first: a #( ) call may return several comma-separated
		// values, each handled as its own piece, while other pieces stand alone.
		for (String value : split(item.fieldValue)) {
			// 方法的结果可以是多个值，如currentUserGroup的'g1','g2'
			List<String> values = value.startsWith("#(") ? split(evaluate(value)) : Collections.singletonList(value);
			// A method that returns blank still produces one condition, against an empty value,
			// rather than none.
			if (values.isEmpty()) {
				values = Collections.singletonList("");
			}
			for (String v : values) {
				// Evaluating again strips quotes both from pieces a method returned and from plain
				// quoted pieces.
				v = evaluate(v);
				// Worked example for field f and value "'a',b*,#null": this loop yields f = :p0
				// (p0 is a cast to the field type), f like :p1 (p1 is b%) and (f is null or f =
				// :p2) (p2 is the empty string cast). The return below combines them into one
				// parenthesised or-list.
				if ("#null".equals(v)) {
					conditions.add(String.format("(%1$s is null or %1$s = %2$s)", item.fieldName, param(item, "", params)));
				} else if (v.contains("*")) {
					// A wildcard value keeps the raw string, uncast, with every * turned into %;
					// the parameter name is read back as size()-1 right after the put.
					params.put("p" + params.size(), v.replace('*', '%'));
					conditions.add(String.format("%s like :p%d", item.fieldName, params.size() - 1));
				} else {
					conditions.add(String.format("%s = %s", item.fieldName, param(item, v, params)));
				}
			}
		}
		// A single condition is returned bare; several are wrapped in parentheses so surrounding
		// and/or connectors bind to the whole group.
		return conditions.size() == 1 ? conditions.get(0) : "(" + StringUtils.join(conditions, " or ") + ")";
	}

	/**
	 * #(方法名,参数...)取方法的结果（未找到方法时为空串），'文本'去掉引号，其他原样
	 */
	private static String evaluate(String value) {
		if (value.startsWith("#(") && value.endsWith(")")) {
			// The first top-level piece inside #( ) is the method name, and the rest are passed to
			// QueryWhereMethodManager as their raw text.
			List<String> parts = split(value.substring(2, value.length() - 1));
			String result = QueryWhereMethodManager.getInstance().executeMethod(parts.get(0),
					parts.subList(1, parts.size()).toArray(new String[parts.size() - 1]));
			return result == null ? "" : result;
		}
		// The length check stops a lone quote character from being treated as an empty quoted
		// string.
		if (value.length() > 1 && value.startsWith("'") && value.endsWith("'")) {
			return value.substring(1, value.length() - 1);
		}
		return value;
	}

	/**
	 * 按字段类型转换值，加为命名参数
	 */
	private static String param(QueryWhereItem item, String value, Map<String, Object> params) {
		// Names follow the map's size, so with p0 and p1 present the next name is p2; this relies
		// on the map only growing.
		String name = "p" + params.size();
		// The value is converted to the field's type before binding, using TypeString when
		// fieldType is null.
		params.put(name, DataTypeHelper.cast(item.fieldType == null ? DravedorDataType.TypeString : item.fieldType, value, false, true));
		return ":" + name;
	}
}
