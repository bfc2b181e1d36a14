/*
 * Query sort direction; its names match GOT_Property_SortOrder, so valueOf converts from that
 * enum's name().
 */
package dravedor.erp.gotmodel.query;

/**
 * 排序方向，与GOT_Property_SortOrder同名
 */
public enum QueryOrderByType {
	ASC, DESC
}
