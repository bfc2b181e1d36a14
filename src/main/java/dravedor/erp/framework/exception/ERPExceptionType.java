/*
 * Severity levels; ExceptionPolicy logs every level except ERROR as a warning.
 */
package dravedor.erp.framework.exception;

/**
 * 异常级别
 */
public enum ERPExceptionType {
	WARN, ERROR, DEBUG
}
