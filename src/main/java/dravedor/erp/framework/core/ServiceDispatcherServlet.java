/*
 * Accepts a posted command and parses it as JSON when the trimmed body starts with a brace, or as
 * XML otherwise. It dispatches the command and writes the result as JSON. Thread state set for the
 * request is cleared in the finally block whatever the outcome.
 */
package dravedor.erp.framework.core;

import dravedor.erp.framework.exception.ExceptionPolicy;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.io.IOUtils;
import org.dom4j.DocumentException;
import org.dom4j.io.SAXReader;

import com.alibaba.fastjson.JSON;

/**
 * 客户端调用入口：POST的Command（XML，或以{开头的JSON）交给ServiceDispatcher，结果以JSON返回，出错时返回异常信息
 */
public class ServiceDispatcherServlet extends HttpServlet {
	private static final long serialVersionUID = 1L;

	@Override
	protected void doPost(HttpServletRequest request, HttpServletResponse response) throws IOException {
		response.setCharacterEncoding("UTF-8");
		try {
			// Passing false means no session is created, so the stored session is null for a
			// client that has none.
			HttpContext.set(request, request.getSession(false));
			byte[] body = IOUtils.toByteArray(request.getInputStream());
			String text = new String(body, StandardCharsets.UTF_8).trim();
			Command command = text.startsWith("{") ? JSON.parseObject(text, Command.class)
					: CommandHelper.createCommand(new SAXReader().read(new ByteArrayInputStream(body)).getRootElement());
			Object result = ServiceDispatcher.callWithCommand(command);
			// A failure recorded by the exception policy during dispatch gives status 500 with its
			// message. A null message is written as the text "null".
			Throwable error = ExceptionPolicy.getHandledException();
			if (error != null) {
				response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
				response.setContentType("text/plain");
				response.getWriter().write(String.valueOf(error.getMessage()));
			} else {
				response.setContentType("application/json");
				response.getWriter().write(JSON.toJSONString(result));
			}
		} catch (DocumentException | RuntimeException e) {
			response.setStatus(HttpServletResponse.SC_BAD_REQUEST);
			response.setContentType("text/plain");
			response.getWriter().write("无法解析的调用：" + e.getMessage());
		} finally {
			// Clearing here stops a pooled thread from carrying this request's properties into the
			// next request.
			ThreadLocalManager.clear();
			HttpContext.clear();
		}
	}
}
