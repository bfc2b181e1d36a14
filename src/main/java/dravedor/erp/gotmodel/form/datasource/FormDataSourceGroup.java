/*
 * Pairs a form's main data source with an unrestricted query on its table, using the source's
 * alias as the query alias.
 */
package dravedor.erp.gotmodel.form.datasource;

import dravedor.erp.gotmodel.gotnode.GOT_Table;
import dravedor.erp.gotmodel.query.QueryTable;

/**
 * 表单数据源分组：主数据源与分组的查询（别名即主数据源的名称）
 */
public class FormDataSourceGroup {
	public FormDataSource mainSource;
	/** 画面的查询：主数据源的表，不限条件 */
	public QueryTable queryTable = new QueryTable();

	FormDataSourceGroup(FormDataSource mainSource, GOT_Table table) {
		this.mainSource = mainSource;
		this.queryTable.aliasName = mainSource.alias;
		// A null table leaves tableId null, so the query keeps only the alias.
		this.queryTable.tableId = table == null ? null : table.getId();
	}
}
