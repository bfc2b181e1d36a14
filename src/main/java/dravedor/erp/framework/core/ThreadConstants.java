/*
 * Keys into the per-thread property map for the user session, the Dravedor session and the trace
 * id.
 */
package dravedor.erp.framework.core;

/**
 * 线程变量的键
 */
public final class ThreadConstants {
	public static final String USER_SESSION_ID = "Dravedor_ERP_User_Session_Id";

	public static final String DRAVEDOR_SESSION_ID = "Dravedor_ERP_Dravedor_Session_Id";

	public static final String TRACE_ID = "Dravedor_ERP_Trace_Id";
}
