/*
 * Enumerates the five command kinds a caller can name.
 */
package dravedor.erp.framework.core;

public enum CommandType {
	Login, Logout, GetDataAreas, ClientLogging, BizCall
}
