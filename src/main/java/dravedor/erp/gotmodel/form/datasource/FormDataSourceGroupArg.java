/*
 * Carries one data source group's client data together with that group's alias.
 */
package dravedor.erp.gotmodel.form.datasource;

/**
 * 客户端传来的数据源分组参数
 */
public class FormDataSourceGroupArg {
	/** 分组的数据，如{"0":{recId,recVersion}} */
	public Object arg;
	public String groupAlias;
}
