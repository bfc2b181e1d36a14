/*
 * Publishes a MessageObject as JSON on a Redis channel named from the user session id. It looks up
 * the RedisTemplate from the web root context on every call and logs how many subscribers received
 * the message.
 */
package dravedor.erp.framework.message;

import dravedor.erp.framework.core.ObjectContainer;
import dravedor.erp.framework.core.ServletContextManager;
import dravedor.erp.framework.logging.Logger;

import java.nio.charset.StandardCharsets;

import org.springframework.data.redis.connection.RedisConnection;
import org.springframework.data.redis.core.RedisCallback;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.web.context.support.WebApplicationContextUtils;

import com.alibaba.fastjson.JSON;

/**
 * 向用户会话推送消息：经Spring根上下文的RedisTemplate发布到Redis频道dravedor:messages:<用户会话id>，
 * 消息为JSON {"type":…,"body":…}；没有订阅者时消息丢弃
 */
public final class MessageRun {
	private static Logger log = Logger.getLogger(MessageRun.class);

	public static final String CHANNEL_PREFIX = "dravedor:messages:";

	public static void sendMessage(String userId, String userSessionId, MessageObject message) {
		// getRequiredWebApplicationContext throws IllegalStateException when no root context is
		// registered for the servlet context, so sending only works once the web app is up.
		RedisTemplate<?, ?> redisTemplate = WebApplicationContextUtils
				.getRequiredWebApplicationContext(ObjectContainer.getInstance(ServletContextManager.class).getServletContext())
				.getBean(RedisTemplate.class);
		// For session id "abc" the channel is "dravedor:messages:abc"; a null id gives
		// "dravedor:messages:null".
		byte[] channel = (CHANNEL_PREFIX + userSessionId).getBytes(StandardCharsets.UTF_8);
		// body is a String, so a JSON body is written quoted: body {"a":1} goes out as
		// "body":"{\"a\":1}".
		byte[] text = JSON.toJSONString(message).getBytes(StandardCharsets.UTF_8);
		// publish returns the number of subscribers that got the message, 0 when none is
		// listening.
		Long receivers = redisTemplate.execute((RedisCallback<Long>) (RedisConnection connection) -> connection.publish(channel, text));
		log.debug(String.format("向用户%s的会话%s发送%s消息，接收者%s个", userId, userSessionId, message.type, receivers));
	}
}
