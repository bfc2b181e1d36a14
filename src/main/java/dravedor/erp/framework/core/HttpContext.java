/*
 * Holds the current request and HTTP session per thread; each thread gets its own empty context
 * the first time it asks for one.
 */
package dravedor.erp.framework.core;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * 当前线程的Http请求上下文；不在请求中时request与session为null
 */
public final class HttpContext {
	private static final ThreadLocal<HttpContext> current = ThreadLocal.withInitial(HttpContext::new);

	private HttpServletRequest request;
	private HttpSession session;

	public static HttpContext current() { return current.get(); }

	/**
	 * Changes the thread's context in place, so a reference obtained earlier from current() sees
	 * the new values.
	 */
	public static void set(HttpServletRequest request, HttpSession session) {
		HttpContext context = current.get();
		context.request = request;
		context.session = session;
	}

	/**
	 * A later current() creates a new empty context. Without this call, a reused thread keeps
	 * returning the previous request.
	 */
	public static void clear() { current.remove(); }

	public HttpServletRequest getRequest() { return this.request; }

	public HttpSession getSession() { return this.session; }
}
