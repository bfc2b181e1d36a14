/*
 * Kinds of form data source; FormDataSource defaults to Table when none is set.
 */
package dravedor.erp.gotmodel.gotnode;

/**
 * 表单数据源类型：Table为普通表数据源
 */
public enum GOT_Property_FormDataSourceType {
	Table, Temporary, Aggregate, Pivot
}
