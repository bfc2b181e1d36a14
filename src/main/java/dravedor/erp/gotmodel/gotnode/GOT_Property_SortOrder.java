/*
 * Sort direction of an index item; TableIndexItem defaults to ASC when unset.
 */
package dravedor.erp.gotmodel.gotnode;

/**
 * 索引项的排序方向，与QueryOrderByType同名
 */
public enum GOT_Property_SortOrder {
	ASC, DESC
}
