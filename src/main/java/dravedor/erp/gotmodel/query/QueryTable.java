/*
 * Query over one GOT table that QueryBuilder turns into HQL. createWhereItem appends resolved
 * condition items, and copy produces the copy that QueryBuilder works on.
 */
package dravedor.erp.gotmodel.query;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 对一个GOT表的查询：查询的字段与条件项
 */
public class QueryTable implements Serializable {
	private static final long serialVersionUID = 1L;

	/** 表id */
	public String tableId;
	/** 别名，即表单数据源分组的别名 */
	public String aliasName;
	/** 查询的字段，为空时查询整条记录 */
	public List<String> fields = new ArrayList<String>();
	/** 条件项，按顺序以各项的andOr连接 */
	public List<QueryWhereItem> queryWhere = new ArrayList<QueryWhereItem>();

	/**
	 * 新建本表字段的条件项（And，无括号）并加到条件项的最后
	 */
	public QueryWhereItem createWhereItem(String fieldName) {
		QueryWhereItem item = new QueryWhereItem();
		item.tableId = this.tableId;
		item.fieldName = fieldName;
		item.andOr = QueryWhereAndOr.And;
		item.leftBracket = QueryWhereLeftBracket.None;
		item.rightBracket = QueryWhereRightBracket.None;
		item.status = QueryWhereStatus.Open;
		// init runs at once, so when tableId is set, fieldName must name one of its fields or a
		// WARN error is thrown.
		item.init();
		// The list may be null after deserialisation or assignment, so it is recreated before the
		// item is added.
		if (this.queryWhere == null) {
			this.queryWhere = new ArrayList<QueryWhereItem>();
		}
		this.queryWhere.add(item);
		return item;
	}

	/**
	 * 复制查询，条件项逐个复制，修改副本不影响原查询
	 */
	QueryTable copy() {
		QueryTable qt = new QueryTable();
		qt.tableId = this.tableId;
		qt.aliasName = this.aliasName;
		// A null fields list stays null, while a null queryWhere leaves the copy with its empty
		// initial list.
		qt.fields = this.fields == null ? null : new ArrayList<String>(this.fields);
		if (this.queryWhere != null) {
			for (QueryWhereItem item : this.queryWhere) {
				qt.queryWhere.add(item.copy());
			}
		}
		return qt;
	}
}
