/*
 * Lists the two management states that can be set for a data area.
 */
package dravedor.erp.framework.data;

/**
 * 账套管理状态，保存在账套配置文件中
 */
public enum DataAreaMgtStatus {
	Active, Disabled
}
